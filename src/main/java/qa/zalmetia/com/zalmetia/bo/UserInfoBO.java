/*
 * Holds a signed-in user's profile, login details, points, session token and Pro, trial and Quran
 * display settings. It can travel between components through Java serialization or as an Android
 * Parcel. The Parcel constructor reads fields in the exact order writeToParcel writes them, and
 * only the string fields and the login time are parcelled.
 */
package qa.zalmetia.com.zalmetia.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfoBO implements Serializable,Parcelable {
	private static final long serialVersionUID = -9172688208316063471L;
	private String user_id;
	private String email;
	private String fullName;
	private String image_url;
	private String device_token;
	private String social_id;
	/**
	 * Kept as a boxed Long so it can be null; writeToParcel turns null into 0, so after a parcel
	 * round trip it comes back as 0 rather than null.
	 */
	private Long last_login_at;
	private String login_from;
	private String points_earned;
	public String session_token;
	private String sharing_points;
	/**
	 * These four public settings are not written to the Parcel, so the copy built from a Parcel
	 * has false and 0, while Java serialization keeps them.
	 */
	public boolean isProUser;
	public boolean isTrialExpired;
	public int quran_type;
	public int quran_design;
	

		
	public int getQuran_type() {
		return quran_type;
	}

	public void setQuran_type(int quran_type) {
		this.quran_type = quran_type;
	}

	public int getQuran_design() {
		return quran_design;
	}

	public void setQuran_design(int quran_design) {
		this.quran_design = quran_design;
	}


	public String getPoints_earned() {
		return points_earned;
	}

	public void setPoints_earned(String points_earned) {
		this.points_earned = points_earned;
	}

	public String getSharing_points() {
		return sharing_points;
	}

	public void setSharing_points(String sharing_points) {
		this.sharing_points = sharing_points;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		try{
			// only the part before '@' is kept
			this.email = email.indexOf("@") < 0 ? email : email.substring(0,email.indexOf("@"));
			
		}
		catch(Exception ex){
			
		}
	}

	public String getFullName() {
		return fullName;
	}
	
	public String getSessionToken(){
		return session_token;
	}
	public void setSessionToken(String session_token){
		this.session_token=session_token;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public String getSocial_id() {
		return social_id;
	}

	public void setSocial_id(String social_id) {
		this.social_id = social_id;
	}

	public Long getLast_login_at() {
		return last_login_at;
	}

	public void setLast_login_at(Long last_login_at) {
		this.last_login_at = last_login_at;
	}
	

	public String getLogin_from() {
		return login_from;
	}

	public void setLogin_from(String login_from) {
		this.login_from = login_from;
	}
	
	/**
	 * Android builds instances from a Parcel through this public static CREATOR; newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<UserInfoBO> CREATOR = new Parcelable.Creator<UserInfoBO>() {
        @Override
        public UserInfoBO createFromParcel(Parcel in) {
            return new UserInfoBO(in);
        }

        @Override
        public UserInfoBO[] newArray(int size) {
            return new UserInfoBO[size];
        }
    };
    
    /**
     * Reads in the same order writeToParcel writes, so adding, removing or reordering a field in
     * one method without the other shifts every later value.
     */
    public UserInfoBO(Parcel in){

        user_id = in.readString();
        email = in.readString();
        fullName = in.readString();
        image_url = in.readString();
        device_token = in.readString();
        social_id = in.readString();
        last_login_at	 = in.readLong();
        login_from = in.readString();
        points_earned = in.readString();
		sharing_points = in.readString();
		session_token=in.readString();
    }

	public UserInfoBO() {
		}
    
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		 
		dest.writeString(user_id);
		dest.writeString(email);
		dest.writeString(fullName);
		dest.writeString(image_url);
		dest.writeString(device_token);
		dest.writeString(social_id);
		dest.writeLong(last_login_at != null ? last_login_at : 0L);
		dest.writeString(login_from);
		dest.writeString(points_earned);
		dest.writeString(sharing_points);
		dest.writeString(session_token);
}	
}
