/*
 * An AsyncTask that writes the memorization list carried by a User into the local database on a
 * background thread, passing true as the third argument. The returned string is always empty, and
 * onPreExecute and onPostExecute add nothing beyond the superclass calls.
 */
package qa.zalmetia.com.zalmetia.sync;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.User;
import qa.zalmetia.com.zalmetia.data.QADataSource;

public class SaveDataToDBAsyncTask extends AsyncTask<Void, Void, String> {

    Activity activity;
    String memorizationJsonArray;
    List<MemorizationBO> memorizationBOs = null;

    public SaveDataToDBAsyncTask(Activity activity, User user) {
        this.activity = activity;
        // The list is taken from the user when the task is built, not when it runs.
        memorizationBOs = user.getMemorization();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        try {
            QADataSource.saveMemorizationListInDb(activity, memorizationBOs, true);
        } catch (Exception e) {
            // A failed save is only printed; execution still returns the empty result.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

    }
}
