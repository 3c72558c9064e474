/*
 * Holds the signed-in user's server record and the cached price plan in one shared manager, and
 * answers subscription, settings and reading-position questions from them. Reading-position and
 * settings getters prefer values saved locally in preferences and fall back to the server record.
 * populateUser stores a fresh server user, resets reminder alarms and, through resetUser, rebuilds
 * the local lesson and memorization tables while keeping changes not yet sent to the server. The
 * two network calls post a purchase or fetch pricing through Volley, then update this manager, the
 * saved file, CleverTap and the screen. applicationContext must be set before populateUser,
 * because the alarm reset and the table rebuild run only when it is non-null.
 */
package qa.zalmetia.com.zalmetia.UserType;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.clevertap.android.sdk.exceptions.InvalidEventNameException;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.app.AppController;
import qa.zalmetia.com.zalmetia.bo.CurrentState;
import qa.zalmetia.com.zalmetia.bo.Datum;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.Subscription;
import qa.zalmetia.com.zalmetia.bo.User;
import qa.zalmetia.com.zalmetia.bo.UserInfoBO;
import qa.zalmetia.com.zalmetia.bo.UserLesson;
import qa.zalmetia.com.zalmetia.callbacks.GetPricePlanCallBack;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.dialog.SubscriptionDialog;
import qa.zalmetia.com.zalmetia.exceptions.SHException;
import qa.zalmetia.com.zalmetia.helpers.CommonUtils;
import qa.zalmetia.com.zalmetia.helpers.JSONParser;
import qa.zalmetia.com.zalmetia.helpers.NetworkUtils;
import qa.zalmetia.com.zalmetia.helpers.QAConstants;
import qa.zalmetia.com.zalmetia.helpers.VolleyErrorHelper;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;
import qa.zalmetia.com.zalmetia.sync.DataAsyncTask;

public class QAUserManager {
  /**
   * Single shared instance created lazily by getInstance; releaseAll sets it back to null so the
   * next call builds a new, empty manager.
   */
  private static QAUserManager obj = null;
  MainPriceBo pricePlanObj = null;
  /**
   * Server record of the logged-in user; null until populateUser, setCurrentUserIfNull or
   * getCurrentUser loads one.
   */
  public MainUserBO currentUser = null;
  /**
   * Set from outside; when null, populateUser only stores the user, and the preference and
   * CleverTap calls have no context to use.
   */
  public Context applicationContext = null;
  /**
   * The collection fields below are filled and used only inside resetUser, which recomputes every
   * one of them from the database and the new user on each call.
   */
  private ArrayList<MemorizationBO> removedMemorizations = null;
  private ArrayList<UserLesson> updatedLessons = null;
  private ArrayList<MemorizationBO> updatedMemorizations = null;
  private ArrayList<UserLesson> removedLessons = null;
  private ArrayList<MemorizationBO> syncedMemorizations = null;
  private ArrayList<UserLesson> syncedLessons = null;
  private ArrayList<UserLesson> unSyncedLessons = null;
  private ArrayList<MemorizationBO> unSyncedMemorizations = null;
  /**
   * Result of QADataSource.getUnSyncedLessons: index 0 holds unsynced lessons and index 1 holds
   * removed lessons.
   */
  private Object[] lessonsBundle;
  private ArrayList<UserLesson> addedLessons = null;
  private ArrayList<MemorizationBO> addedMemorizations = null;
  /**
   * Context kept by setCurrentUserIfNull so that getCurrentUser can later reload the user from
   * file, and used for the tutorial and onboarding managers.
   */
  private Context mContext;

  public static QAUserManager getInstance(){
    if(obj == null){
      obj = new QAUserManager();
    }
    return obj;
  }

