/*
 * Login or sign-up result: success with a flag string, failure with a message.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface LoginSignUpCallBack {
    void OnSuccessLoginCallBack(String flag);
    void OnLoginFailure(String message);
}
