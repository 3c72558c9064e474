/*
 * Gson model mapping a JSON object's "qa" and "facebook" members onto Qa and Facebook; absent
 * members leave their fields null, and the class is Java-serializable.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Accounts implements Serializable {

	@SerializedName("qa")
	@Expose
	private Qa qa;
	
	@SerializedName("facebook")
	@Expose
	private Facebook facebook;

	public Qa getQa() {
		return qa;
	}

	public void setQa(Qa qa) {
		this.qa = qa;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}
	
}
