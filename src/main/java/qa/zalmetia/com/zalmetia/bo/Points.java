/*
 * Gson-mapped holder of one count read from the "hasanat" key. Being a boxed Integer, it is null
 * when the key is absent.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Points implements Serializable{
	@Expose
	@SerializedName("hasanat")
	private Integer hasanat;

	public Integer getHasanat() {
		return hasanat;
	}

	public void setHasanat(Integer hasanat) {
		this.hasanat = hasanat;
	}
}
