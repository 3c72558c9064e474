/*
 * Stateless static helpers: a connectivity check through the system ConnectivityManager and two
 * literal string rewrites.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */
    /*                           CHECK INTERNET IS AVAILABLE                                      */
    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when a default network exists and is connected; with no active network the
        // info is null, so the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static String getFormatedString(String str) {
        // Removes every backslash, then drops the first and last characters. For example,
        // "{\"k\":1}" with its outer quotes becomes {"k":1}. The input needs at least two
        // characters left after the backslashes are removed, or substring throws
        // StringIndexOutOfBoundsException.
        String returnStr = str.replace("\\", "");
        returnStr = returnStr.substring(1, returnStr.length() - 1);
        return returnStr;
    }

    public static String getReplaceString(String Originalstr, String rp, String With) {
        // String.replace treats rp literally, not as a regex, and replaces every occurrence.
        return Originalstr.replace(rp, With);
    }
}
