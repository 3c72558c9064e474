/*
 * Counts activity lifecycle callbacks across the whole app and uses them to report visibility and
 * foreground state. Static started/stopped and resumed/paused counters back isApplicationVisible
 * and isApplicationInForeground. Each resume records the activity's Intent for getPendingIntent.
 * For activities other than the splash, push-handler and controller classes, each resume drains
 * stored push bundles through QAPushNotificationManager, and both starts and resumes call
 * QABranchManager.processNotification with the current foreground flag.
 */
package qa.zalmetia.com.zalmetia.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.branch.referral.Branch;

import java.util.ArrayList;

import qa.zalmetia.com.zalmetia.UserType.QABranchManager;
import qa.zalmetia.com.zalmetia.UserType.QAPushNotificationManager;

public class QALifecycleHandler implements Application.ActivityLifecycleCallbacks
{
   /**
    * These counters are static and never reset, so they total callbacks over all activities and
    * only their differences matter: A resumes (1,0), A pauses (1,1), B resumes (2,1) gives
    * foreground true.
    */
   private static int resumed;
   private static int paused;
   private static int started;
   private static int stopped;
   private static Branch branch = null;
   private static QALifecycleHandler obj = null;
   public static Intent mPendingIntent = null;
   String TAG = "QALifecycleHandler";
   /**
    * These names are compared with getClass().getName(), so moving or renaming these activities
    * without updating the strings lets them pass the filters below.
    */
   String CONTROLLER_CLASS = "qa.zalmetia.com.zalmetia.app.AppController";
   String SPLASH_CLASS = "qa.zalmetia.com.zalmetia.activities.QASplashActivity";
   String PUSHNOTIFICATION_CLASS = "qa.zalmetia.com.zalmetia.activities.PushNotificationHandlerActivity";


   public static QALifecycleHandler getInstance()
   {
      if (obj == null)
         obj = new QALifecycleHandler();
      return obj;
   }

   /**
    * Keeps the Branch from the first call, and the Context passed on later calls is ignored.
    */
   public static Branch getInstanceBranch(Context ctx)
   {
      if (branch == null)
         branch = Branch.getInstance(ctx);
      return branch;
   }

   public void onActivityCreated(Activity activity, Bundle savedInstanceState)
   {
      Log.v(TAG, "onActivityCreated");
   }

   public void onActivityDestroyed(Activity activity)
   {
      Log.v(TAG, "onActivityDestroyed");
   }

   public void onActivityPaused(Activity activity)
   {
      ++paused;
      Log.v(TAG, "onActivityPaused");
   }

   public void onActivityResumed(Activity activity)
   {
      ++resumed;
      Log.v(TAG, "onActivityResumed");
      // Overwritten on every resume, excluded activities included.
      mPendingIntent = activity.getIntent();


      // Deliver queued push notifications once a regular screen is shown
      if (!activity.getClass().getName().equals(SPLASH_CLASS) && !activity.getClass().getName().equals(PUSHNOTIFICATION_CLASS) && !activity.getClass().getName().equals(CONTROLLER_CLASS))
      {
         ArrayList<Bundle> notificationList = QAPushNotificationManager.getInstance(activity.getApplicationContext()).getPushNotifications();
         if (notificationList != null && notificationList.size() > 0)
         {
            for (int i = 0; i < notificationList.size(); i++)
            {
               QAPushNotificationManager.getInstance(activity.getApplicationContext()).processNotification(notificationList.get(i), true);
               // The post-decrement passes i and then steps it back, so the loop increment
               // revisits the same index.
               QAPushNotificationManager.getInstance(activity.getApplicationContext()).removeNotification(i--);
            }
         }

      }


      if (!activity.getClass().getName().equals(SPLASH_CLASS) && !activity.getClass().getName().equals(PUSHNOTIFICATION_CLASS) && !activity.getClass().getName().equals(CONTROLLER_CLASS))
      {
         Log.d(TAG, "onActivityResumed:::processNotification");
         QABranchManager.getInstance(activity.getApplicationContext()).processNotification(isApplicationInForeground());
      }


   }

   public void onActivitySaveInstanceState(Activity activity, Bundle outState)
   {

   }

   public void onActivityStarted(Activity activity)
   {
      ++started;
      Log.v(TAG, "onActivityStarted");
      // Runs before this activity's resume, so when one activity has paused and this one starts,
      // resumed equals paused and false is passed; onActivityResumed then calls again with true.
      if (!activity.getClass().getName().equals(SPLASH_CLASS) && !activity.getClass().getName().equals(PUSHNOTIFICATION_CLASS) && !activity.getClass().getName().equals(CONTROLLER_CLASS))
         QABranchManager.getInstance(activity.getApplicationContext()).processNotification(isApplicationInForeground());
   }

   public void onActivityStopped(Activity activity)
   {
      ++stopped;
      Log.v(TAG, "onActivityStopped");

   }

   public static boolean isApplicationVisible()
   {
      return started > stopped;
   }

   public static boolean isApplicationInForeground()
   {
      return resumed > paused;
   }

   public static Intent getPendingIntent()
   {
      return mPendingIntent;
   }
}
