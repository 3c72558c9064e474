package qa.zalmetia.com.zalmetia.helpers;

import android.util.Patterns;

/**
 * Checks on the values typed into the sign-up, log-in and profile forms.
 */
public class FieldsValidator {

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