  /**
   * currentUser is assigned before resetUser runs, so inside resetUser getCurrentUser returns this
   * new user. Without applicationContext, alarms and local tables stay unchanged.
   */
  public void populateUser(MainUserBO user){
    currentUser = user;
    if(applicationContext != null) {
      // Any reminder already scheduled is cancelled before the reminder time from the new user's
      // settings is scheduled, so only the new time stays active.
      QAAlarmManger.getInstance(applicationContext).cancelLocalPushNotification(applicationContext);
      QAAlarmManger.getInstance(applicationContext).setLocalPushNotification(applicationContext, user.getData().getUser().getSettings().getReminder());
      getInstance().resetUser(user);
    }
    try {
      // When no sync is required, the server's lessons are written over the local lesson records.
      // An empty or null list leaves the database as it is, and any failure here is only printed.
      if (!QAConstants.IS_SYNC_REQUIRED) {
        ArrayList<UserLesson> lessons = (ArrayList<UserLesson>) user.getData().getUser().getLessons();
        if (lessons != null) {
          if (lessons.size() > 0) {
            if (applicationContext != null) {
              QADataSource.updateGuidedLessonsListInDb(applicationContext, lessons);
            }
          }
        }
      }
    }catch (Exception ex){
      ex.printStackTrace();
    }
  }

  public void currentUserSetLocalPushNotification(String time){
    if(applicationContext != null) {
      QAAlarmManger.getInstance(applicationContext).setLocalPushNotification(applicationContext, time);
    }
  }

  public void setPricePlanObject(MainPriceBo price){

    pricePlanObj=price;
  }

  public MainPriceBo getPriceplanObject(){
    return pricePlanObj;
  }

  /**
   * Expired when the time since start reaches the plan length, which is the same as timestamp >=
   * end. Example: start 1000, end 5000, timestamp 5000 gives elapsed 4000 >= 4000, so true. An end
   * of 0 means it never expires.
   */
  public boolean isSubscriptionExpired(){
    boolean result = false;
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {
      Subscription subs = currentUser.getData().getUser().getSubscription();

      double currenttime = (currentUser.getTimestamp()) - (subs.getStart());

    if (subs.getEnd() != 0) {

      if (currenttime >= (subs.getEnd() - subs.getStart())) {
        result = true;
      }
    }

    }
    return result;
  }

