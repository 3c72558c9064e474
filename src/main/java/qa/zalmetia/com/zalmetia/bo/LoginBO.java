package qa.zalmetia.com.zalmetia.bo;

/**
 * Login result handed to LoginCallback.OnSuccess. No caller reads a field of it.
 */
public class LoginBO {
}
