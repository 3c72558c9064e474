package qa.zalmetia.com.zalmetia.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import qa.zalmetia.com.zalmetia.bo.UserInfoBO;

/**
 * Wraps the "Zalmetia" preference file. Most values are written under the key name plus the
 * user id, and read first under name plus email, then under name plus user id. With user id 42,
 * TRANSLATOR is written as "TRANSLATOR42".
 */
public class QAPrefrencesManager {

    /**
     * Filled from storage by the constructor, or empty if no id is stored. With an empty id the
     * suffixed keys equal the bare names, so they share keys with the unsuffixed setters.
     */
    public String userId = null;
    public String emailId = null;
    public static boolean is_privacy_enabled = false;

    public static class SharedPreferencesNames {

        //General
        public static final String APP_VERSION = "app_version";
        public static final String REFERRAL = "referral";

        /**
         * Used as a preference key, not a file. setCreateDB stores a boolean under this name plus
         * the user id.
         */
        public static final String CREATE_DB = "Quran_Combine.otf";

        //Tutorial
        public static final String TUTORIAL = "tutorial";
        public static final String TUTORIAL_AUDIO = "Tutorial_audio";
        public static final String TUTORIAL_SWIPE= "Tutorial_swipe";
        public static final String TUTORIAL_MEMORIZE = "Tutorial_memorize";

        //Login
        public static final String PRO_USER = "IS_PRO_USER";
        public static final String IS_TRIAL_EXPIRED = "IS_TRIAL_EXPIRED";
        public static final String SESSION_TOKEN = "session_token";
        public static final String IS_ALREADY_LOGGED = "is_already_logged";
        public static final String IS_HOME_OPEN_NOT_FIRST_TIME = "is_home_open_first_time";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "username";
        public static final String IMAGE_URL = "image_url";
        public static final String SOCAIL_TYPE_LOGGED_IN = "socail_type_logged_in";
        public static final String EMAIL = "EMAIL_USER";

        //Current State Keys
        public static final String CURRENTSTATE_AAYAH = "cs_aayah";
        public static final String CURRENTSTATE_SURAH = "cs_surah";
        public static final String CURRENTSTATE_JUZ = "cs_juz";
        public static final String CURRENTSTATE_PAGE = "cs_page";
        public static final String CURRENTSTATE_LAST_READ_AT = "cs_last_read_at";

        //App Rate
        public static final String APP_RATE = "APP_RATE";
        public static final String SHOW_RATE_DIALOG = "show_rate_dialog";

        /**
         * Prefix for a per-surah flag. Surah 2 for user id 42 becomes "surah_number_242".
         */
        public static final String SURAHNUMBER = "surah_number_";
        public static final String TRANSLATOR = "TRANSLATOR";
        public static final String RECITER = "RECITER";

        public static final String IS_PRIVACY_ENABLED = "IS_PRIVACY_ENABLED";

        //QuranDesign
        public static final String QURAN_DESIGN = "quran_design";
        public static final String QURAN_TYPE = "quran_type";

        //Onboarding
        public static final String ONBOARDING = "onboarding";
        public static final String ONBOARDING_QURAN_MODE = "ob_quran_mode";
        public static final String ONBOARDING_AYAH = "ob_ayah";
        public static final String ONBOARDING_REMINDER = "ob_reminder";
        public static final String ONBOARDING_PUSHNOTIFICATION_PERMISSION = "ob_notification";

        //nothanks
        public static final String nothanks_global_leadeboard = "nothanks_global_leaderboard";
        public static final String nothanks_group_leaderboard = "nothanks_group_leaderboard";
        public static final String nothanks_memorization = "nothanks_memorization";
        public static final String nothanks_challenges = "nothanks_challenges";

        //font factor
        public static final String font_factor = "font_factor";

    }

    /**
     * Defines names of SharedPreferencesSettings.
     */
    public static class SharedPreferencesSettings {

        /**
         * Default values.
         */
        public static final String DEFAULT_VALUE_STRING = "";
        public static final long DEFAULT_VALUE_LONG = 0L;
        public static final boolean DEFAULT_VALUE_BOOLEAN = false;
        public static final int DEFAULT_VALUE_INT = 0;
        public static final float DEFAULT_VALUE_FLOAT = 0F;

        /**
         * Custom values.
         */
        public static final int CUSTOM_VALUE_INT = -1;

