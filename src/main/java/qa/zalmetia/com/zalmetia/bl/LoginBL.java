/*
 * Declares an empty public class with no fields or methods.
 */
package qa.zalmetia.com.zalmetia.bl;

public class LoginBL {

}