  /**
   * Only the key "trial" counts; a missing subscription gives false.
   */
  public boolean isTrialUser(){
    boolean result = false;
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {
      Subscription subs = currentUser.getData().getUser().getSubscription();
      if (subs!=null&&subs.getKey().equals("trial")) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Hours left are computed from the server timestamp, not the device clock. Example: 90000 s left
   * is 25 h, which is 23 or more, so 25/24 = 1.04 rounds up to "2 days trial left". 36000 s left
   * gives "10 hours trial left". A value just under one day, such as 0.96 days, gives "1 day"
   * because the plural needs more than 1.
   */
  public String getRemaingTrialDays(){
    String text = null;
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {
      Subscription subscription = currentUser.getData().getUser().getSubscription();
      float timeLeft = (subscription.getEnd() - currentUser.getTimestamp()) / 60f / 60f;
      // trial
      if(timeLeft >= 23) {
        timeLeft /= 24f;
        text = (int)Math.ceil(timeLeft) + " day" + (timeLeft > 1 ? "s" : "") + " trial left";
      } else {
        text = (int)Math.ceil(timeLeft) + " hour" + (timeLeft > 1 ? "s" : "") + " trial left";
      }
    } else {
      // Fixed text used when no user data is loaded yet.
      text = " 10 days trial left";
    }
    return text;
  }

  /**
   * Must be called before getCurrentUser may need to reload from file, since that reload uses the
   * mContext stored here.
   */
  public void setCurrentUserIfNull(Context context){
    mContext = context;
    if(currentUser == null)
      currentUser = CommonUtils.getObjectFromFile(context);
  }

  public boolean isLifetimefreeUser(){
    boolean result = false;
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {
      Subscription subs = currentUser.getData().getUser().getSubscription();
      // Matches only this exact awarded key; such a user is also reported as pro by isProUser.
      if (subs!=null&&subs.getKey().equals("qa.awarded.lifetimefree")) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Any subscription whose key is not "trial" counts as pro, so lifetime-free and expired paid
   * plans return true as well.
   */
  public boolean isProUser(){
    boolean result = false;
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {
      Subscription subs = currentUser.getData().getUser().getSubscription();
      if (subs!=null&&!subs.getKey().equals("trial")) {
        result = true;
      }
    }
    return result;
  }

  public String getCurrentUserName(){
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {

      return currentUser.getData().getUser().getName();
    } else {
      // With no user loaded, the name is taken from the login info saved in preferences.
      return QAPrefrencesManager.getInstance(applicationContext).getUserLoginInfoBO().getFullName();
    }
  }

  /**
   * Loads the saved user from file on first use. Callers then navigate from it, so there must be a
   * saved user with data.
   */
  public User getCurrentUser(){
    if(currentUser == null) {
      currentUser = CommonUtils.getObjectFromFile(mContext);
    }
    return currentUser.getData().getUser();
  }


  /**
   * Posts a store purchase to the server and, on success, takes the returned user as the new
   * current user. The progress dialog is shown on the UI thread and dismissed after any response
   * or error. The plan price and order id are sent to CleverTap as a "Charged" event, and the main
   * screen and subscription dialog are then refreshed.
   */
  public void postUserPurchaseDateToServer(final JSONObject purchaseData, final String bundleId, final Activity activity, final SubscriptionDialog subscriptionDialog){

    String tag_string_req = "SubcribeInappRequest";
    String url = "http://api.example:1337/users/me/purchase";
    final ProgressDialog pDialog = new ProgressDialog(activity);
    try{
      pDialog.setCancelable(false);
      pDialog.setMessage("Subscribing...");
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          pDialog.setMessage("Subscribing...");
          pDialog.show();
        }
      });
    }catch (Exception e){
      e.printStackTrace();
    }
    Log.d("subcribeInapp", "BEFORE SERVER CALL");
    StringRequest strReq = new StringRequest(Request.Method.POST,
            url,new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        JSONParser parser = JSONParser.getInstance();

        try {
          Log.d("subcribeInapp","BEFORE SERVER CALL RESPONSE_RECEIVED");
          MainUserBO user = parser.parseReportPic(response);
          if(user.getStatus()) {
            // populateUser resets alarms and local tables, and saving to file keeps the new
            // subscription for the next offline start through getCurrentUser.
            QAUserManager.getInstance().populateUser(user);
            CommonUtils.saveObjectInFile(activity, user);

            Log.d("subcribeInapp","AFTER SERVER CALL IF USER HAS TRU STATUS");
            String productPrice = null;
            String orderId = null;
            // The price reported is that of the first entry of the cached price plan, so
            // getPricingPlanDataCall must have run earlier; otherwise no amount is sent.
            MainPriceBo priceObj = QAUserManager.getInstance().getPriceplanObject();
            if(priceObj != null) {
              List<Datum> priceList = priceObj.getData();
              if (priceList.size() > 0) {
                Datum inappPriceObj = priceList.get(0);
                productPrice = String.valueOf(inappPriceObj.getPrice());
                Log.d("subcribeInapp" , productPrice);
              }
            }
            try{
              // The store purchase JSON carries the order under "data" as a string, which is
              // parsed again here. A missing "orderId" is logged, and the event is sent without an
              // id.
              JSONObject orderObject = new JSONObject(purchaseData.get("data").toString());
              Log.d("subcribeInapp" , orderObject.toString());
              if(orderObject.getString("orderId") != null) {
                orderId = orderObject.getString("orderId");
                Log.d("subcribeInapp" , orderId);
              }
            }catch (JSONException e){
              Log.d("subcribeInapp" , "IN APP ORDER ID NOT FOUND");
              e.printStackTrace();
            }

            HashMap<String, Object> chargeDetails = new HashMap<>();
            // Read after populateUser, so the title and key are those of the newly granted
            // subscription.
            Subscription subs = QAUserManager.getInstance().getCurrentUser().getSubscription();
            if(productPrice != null) chargeDetails.put(QAConstants.CleverTap.Events.PURCHASED_AMOUNT, productPrice);
            if(orderId != null) chargeDetails.put(QAConstants.CleverTap.Events.PURCHASED_ID, orderId);
            chargeDetails.put(QAConstants.CleverTap.Events.PURCHASED_FROM, QAConstants.CleverTap.Events.PURCHASED_FROM_ANDROID);
            Log.d("subcribeInapp" , chargeDetails.toString());
            HashMap<String, Object> item = new HashMap<>();
            ArrayList<HashMap<String, Object>> items = new ArrayList<>();
            item.put(QAConstants.CleverTap.Events.PURCHASED_ITEM_SUBSCRIPTION, subs.getTitle());
            item.put(QAConstants.CleverTap.Events.PURCHASED_ITEM_SUBSCRIPTION_KEY, subs.getKey());
            items.add(item);
            Log.d("subcribeInapp" , items.toString());

            try {
              // Only an invalid event name is caught here. The profile push after it sends the
              // whole recomputed profile, so the subscription status and dates in CleverTap follow
              // the purchase.
              QAUserManager.getInstance().getCleverTapObj(applicationContext).event.push("Charged", chargeDetails, items);
              QAUserManager.getInstance().updateCleverTapUserProfile();
            } catch (InvalidEventNameException e) {
              Log.d("subcribeInapp" , "IN APP InvalidEventNameException PUSH EVENT PROBLEM ");
              e.printStackTrace();
            }

            QAMainActivity.refreshContent();
            subscriptionDialog.updateUI();
          } else {
            Log.d("subcribeInapp","AFTER SERVER CALL ELSE");
            Log.d("subcribeInapp","AFTER SERVER CALL RESPONSE_"+user.getMessage());
            CommonUtils.showAlertWithStatus(user.getMessage(), activity);
          }
        } catch (SHException shException) {
          // A parse failure shows a generic alert. The dialog is still dismissed below because the
          // exception is caught.
          CommonUtils.showAlertWithStatus("Some thing went wrong",activity);
        }
        pDialog.dismiss();
      }
    },new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        pDialog.dismiss();
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("app_version", "1.5.2");
        params.put("platform", "android");
        params.put("uuid", CommonUtils.getDeviceId(activity.getApplicationContext()));
        params.put("purchase_data", purchaseData.toString());
        params.put("plan_key", bundleId);
        UserInfoBO user =QAPrefrencesManager.getInstance(activity).getUserLoginInfoBO();
        if (user.getSessionToken() != null){
          if (user.getSessionToken().isEmpty()){
            params.put("session_token", CommonUtils.getObjectFromFile(activity).getData().getSessionToken());
          }
          else {
            params.put("session_token", user.getSessionToken());
          }
        }
        return params;
      }
    };
    // Timeout from QAConstants with Volley's default retry count and backoff.
    strReq.setRetryPolicy(new DefaultRetryPolicy(QAConstants.TIME_OUT_VALUE,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

  }

  /**
   * The context must implement GetPricePlanCallBack, because both paths cast it to notify success.
   * With no network, the plan saved to file is used and OnSuccess is called right away, even when
   * that file gives nothing.
   */
  public void getPricingPlanDataCall(final Context context){
    if(!NetworkUtils.isNetworkAvailable(context)){
      MainPriceBo price = CommonUtils.getPriceObjectFromFile(context);
      getInstance().setPricePlanObject(price);
      ((GetPricePlanCallBack)context).OnSuccess();
    }else {
      String tag_string_req = "pricingPlans";
      String url = "http://api.example:1337/pricing";
    StringRequest strReq = new StringRequest(Request.Method.POST,
            url,new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        JSONParser parser = JSONParser.getInstance();

        try {
          MainPriceBo price = parser.parsePricePlanData(response);
          // A false status shows the server message and does not call OnSuccess; a true status
          // caches the plan in memory and in the file for the offline path.
          if(price.getStatus()) {
            QAUserManager.getInstance().setPricePlanObject(price);
            CommonUtils.savePriceObjectInFile(context, price);
            ((GetPricePlanCallBack)context).OnSuccess();

          }else{
            CommonUtils.showAlertWithStatus(price.getMessage(), context);
          }
        } catch (SHException shException) {
          CommonUtils.showCustomeAlertWithStatus(context.getResources().getString(R.string.bad_network_found), context);
        }
      }
    },new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      try {
          // Any exception thrown while building or showing the error alert is swallowed, so a
          // failed request never throws out of this listener.
          CommonUtils.showCustomeAlertWithStatus(VolleyErrorHelper.getErrorType(error, context), context);
      } catch (Exception e) {
      }
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("app_version", "1.5.2");
        params.put("platform", "android");
        params.put("uuid", CommonUtils.getDeviceId(context));
        return params;
      }
    };
    RetryPolicy policy = new DefaultRetryPolicy(QAConstants.TIME_OUT_VALUE,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    strReq.setRetryPolicy(policy);
    AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

  }
  /**
   * Drops the singleton. The next getInstance has a null applicationContext and currentUser, so
   * the caller must set the context and user again.
   */
  public void releaseAll(){
    pricePlanObj = null;
    currentUser = null;
    obj = null;
  }

  /**
   * Returns null when the context is null or CleverTap cannot start. The callers below wrap their
   * use in try blocks, so a null client only prints a stack trace.
   */
  public CleverTapAPI getCleverTapObj(Context context){
    CleverTapAPI obj = null;
    if(context == null) {
      obj = null;
    } else {
      try {
        obj = CleverTapAPI.getInstance(context);
      } catch (CleverTapMetaDataNotFoundException e) {
        e.printStackTrace();
      } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
        cleverTapPermissionsNotSatisfied.printStackTrace();
      }
    }
    return obj;
  }

  /**
   * Builds the full CleverTap profile from the current user, or returns null when no user data is
   * loaded. Start and end are seconds, multiplied by 1000 for Date. A missing account email is
   * sent as an empty string, and the notification channels are always sent as enabled.
   */
  public HashMap<String, Object> getCleverTapUserProfileProperties(){
    HashMap<String, Object> profileUpdate = null;
    if(currentUser != null && (currentUser == null || currentUser.getData() != null)) {
      profileUpdate = new HashMap<>();
      Subscription subs = currentUser.getData().getUser().getSubscription();
      User user = currentUser.getData().getUser();

      profileUpdate.put(QAConstants.CleverTap.Profile.NAME, user.getName());
      profileUpdate.put(QAConstants.CleverTap.Profile.ID, user.getId());
      if(user.getAccounts().getQa() != null && user.getAccounts().getQa().getEmail() != null)
        profileUpdate.put(QAConstants.CleverTap.Profile.EMAIL, user.getAccounts().getQa().getEmail());
      else
        profileUpdate.put(QAConstants.CleverTap.Profile.EMAIL, "");
      profileUpdate.put(QAConstants.CleverTap.Profile.USER_TYPE, "App User");
      profileUpdate.put(QAConstants.CleverTap.Profile.SUBSCRIPTION_PLAN, subs.getTitle());
      profileUpdate.put(QAConstants.CleverTap.Profile.SUBSCRIPTION_KEY, subs.getKey());
      profileUpdate.put(QAConstants.CleverTap.Profile.SUBSCRIPTION_STATUS, QAUserManager.getInstance().isSubscriptionExpired()? "Expired": "Active");
      profileUpdate.put(QAConstants.CleverTap.Profile.SUBSCRIPTION_START, new Date(subs.getStart()*1000L));
      profileUpdate.put(QAConstants.CleverTap.Profile.SUBSCRIPTION_EXPIRY, new Date(subs.getEnd()*1000L));
      profileUpdate.put(QAConstants.CleverTap.Profile.SUBSCRIPTION_DAY, getSubscrptionDay(subs.getStart(),currentUser.getTimestamp()));
      profileUpdate.put(QAConstants.CleverTap.Profile.HASANAT_POINTS, user.getPoints().getHasanat());

      //for Notifications
      profileUpdate.put(QAConstants.CleverTap.Profile.NOTIFICATIONS_EMAIL, true);
      profileUpdate.put(QAConstants.CleverTap.Profile.NOTIFICATIONS_PUSH, true);
      profileUpdate.put(QAConstants.CleverTap.Profile.NOTIFICATIONS_SMS, true);
    }
    return profileUpdate;
  }


  /**
   * Counts started days of the subscription using the server timestamp. Example: 90000 s since
   * start gives 90000/86400 = 1.04, rounded up to 2, returned as "2.0" because the value is a
   * double.
   */
  private String getSubscrptionDay(long subsriptionStartTime, long currentUserTimestamp){
    long subcrptionTimeInSec = (currentUserTimestamp) - (subsriptionStartTime);
    double remaingDays = Math.ceil((double)(subcrptionTimeInSec)/86400);
    Log.v("USER",String.valueOf(currentUserTimestamp));
    Log.v("USER",String.valueOf(subsriptionStartTime));
    Log.v("USER",String.valueOf(subcrptionTimeInSec));
    Log.v("USER",String.valueOf(Math.ceil(subcrptionTimeInSec/86400)));
    Log.v("USER",String.valueOf(remaingDays));
    return String.valueOf(remaingDays);
  }

  /**
   * Identifies the user to CleverTap at login with the full profile; a failure is only printed.
   */
  public void identifyCleverTapUserProfile(){
    try{
      getCleverTapObj(applicationContext).onUserLogin(getCleverTapUserProfileProperties());
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void updateCleverTapUserProfile(){
    try{
    getCleverTapObj(applicationContext).profile.push(getCleverTapUserProfileProperties());
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Pushes one profile property; other CleverTap properties keep their values.
   */
  public void updateCleverTapUserProfile(String property, Object value){
    try {
      HashMap<String, Object> profileUpdate = new HashMap<>();
      profileUpdate.put(property, value);
      getCleverTapObj(applicationContext).profile.push(profileUpdate);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Adds to a numeric profile counter held in CleverTap. Example: a stored 5 with an increment of
   * 3 pushes 8; a missing property pushes the increment itself. A stored value that is not an
   * integer throws, and the exception is caught, so nothing is pushed.
   */
  public void updateCleverTapUserProfile(String property, int increment){
    try {
      HashMap<String, Object> profileUpdate = new HashMap<>();
      if(getCleverTapObj(applicationContext).profile.getProperty(property) == null) {
        profileUpdate.put(property, increment);
      } else {
        int val = Integer.parseInt(String.valueOf(getCleverTapObj(applicationContext).profile.getProperty(property))) + increment;
        profileUpdate.put(property, val);
      }
      getCleverTapObj(applicationContext).profile.push(profileUpdate);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * True when onboarding saved any setting locally: a non-empty reminder, an ayah goal above 0 or
   * a non-empty Quran mode.
   */
  public boolean settingCallRequired(){
    return !QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceString("ob_reminder").isEmpty() ||
            QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("ob_ayah") > 0  ||
            !QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceString("ob_quran_mode").isEmpty();
  }

  public String getSettingReminder(){
    // The onboarding reminder wins when non-empty; otherwise the server setting is used, which
    // needs a loaded user.
    return !QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceString("ob_reminder").isEmpty() ? QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceString("ob_reminder") :  getCurrentUser().getSettings().getReminder();
  }

  /**
   * Builds the goal body for a settings request: the onboarding ayah count when above 0, else the
   * server's reading goal, and always an empty memorization array.
   */
  public JSONObject getReadingGoalObject(){
    JSONObject goalObj = new JSONObject();
    try{
    if( QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("ob_ayah") > 0) {
      goalObj.put("reading",  QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("ob_ayah"));
    }else{
      goalObj.put("reading", getCurrentUser().getSettings().getGoal().getReading());
    }
      goalObj.put("memorization", new JSONArray());
    }catch (JSONException e){
      e.printStackTrace();
    }
    return goalObj;
  }


  public String getSettingQuranMode(){
    return !QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceString("ob_quran_mode").isEmpty() ? QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceString("ob_quran_mode") :  getCurrentUser().getSettings().getQuranMode();
  }

  public Long getCurrentUserLastReadAt(){
    // Local current-state values win over the server's. A last-read time counts only when
    // non-zero, while page, surah, ayah and juz count only above 1, so a stored 1 falls back to
    // the server value.
    return (QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceLong("cs_last_read_at") != 0) ?  Long.valueOf(QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceLong("cs_last_read_at")) : getCurrentUser().getCurrentState().getLastReadAt();
  }

  public Integer getCurrentUserPage(){
    return (QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_page") > 1)?  Integer.valueOf(QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_page")):getCurrentUser().getCurrentState().getPage();
  }

  public Integer getCurrentUserSurah(){
    return (QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_surah") > 1)? Integer.valueOf(QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_surah")) : getCurrentUser().getCurrentState().getSurah();
  }

  public Integer getCurrentUserAayah(){
    return  (QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_aayah") > 1) ? Integer.valueOf(QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_aayah")) : getCurrentUser().getCurrentState().getAyah();
  }

  public Integer getCurrentUserJuz(){
    return (QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_juz") > 1) ? Integer.valueOf(QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_juz")) : getCurrentUser().getCurrentState().getJuz();
  }

  public Boolean getSettingPushNotificationStatus(){
    return getCurrentUser().getSettings().getNotificationEnabled();
  }

  /**
   * Needs tutorial or onboarding when either stored value is anything other than -1 or 0.
   */
  public boolean isTutorialAndOnboardingRequired(){
    int tutorialValue = QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("tutorial");
    int onBoardingValue = QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("onboarding");
    return (tutorialValue != -1 && tutorialValue != 0) || (onBoardingValue != -1 && onBoardingValue != 0);
  }

  /**
   * True when memorizations were removed or are unsynced locally, or when any local
   * reading-position value would override the server's. The ayah value is not checked. Any
   * exception makes it false.
   */
  public boolean isMemorizationSyncRequired(){
    boolean result = false;
    try {
      result = QADataSource.getRemovedMemorizationRecords(applicationContext).size() > 0 ||
              QADataSource.getUnSyncedMemorizationRecord(applicationContext).size() > 0 ||
              QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceLong("cs_last_read_at") != 0 ||
              QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_page") > 1 ||
              QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_surah") > 1 ||
              QAPrefrencesManager.getInstance(applicationContext).getSharedPreferenceInt("cs_juz") > 1;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Writes the tutorial and onboarding values and the merged reading position into the current
   * user's CurrentState and returns that same object, so the in-memory user changes as well.
   */
  public CurrentState getOnboargingCurrentState(){
    getCurrentUser().getCurrentState().setTutorials(QATutorialManager.getInstance(mContext).getTutorialValue());
    getCurrentUser().getCurrentState().setOnboarded(QAOnboardingManager.getInstance(mContext).getOnboardingValue());
    getCurrentUser().getCurrentState().setLastReadAt(getCurrentUserLastReadAt());
    getCurrentUser().getCurrentState().setAyah(getCurrentUserAayah());
    getCurrentUser().getCurrentState().setSurah(getCurrentUserSurah());
    getCurrentUser().getCurrentState().setJuz(getCurrentUserJuz());
    getCurrentUser().getCurrentState().setPage(getCurrentUserPage());
    return getCurrentUser().getCurrentState();
  }

  /**
   * Rebuilds local lessons and memorizations from the server user while keeping local changes. All
   * local records are read before clearDBRecordAndResetAIKey, so the lists hold what the database
   * had before that call. Only failures are printed, so a failure part way leaves the tables as
   * far as they got.
   */
  public void resetUser(MainUserBO user){
    try {
      lessonsBundle = QADataSource.getUnSyncedLessons(applicationContext);


      // These are taken from the user populateUser has just set, so they are the new server
      // record's lessons and memorizations.
      syncedLessons = (ArrayList<UserLesson>) getInstance().getCurrentUser().getLessons();
      syncedMemorizations = (ArrayList<MemorizationBO>) getInstance().getCurrentUser().getMemorization();
      unSyncedLessons = (ArrayList<UserLesson>) lessonsBundle[0];
      unSyncedMemorizations = QADataSource.getUnSyncedMemorizationRecord(applicationContext);
      // Records both on the server and unsynced locally count as updated; what difference leaves
      // of the unsynced ones counts as added.
      updatedLessons = (ArrayList<UserLesson>) DataAsyncTask.intersection(syncedLessons, unSyncedLessons);
      updatedMemorizations = (ArrayList<MemorizationBO>) DataAsyncTask.intersection(syncedMemorizations, unSyncedMemorizations);
      addedLessons = (ArrayList<UserLesson>) DataAsyncTask.difference(unSyncedLessons, updatedLessons);
      addedMemorizations = (ArrayList<MemorizationBO>) DataAsyncTask.difference(unSyncedMemorizations, updatedMemorizations);
      removedLessons = (ArrayList<UserLesson>) lessonsBundle[1];
      removedMemorizations = QADataSource.getRemovedMemorizationRecords(applicationContext);

      // Added items that the new server list already has are dropped, and removed items are kept
      // only if the server still has them, so nothing is added or deleted twice.
      addedMemorizations = (ArrayList<MemorizationBO>) DataAsyncTask.difference(addedMemorizations, user.getData().getUser().getMemorization());
      removedMemorizations = (ArrayList<MemorizationBO>) DataAsyncTask.intersection(removedMemorizations, user.getData().getUser().getMemorization());

      addedLessons = (ArrayList<UserLesson>) DataAsyncTask.difference(addedLessons, user.getData().getUser().getLessons());
      removedLessons = (ArrayList<UserLesson>) DataAsyncTask.intersection(removedLessons, user.getData().getUser().getLessons());

      QADataSource.clearDBRecordAndResetAIKey(applicationContext);

      // Server records are saved with true and locally added ones with false; the flag is what
      // keeps them apart in later syncs.
      QADataSource.saveMemorizationListInDb(applicationContext, user.getData().getUser().getMemorization(), true);
      QADataSource.saveMemorizationListInDb(applicationContext, addedMemorizations, false);

      QADataSource.saveGuidedLessonsListInDb(applicationContext, user.getData().getUser().getLessons(), true);
      QADataSource.saveGuidedLessonsListInDb(applicationContext, addedLessons, false);

      // Local updates and removals are replayed on the rebuilt tables, so pending edits survive
      // the reload.
      for(int i=0; i < updatedMemorizations.size(); i++){
        QADataSource.updateMemorizationStatus(applicationContext, updatedMemorizations.get(i));
      }
      for (int j=0;j < updatedLessons.size(); j ++){
        QADataSource.markLessonAsCompleted(applicationContext, updatedLessons);
      }
      for(int i=0; i < removedMemorizations.size();i++){
        QADataSource.deleteMemorizationRecord(applicationContext,removedMemorizations.get(i).getId());
      }
      QADataSource.markLessonAsCompleted(applicationContext, removedLessons);


    }catch (Exception e){
      e.printStackTrace();
    }
  }

}