        /**
         * SharedPreferencesSettings name and open mode.
         */
        public static final String NAME = "Zalmetia";
        public static final int MODE = Context.MODE_PRIVATE;
    }

    /**
     * Defines shared preferences mode.
     */
    public static class SharedPrefencesModes {

        public final static int MODE_PRIVATE = 0;

        public final static int MODE_WORLD_READABLE = 1;

        public final static int MODE_WORLD_WRITEABLE = 2;
    }

    private static QAPrefrencesManager instance;

    private Context mMain;

    /**
     * These defaults hold until the constructor replaces them from storage. They are also the
     * default passed to getSharedPreferenceStringByEmail, so a stored value equal to them is
     * treated as absent.
     */
    public static String selectedTranslator = "Yusuf Ali";
    public static String selectedReciter = "Saad Al-Ghamdi";

    private UserInfoBO userLoginInfoBO;

    /**
     * Rebuilds the cached login info from storage only when the cache is null.
     */
    public UserInfoBO getUserLoginInfoBO() {
        if (userLoginInfoBO == null) {
            userLoginInfoBO = getLoginPreference();
        }
        return userLoginInfoBO;
    }

    /**
     * The given context is kept for every later read and write. The per-user getters re-read the
     * user id and email from storage and overwrite these fields on each call.
     */
    public QAPrefrencesManager(Context pContext) {
        mMain = pContext;
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
        userLoginInfoBO = getLoginPreference();
        selectedTranslator = getSharedPreferenceStringByEmail(SharedPreferencesNames.TRANSLATOR, selectedTranslator);
        selectedReciter = getSharedPreferenceStringByEmail(SharedPreferencesNames.RECITER, selectedReciter);
    }

