/*
 * Gson model holding the JSON "reading" value as a nullable Integer that stays null when the key
 * is absent; the class is Java-serializable.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Goal implements Serializable {

	@SerializedName("reading")
	@Expose
	private Integer reading;
	
	/**
	 * 
	 * @return
	 *     The reading
	 */
	public Integer getReading() {
		return reading;
	}

	/**
	 * 
	 * @param reading
	 *     The reading
	 */
	public void setReading(Integer reading) {
		this.reading = reading;
	}

}
