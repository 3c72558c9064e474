/*
 * Writes info-level log lines, all under the shared TAG_LOG tag.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.util.Log;

public class Debug{


	public static void LogMessage(String string) {
		Log.i(TAG_LOG, string);
	}
	
	
    public static final String TAG_LOG ="QA";
}
