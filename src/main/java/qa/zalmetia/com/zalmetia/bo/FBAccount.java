/*
 * Gson model whose single field maps the JSON "accounts" object onto FBAccounts; the field stays
 * null when that key is absent.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FBAccount implements Serializable{

	@SerializedName("accounts")
	@Expose
	private FBAccounts accounts;

	public FBAccounts getAccounts() {
		return accounts;
	}

	public void setAccounts(FBAccounts accounts) {
		this.accounts = accounts;
	}
	
}
