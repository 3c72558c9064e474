/*
 * Sends the user's local memorization and lesson changes to the server and reconciles local
 * storage with the reply. The constructor builds the whole JSON payload on the calling thread.
 * Unsynced local records that match one already in the current user's lists count as updated, the
 * rest count as added, and removed records come from the data source. doInBackground posts the
 * payload through ConnectionManager. onPostExecute then either replaces the local database with
 * the server's lists and reports success, or, on the second reply code, trims the pending lists
 * against the server's data, rewrites the database and starts a fresh task, up to a limit held in
 * the static syncLoop.
 */
package qa.zalmetia.com.zalmetia.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SyncBO;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.SuccesFailCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class DataAsyncTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog pDialog;
    SuccesFailCallBack succesFailCallBack;
    Activity activity;
    String memorizationJsonArray;
    ArrayList<MemorizationBO> removedMemorizations = null;
    ArrayList<UserLesson> updatedLessons = null;
    /**
     * These lists stay null until the constructor fills them, and onPostExecute reuses this task's
     * added, updated and removed lists when it retries.
     */
    ArrayList<MemorizationBO> updatedMemorizations = null;
    ArrayList<UserLesson> removedLessons = null;
    ArrayList<MemorizationBO> syncedMemorizations = null;
    ArrayList<UserLesson> syncedLessons = null;
    ArrayList<UserLesson> unSyncedLessons = null;
    ArrayList<MemorizationBO> unSyncedMemorizations = null;
    ArrayList<UserLesson> addedLessons  = null;
    ArrayList<MemorizationBO> addedMemorizations = null;
    String url = "https://api.example:1337/users/me/sync";
    /**
     * Static, so the count is shared by every task in the process and carries over from a retrying
     * task to the new one it starts.
     */
    private static int syncLoop = 0;
    /**
     * Index 0 holds the unsynced lessons and index 1 the removed ones, as read below.
     */
    Object[] lessonsBundle;

    public DataAsyncTask(Activity activity,SuccesFailCallBack succesFailCallBack) {
        this.activity = activity;
        try{

            // Every query runs here on the caller's thread before execute, so the payload reflects
            // local data at construction time.
            lessonsBundle = QADataSource
                    .getUnSyncedLessons(activity.getApplicationContext());

            UserInfoBO user =  QAPrefrencesManager.getInstance(activity).getUserLoginInfoBO();

            syncedLessons = (ArrayList<UserLesson>) QAUserManager
                    .getInstance().getCurrentUser().getLessons();
            syncedMemorizations = (ArrayList<MemorizationBO>) QAUserManager
                    .getInstance().getCurrentUser().getMemorization();

            unSyncedLessons = (ArrayList<UserLesson>) lessonsBundle[0];
            unSyncedMemorizations = QADataSource.getUnSyncedMemorizationRecord(activity);


            // An unsynced record that matches one in the synced list counts as updated. For
            // unsynced [L1, L2] and synced [L1], updated is [L1], and the difference below leaves
            // added as [L2].
            updatedLessons = (ArrayList<UserLesson>) intersection(
                    unSyncedLessons, syncedLessons);
            updatedMemorizations = (ArrayList<MemorizationBO>) intersection(
                    unSyncedMemorizations, syncedMemorizations);


            addedLessons = (ArrayList<UserLesson>) difference(unSyncedLessons,
                    updatedLessons);
            addedMemorizations = (ArrayList<MemorizationBO>) difference(
                    unSyncedMemorizations, updatedMemorizations);

            removedLessons = (ArrayList<UserLesson>) lessonsBundle[1];
            removedMemorizations = QADataSource
                    .getRemovedMemorizationRecords(activity.getApplicationContext());


            SyncBO syncBO = new SyncBO();
            syncBO.setHasanat(QADataSource.TotalHasnatPoints);
            syncBO.setApi_key("YOUR_API_KEY");
            syncBO.setApp_version("1.5.2");
            syncBO.setPlatform("android");
            syncBO.setUuid(CommonUtils.getDeviceId(activity.getApplicationContext()));
            syncBO.setAdded_memorization(addedMemorizations);
            syncBO.setUpdated_memorization(updatedMemorizations);
            syncBO.setRemoved_memorization(removedMemorizations);
            syncBO.setAdded_lessons(addedLessons);
            syncBO.setUpdated_lessons(updatedLessons);
            syncBO.setRemoved_lessons(removedLessons);
            syncBO.setCurrent_state(QAUserManager.getInstance().getOnboargingCurrentState());

            syncBO.setSession_token(user.getSessionToken());

            memorizationJsonArray = JSONParser.getInstance()
                    .getSyncBoJsonString(syncBO);

            // The callback is stored only after the payload is built, so an exception anywhere
            // above leaves it null and neither onSuccess nor onFail is ever called.
            if (succesFailCallBack != null) {
                this.succesFailCallBack = succesFailCallBack;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Returns a copy of list1 without the items that match some item of list2, leaving both inputs
     * unchanged. For list1 [A, B, C] with B and C matched, the loop collects indexes [1, 2].
     */
    public static <T> List<T> difference(List<T> list1, List<T> list2) {
        List<T> differenceList = new ArrayList<T>(list1);
        ArrayList<Integer> index = new ArrayList<Integer>();
        int i = 0;

        // collect positions in list1 of items also present in list2
        for (T object : list1) {
            if (checkAllKeySameVal(list2, object)) {
                index.add(i);

            }
            i++;
        }

        // Indexes are removed from last to first so each removal leaves the earlier positions in
        // place: removing 2 then 1 turns [A, B, C] into [A]. Because ind is an int, remove(int)
        // removes by position rather than remove(Object).
        for (int j = index.size() - 1; j >= 0; j--) {
            int ind = index.get(j);
            differenceList.remove(ind);
        }
        return differenceList;
    }

    /**
     * Keeps the items of list1 that match something in list2, in list1's order; duplicates in
     * list1 are all kept, and an empty list2 gives an empty result.
     */
    public static <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> intersectionList = new ArrayList<T>();

        for (T object : list1) {
            if (checkAllKeySameVal(list2, object)) {
                intersectionList.add(object);
            }
        }
        return intersectionList;
    }

    /**
     * Returns true when any element of list1 matches object field by field. Lessons compare id,
     * surah, start and end aayah with == and compare design and script with equals, while
     * memorizations also compare start time. object must be the same type as the element, or the
     * cast throws. Elements of neither type never match, and an empty list gives false.
     */
    public static <T> boolean checkAllKeySameVal(List<T> list1, T object) {
        boolean isSame = false;
        for (T object1 : list1) {
            if (object1 instanceof UserLesson) {
                if (((UserLesson) object1).getId() == ((UserLesson) object)
                        .getId()
                        && ((UserLesson) object1).getSurah() == ((UserLesson) object)
                        .getSurah()
                        && ((UserLesson) object1).getStartAayah() == ((UserLesson) object)
                        .getStartAayah()
                        && ((UserLesson) object1).getEndAayah() == ((UserLesson) object)
                        .getEndAayah()
                        && ((UserLesson) object1)
                        .getQuranDesign()
                        .equals(((UserLesson) object)
                                .getQuranDesign())
                        && ((UserLesson) object1)
                        .getQuranScript()
                        .equals(((UserLesson) object)
                                .getQuranScript())

                        ) {
                    isSame = true;
                    break;
                }
            } else if (object1 instanceof MemorizationBO) {
                if (((MemorizationBO) object1).getId() == ((MemorizationBO) object)
                        .getId()
                        && ((MemorizationBO) object1).getSurah() == ((MemorizationBO) object)
                        .getSurah()
                        && ((MemorizationBO) object1).getStartAayah() == ((MemorizationBO) object)
                        .getStartAayah()
                        && ((MemorizationBO) object1).getStartTime() == ((MemorizationBO) object)
                        .getStartTime()
                        && ((MemorizationBO) object1).getEndAayah() == ((MemorizationBO) object)
                        .getEndAayah()
                        && ((MemorizationBO) object1)
                        .getQuranDesign()
                        .equals(((MemorizationBO) object)
                                .getQuranDesign())
                        && ((MemorizationBO) object1)
                        .getQuranScript()
                        .equals(((MemorizationBO) object)
                                .getQuranScript())
                        ) {
                    isSame = true;
                    break;
                }

            }
        }
        return isSame;
    }


    /**
     * Called from onPreExecute, which already runs on the UI thread, so runOnUiThread shows the
     * dialog at once.
     */
    void ShowDialog() {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("syncing...");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                pDialog.setMessage("syncing...");
                pDialog.show();

            }
        });


    }

    @Override
    protected void onPreExecute() {

        ShowDialog();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String jsonResponse = "";
        try {
            // Any exception, including the "No Network" one, is printed and leaves the response
            // empty for onPostExecute.
            jsonResponse = ConnectionManager.getInstance()
                    .httpPostRequest(activity, url,memorizationJsonArray);


        } catch (Exception e) {

            e.printStackTrace();
        }

        return jsonResponse;
    }

    @Override
    protected void onPostExecute( String jsonResponse) {
        super.onPostExecute(jsonResponse);
        JSONParser jsonParser = JSONParser.getInstance();
        MainUserBO mainUserBo;
        try{

            // A parse failure or a null result throws inside this try and reports failure through
            // the catch below.
            mainUserBo = jsonParser.parseReportPic(jsonResponse);

            // Success needs both the status flag and the first code. The user object and its file
            // copy are updated before the database is cleared and refilled from the server's
            // lists.
            if(mainUserBo.getStatus() && mainUserBo.getCode().equals("SUCGEN0000")){
                QAUserManager.getInstance().populateUser(mainUserBo);
                CommonUtils.saveObjectInFile(activity,mainUserBo);

                QADataSource.clearDBRecordAndResetAIKey(activity.getApplicationContext());
                QADataSource.saveMemorizationListInDb(
                        activity.getApplicationContext(), mainUserBo.getData()
                                .getUser().getMemorization(), true);
                QADataSource.saveGuidedLessonsListInDb(
                        activity.getApplicationContext(), mainUserBo.getData()
                                .getUser().getLessons(), true);

                // Marks the global sync flag as done, so other code no longer sees a pending sync.
                QAConstants.IS_SYNC_REQUIRED = false;
                syncLoop = 0;
                if(succesFailCallBack!=null){
                    succesFailCallBack.onSuccess();
                }

            }else if(mainUserBo.getCode().equals("ERRUSR0002")){

                //recursive sync check to avoid endless looping
                if(syncLoop > 3){
                    syncLoop = 0;
                    // Closed here because the return below skips the dismiss at the end of the
                    // method.
                    pDialog.dismiss();
                    if(succesFailCallBack!=null){
                        succesFailCallBack.onFail();
                    }
                    return;
                }
                // Counts retries 1 to 4. The success branch resets it, so a later sync starts
                // from 0.
                syncLoop++;

                //resetting memorizations
                QAUserManager.getInstance().populateUser(mainUserBo);
                // The reply's lists become the user's state here, and the pending lists below are
                // reconciled against that same server data.
                CommonUtils.saveObjectInFile(activity,mainUserBo);
                //subtracting synced items from added item.
                //items already on the server are not posted again.
                addedMemorizations = (ArrayList<MemorizationBO>) difference(
                        addedMemorizations, mainUserBo.getData()
                                .getUser().getMemorization());


                //keep only pending removals that are still on the server.
                removedMemorizations = (ArrayList<MemorizationBO>) intersection(
                        removedMemorizations, mainUserBo.getData().getUser().getMemorization());


                //subtracting synced items from added item.
                //items already on the server are not posted again.
                addedLessons = (ArrayList<UserLesson>) difference(
                        addedLessons, mainUserBo.getData()
                                .getUser().getLessons());
                //keep only pending removals that are still on the server.
                removedLessons = (ArrayList<UserLesson>) intersection(
                        removedLessons, mainUserBo.getData()
                                .getUser().getLessons());


                // After clearing, server records are saved with true and still-pending local
                // additions with false, so the database ends up holding the server's data plus
                // what has not been sent yet.
                QADataSource.clearDBRecordAndResetAIKey(activity.getApplicationContext());
                QADataSource.saveMemorizationListInDb(
                        activity.getApplicationContext(), mainUserBo.getData()
                                .getUser().getMemorization(), true);

                //save memorization only added lately and not in server.
                QADataSource.saveMemorizationListInDb(
                        activity.getApplicationContext(), addedMemorizations, false);



                QADataSource.saveGuidedLessonsListInDb(
                        activity.getApplicationContext(), mainUserBo.getData()
                                .getUser().getLessons(), true);
                //save lessons only added lately and not in server.
                QADataSource.saveGuidedLessonsListInDb(
                        activity.getApplicationContext(), addedLessons, false);

                //update lesson/memorization
                for (int i = 0; i < updatedMemorizations.size(); i++) {
                    QADataSource.updateMemorizationStatus(
                            activity.getApplicationContext(),
                            updatedMemorizations.get(i));
                }
                for (int i = 0; i < updatedLessons.size(); i++) {
                    QADataSource.markLessonAsCompleted(activity.getApplicationContext(), updatedLessons);
                }

                //delete memorization/lesson items that have been deleted after user login.
                for (int i = 0; i < removedMemorizations.size(); i++) {
                    // Pending removals that the server still holds are deleted locally by id.
                    QADataSource.deleteMemorizationRecord(activity
                            .getApplicationContext(), removedMemorizations
                            .get(i).getId());
                }
                for (int i = 0; i < removedLessons.size(); i++) {
                    QADataSource.markLessonAsCompleted(activity.getApplicationContext(), removedLessons);
                }
                //after update post it again.
                new DataAsyncTask(activity,succesFailCallBack).execute();
            }
        }catch (Exception ex){
            // Any exception is printed and reported as a failure, and the dialog still closes below.
            ex.printStackTrace();
            if(succesFailCallBack!=null){
                succesFailCallBack.onFail();
            }
        }

        // Reached after success, after a retry is started, after a caught failure, and when the
        // reply code matches neither branch, in which last case no callback fires.
        pDialog.dismiss();

    }
}
