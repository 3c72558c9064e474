/*
 * Login outcome: success delivers a LoginBO, failure delivers a message string.
 */
package qa.zalmetia.com.zalmetia.callbacks;

import qa.zalmetia.com.zalmetia.bo.LoginBO;

public interface LoginCallback {

    void OnSuccess(LoginBO mLogin);

    void OnFailure(String str);
}
