/*
 * Plain holder of login request values as public string fields, with no behavior.
 */
package qa.zalmetia.com.zalmetia.bo;

public class LoginParamterBO {
    public String session_token;
    public String email;
    public String password;
    public String access_token;
    public String platform;
    public String api_key;
    public String name;
    public String uuid;
    public String app_version;
}
