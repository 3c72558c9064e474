package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a linked Facebook account. Absent keys leave fields null.
 */
public class Facebook implements Serializable {

	@SerializedName("id")
	@Expose
	private String id;
	
	@SerializedName("accessToken")
	@Expose
	private String accessToken;
	
	@SerializedName("rawData")
	@Expose
	private RawData rawData;
	
	/**
	 * This is an Integer, so JSON numbers beyond Integer.MAX_VALUE cannot be read into it.
	 */
	@SerializedName("connectedAt")
	@Expose
	private Integer connectedAt;
	
	/**
	 * 
	 * @return
	 *     The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *     The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return
	 *     The accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * 
	 * @param accessToken
	 *     The accessToken
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 
	 * @return
	 *     The rawData
	 */
	public RawData getRawData() {
		return rawData;
	}

	/**
	 * 
	 * @param rawData
	 *     The rawData
	 */
	public void setRawData(RawData rawData) {
		this.rawData = rawData;
	}

	/**
	 * 
	 * @return
	 *     The connectedAt
	 */
	public Integer getConnectedAt() {
		return connectedAt;
	}

	/**
	 * 
	 * @param connectedAt
	 *     The connectedAt
	 */
	public void setConnectedAt(Integer connectedAt) {
		this.connectedAt = connectedAt;
	}
	
}