    /**
     * Only the first context passed is kept; later calls return the same instance and ignore their
     * context.
     */
    public static synchronized QAPrefrencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new QAPrefrencesManager(context);
        }
        return instance;
    }

    /**
     * Drops the singleton, so the next getInstance reloads ids, login info, translator and reciter
     * from storage.
     */
    public static void setQAPrefrencesManager() {
        instance = null;
    }

    /**
     * Set the Shared Preference against the shared preference name
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @param pValue                : int will be stored against the key
     */


    public void setSharedPreference(String pSharedPreferenceName, int pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        // The key is the name plus the current user id, e.g. "socail_type_logged_in42".
        editor.putInt(pSharedPreferenceName + userId, pValue);
        editor.commit();
    }

    /**
     * Expects a non-null userLoginInfoBO, since its getters are called directly.
     */
    public void setLoginPreference(UserInfoBO userLoginInfoBO, int socialType) {

        this.userLoginInfoBO = userLoginInfoBO;

        // This must be set before the writes below, because they build their keys from it.
        this.userId = userLoginInfoBO.getUser_id();

        // Stored under the bare "user_id" key, which getUserSharedPreferenceString reads. The
        // USER_ID write below also stores it under "user_id" plus the id.
        setUserSharedPreference(userLoginInfoBO.getUser_id());
        setEmailSharedPreference(userLoginInfoBO.getEmail());
        this.emailId = userLoginInfoBO.getEmail();


        setSharedPreference(SharedPreferencesNames.USER_NAME,
                userLoginInfoBO.getFullName());

        setSharedPreference(SharedPreferencesNames.USER_ID,
                userLoginInfoBO.getUser_id());

        setSharedPreference(SharedPreferencesNames.IMAGE_URL,
                userLoginInfoBO.getImage_url());

        setSharedPreferenceForAlreadyLogged(SharedPreferencesNames.IS_ALREADY_LOGGED,
                true);

        setSharedPreference(SharedPreferencesNames.SOCAIL_TYPE_LOGGED_IN,
                socialType);

        //Quran Design
        setSharedPreference(SharedPreferencesNames.QURAN_DESIGN,
                userLoginInfoBO.getQuran_design());

        setSharedPreference(SharedPreferencesNames.QURAN_TYPE,
                userLoginInfoBO.getQuran_type());
        this.userLoginInfoBO.setQuran_type(userLoginInfoBO.getQuran_type());

        //Pro User
        setSharedPreference(SharedPreferencesNames.PRO_USER,
                userLoginInfoBO.isProUser);

        setSharedPreference(SharedPreferencesNames.IS_TRIAL_EXPIRED, userLoginInfoBO.isTrialExpired);
        setSharedPreference(SharedPreferencesNames.SESSION_TOKEN, userLoginInfoBO.session_token);


    }

    public void setLoginPreferenceAfterConfirmation(UserInfoBO userLoginInfoBO) {
        // The ids come from storage, so the values below go under the stored user id, not the id
        // in the passed object.
        this.userId = getUserSharedPreferenceString();
        this.emailId = getEmailSharedPreferenceString();
        // Relies on the cached object, which the constructor always fills.
        this.userLoginInfoBO.setFullName(userLoginInfoBO.getFullName());
        this.userLoginInfoBO.setImage_url(userLoginInfoBO.getImage_url());
        this.userLoginInfoBO.setEmail(userLoginInfoBO.getEmail());

        setSharedPreference(SharedPreferencesNames.USER_NAME,
                userLoginInfoBO.getFullName());

        setSharedPreference(SharedPreferencesNames.USER_ID,
                userLoginInfoBO.getUser_id());

        setSharedPreference(SharedPreferencesNames.IMAGE_URL,
                userLoginInfoBO.getImage_url());

        // Saves the current static selections under this user's keys.
        setSharedPreference(SharedPreferencesNames.TRANSLATOR, selectedTranslator);
        setSharedPreference(SharedPreferencesNames.RECITER, selectedReciter);
        setSharedPreferenceForAlreadyLogged(SharedPreferencesNames.IS_ALREADY_LOGGED,
                true);

    }

    public void saveLoginPreference() {
        setSharedPreference(SharedPreferencesNames.USER_NAME,
                userLoginInfoBO.getFullName());

        setSharedPreference(SharedPreferencesNames.USER_ID,
                userLoginInfoBO.getUser_id());

        setSharedPreference(SharedPreferencesNames.IMAGE_URL,
                userLoginInfoBO.getImage_url());

        setSharedPreference(SharedPreferencesNames.QURAN_DESIGN,
                userLoginInfoBO.getQuran_design());

        // Re-reads the quran type through its getter, so a nonzero value under the email key is
        // copied to the user id key.
        setSharedPreference(SharedPreferencesNames.QURAN_TYPE,
                getSharedPreferenceInt(SharedPreferencesNames.QURAN_TYPE));

        setSharedPreference(SharedPreferencesNames.PRO_USER,
                userLoginInfoBO.isProUser);
        setSharedPreference(SharedPreferencesNames.IS_TRIAL_EXPIRED, userLoginInfoBO.isTrialExpired);
        setSharedPreference(SharedPreferencesNames.SESSION_TOKEN, userLoginInfoBO.session_token);
    }

    public void setMemorizationDialogPrefrence(int suraNumber) {
        setSharedPreference(SharedPreferencesNames.SURAHNUMBER + suraNumber,
                true);
    }

    public void setCreateDB() {
        setSharedPreference(SharedPreferencesNames.CREATE_DB,
                true);
    }

    /**
     * Builds a new object from storage and caches it. Missing values come back as "", 0 or false.
     */
    private UserInfoBO getLoginPreference() {
        UserInfoBO userLoginInfoBO = new UserInfoBO();
        this.userLoginInfoBO = userLoginInfoBO;

        userLoginInfoBO.setFullName(getSharedPreferenceString(
                SharedPreferencesNames.USER_NAME));
        userLoginInfoBO.setUser_id(getSharedPreferenceString(
                SharedPreferencesNames.USER_ID));
        userLoginInfoBO.setImage_url(getSharedPreferenceString(
                SharedPreferencesNames.IMAGE_URL));

        userLoginInfoBO.setQuran_design(getSharedPreferenceInt(SharedPreferencesNames.QURAN_DESIGN));

        userLoginInfoBO.setQuran_type(getSharedPreferenceInt(SharedPreferencesNames.QURAN_TYPE));

        userLoginInfoBO.isTrialExpired = getSharedPreferenceBoolean(SharedPreferencesNames.IS_TRIAL_EXPIRED);
        userLoginInfoBO.isProUser = getSharedPreferenceBoolean(SharedPreferencesNames.PRO_USER);
        userLoginInfoBO.session_token = getSharedPreferenceString(SharedPreferencesNames.SESSION_TOKEN);
        this.userLoginInfoBO = userLoginInfoBO;
        return this.userLoginInfoBO;
    }

    /**
     * Each key is removed under both the user id and email suffixes. The bare user_id and
     * EMAIL_USER keys, the other values and the cached fields are left as they are.
     */
    public void removeLoginPreferences() {
        removeSharedPrefrences(SharedPreferencesNames.USER_NAME);
        removeSharedPrefrences(SharedPreferencesNames.USER_ID);
        removeSharedPrefrences(SharedPreferencesNames.SESSION_TOKEN);
        setSharedPreferenceForAlreadyLogged(SharedPreferencesNames.IS_ALREADY_LOGGED,
                false);
    }

    public void setSharedPreference(String pSharedPreferenceName, long pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(pSharedPreferenceName + userId, pValue);
        editor.commit();
    }

    public void setSharedPreference(String pSharedPreferenceName, String pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(pSharedPreferenceName + userId, pValue);
        editor.commit();
        // Values may be session tokens, so only the key is printed
        System.out.println("EDITOR"+editor+" pKey"+pSharedPreferenceName);
    }

    /**
     * Set new Email Preference against key EMAIL_USER in default preference with name of SharedPreferencesSettings.NAME
     * @param pValue String email
     */
    public void setEmailSharedPreference(String pValue) {

        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        // Bare key with no user suffix, so one email is kept per device.
        editor.putString(SharedPreferencesNames.EMAIL, pValue);
        editor.commit();
    }

    /**
     * Get Email from Preference against key EMAIL_USER in default preference with name of SharedPreferencesSettings.NAME
     * @return email (blank if no email is set)
     */
    public String getEmailSharedPreferenceString() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.EMAIL, SharedPreferencesSettings.DEFAULT_VALUE_STRING);

    }

    /**
     * Set new User ID Preference against key user_id in default preference with name of SharedPreferencesSettings.NAME
     * @param userID String user id
     */
    public void setUserSharedPreference(String userID) {

        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(SharedPreferencesNames.USER_ID, userID);
        editor.commit();
    }

    /**
     * Get UserID from Preference against key user_id in default preference with name of SharedPreferencesSettings.NAME
     * @return String userID (blank if no user id is set)
     */
    public String getUserSharedPreferenceString() {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(SharedPreferencesNames.USER_ID, SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    /**
     * Set Preference with name of key pSharedPreferenceName plus the user id to Boolean value pValue in default preference with name of SharedPreferencesSettings.NAME
     * @param pSharedPreferenceName Preference key
     * @param pValue Preference Boolean value
     */
    public void setSharedPreference(String pSharedPreferenceName, boolean pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        // The key is the name plus the user id, so with no stored user it is just the bare name.
        editor.putBoolean(pSharedPreferenceName + userId, pValue);
        editor.commit();
    }

    /**
     * Set Preference with name of key pSharedPreferenceName to Boolean value pValue in default preference with name of SharedPreferencesSettings.NAME
     * @param pSharedPreferenceName Preference key
     * @param pValue Preference Boolean value
     */
    public void setSharedPreferenceForAlreadyLogged(String pSharedPreferenceName, boolean pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        // Bare key with no user suffix, so the flag is shared by every user on the device.
        editor.putBoolean(pSharedPreferenceName, pValue);
        editor.commit();
    }

    /**
     * Returns the Shared preferences value based on the provided key
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @return : int value stored against the key, or default value of int in case of no value present against given key.
     */
    public int getSharedPreferenceInt(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);

        // The ids are refreshed first because a login or logout may have changed them since the
        // last call.
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
        // A stored 0 under the email key counts as absent, so the user id key is read instead.
        return ((settings.getInt(pSharedPreferenceName + emailId, 0)) != 0 ? settings.getInt(pSharedPreferenceName + emailId, SharedPreferencesSettings.DEFAULT_VALUE_INT) : settings.getInt
                (pSharedPreferenceName + userId, SharedPreferencesSettings.DEFAULT_VALUE_INT));
    }

    /**
     * Returns the Shared preferences value based on the provided key
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @return : long value stored against the key, or default value of long in case of no value present against given key.
     */
    public long getSharedPreferenceLong(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
        // As with ints, a stored 0 under the email key falls through to the user id key.
        return ((settings.getLong(pSharedPreferenceName + emailId, 0)) != 0 ? settings.getLong(pSharedPreferenceName + emailId, SharedPreferencesSettings.DEFAULT_VALUE_LONG) : settings.getLong
                (pSharedPreferenceName + userId, SharedPreferencesSettings.DEFAULT_VALUE_LONG));
    }

    /**
     * Returns the Shared preferences value based on the provided key
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @return : String value stored against the key, or default value of String in case of no value present against given key.
     */
    public String getSharedPreferenceString(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
        // An empty string under the email key falls through to the user id key.
        return (!(settings.getString(pSharedPreferenceName + emailId, "").isEmpty()) ? settings.getString(pSharedPreferenceName + emailId, SharedPreferencesSettings.DEFAULT_VALUE_STRING) : settings.getString(pSharedPreferenceName
                + userId, SharedPreferencesSettings.DEFAULT_VALUE_STRING));
    }

    public String getSharedPreferenceStringByEmail(String pSharedPreferenceName, String defaultValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
       // A value equal to defaultValue under the email key counts as absent, so the user id key is
       // tried next.
       return (!(settings.getString(pSharedPreferenceName + emailId, defaultValue).equals(defaultValue)) ? settings.getString(pSharedPreferenceName + emailId, defaultValue) : settings.getString
               (pSharedPreferenceName + userId, defaultValue));
    }

    /**
     * Returns the Shared preferences value based on the provided key
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @return : Boolean value stored against the key, or default value of boolean in case of no value present against given key.
     */
    public boolean getSharedPreferenceBoolean(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
        // Only true under the email key wins. A stored false falls through to the user id key.
        return (settings.getBoolean(pSharedPreferenceName + emailId, false) ? settings.getBoolean(pSharedPreferenceName + emailId, SharedPreferencesSettings.DEFAULT_VALUE_BOOLEAN) : settings.getBoolean
                (pSharedPreferenceName + userId, SharedPreferencesSettings.DEFAULT_VALUE_BOOLEAN));
    }

    /**
     * Returns the Shared preferences value based on the provided key, or false when no session token is stored
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @return : Boolean value stored against the key, or default value of boolean in case of no value present against given key.
     */
    public boolean getSharedPreferenceBooleanForLogin(String pSharedPreferenceName) {
        userId = getUserSharedPreferenceString();
        emailId = getEmailSharedPreferenceString();
        SharedPreferences settings = mMain.getSharedPreferences
                (SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);

        // Reads the bare key with no user suffix, and only when a session token is stored;
        // otherwise returns false.
        if (!(getSharedPreferenceString(SharedPreferencesNames.SESSION_TOKEN).isEmpty())) {
            return settings.getBoolean(pSharedPreferenceName, false);
        } else
            return false;
    }

    /**
     * Removes the value against the provided key
     *
     * @param pSharedPreferenceName :Key against which the value needs to be removed.
     */
    public void removeSharedPrefrences(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        // apply writes asynchronously, and each removal is its own edit.
        settings.edit().remove(pSharedPreferenceName + userId).apply();
        settings.edit().remove(pSharedPreferenceName + emailId).apply();
    }

    /**
     * Set Preference with name of key pSharedPreferenceName to Boolean value pValue in default preference with name of SharedPreferencesSettings.NAME
     * @param pSharedPreferenceName Preference key
     * @param pValue Preference Boolean value
     */
    public void setSharedPreferenceWithoutEmail(String pSharedPreferenceName, boolean pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME, SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        // Bare key, the same storage as setSharedPreferenceForAlreadyLogged.
        editor.putBoolean(pSharedPreferenceName, pValue);
        editor.commit();
    }

    /**
     * Returns the Shared preferences value based on the provided key
     *
     * @param pSharedPreferenceName : Key for shared preference value
     * @return : Boolean value stored against the key, or default value of boolean in case of no value present against given key.
     */
    public boolean getSharedPreferenceWithoutEmail(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getBoolean(pSharedPreferenceName, false);
    }

    /**
     * Set the Shared Preference against the shared preference name
     * @param pSharedPreferenceName : Key for shared preference value
     * @param pValue : String will be stored against the key
     */
    public void setSharedPreferenceReferral(String pSharedPreferenceName, String pValue) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        SharedPreferences.Editor editor = settings.edit();

        // Bare key with no user suffix, so the value is shared by every user on the device.
        editor.putString(pSharedPreferenceName, pValue);
        editor.commit();
    }

    /**
     * Returns the Shared preferences value based on the provided key
     * @param pSharedPreferenceName	: Key for shared preference value
     * @return				        : String value stored against the key, or default value of String in case of no value present against given key.
     */
    public String getSharedPreferenceReferral(String pSharedPreferenceName) {
        SharedPreferences settings = mMain.getSharedPreferences(SharedPreferencesSettings.NAME,
                SharedPreferencesSettings.MODE);
        return settings.getString(pSharedPreferenceName, "");
    }


}
