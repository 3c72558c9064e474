/*
 * Holds values shared across the app: request codes, a network timeout, a folder on external
 * storage, font scale factors, a country lookup and CleverTap analytics names.
 * CURRENT_SURAH_NUMBER and IS_SYNC_REQUIRED are public mutable statics that any class can change.
 * The country helpers convert between ISO two-letter codes and English display names. getAll and
 * getName yield the same strings that getCode compares against, so a name picked from getAll maps
 * back to its code. The CleverTap names are plain strings with no link between them in code, so
 * each family of event, property and value is tied together only by its shared text prefix.
 */
package qa.zalmetia.com.zalmetia.helpers;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * App-wide constants: request codes, timeouts, paths, shared flags, font factors, the country
 * list and the CleverTap event and profile names.
 */
public class QAConstants {

    // Request codes of startActivityForResult, distinct from the other codes the screens use
    public static final int CHOOSE_FROM_GALLERY_REQUEST_TAG = 101;
    /**
     * Kept apart from 101 so a result handler can tell a camera photo from a gallery pick.
     */
    public static final int TAKE_PHOTO_REQUEST_TAG = 102;
    /**
     * Kept out of the 101–102 range, so a handler that checks all three codes matches exactly one
     * of them.
     */
    public static final int INAPP_REQUEST_TAG = 1001;

    // Volley timeout in milliseconds
    public static final int TIME_OUT_VALUE = 30000;

    // Folder of the profile photo (profile_pic.jpg) and of shared screenshots
    public static final String EXTERNAL_FILE_TEMP_PHOTO_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QuranCompanion/TempPhoto";

    // Surah open in the Quran view, 0 when none
    public static int CURRENT_SURAH_NUMBER = 0;

    // Set when local memorizations or lessons changed since the last sync
    public static boolean IS_SYNC_REQUIRED = false;

    // Quran page text size factors for the "1x", "2x" and "3x" font settings
    public static final float font_factor_text_1X = 1.0f;
    /**
     * Applied as a multiplier, a size of 20 becomes 24 here. The steps are not even: 2x is 20%
     * larger than 1x, not double.
     */
    public static final float font_factor_text_2X = 1.2f;
    /**
     * A size of 20 becomes 30 here, which is 50% larger than 1x and 25% larger than 2x.
     */
    public static final float font_factor_text_3X = 1.5f;

    /**
     * Countries by ISO 3166 two-letter code, with their English names.
     */
    public static class Countries {

        // Names sorted alphabetically, for the country spinner
        public static String[] getAll() {
            // Every code from the JDK list is turned into its English name, so the array is as
            // long as that list, which depends on the platform's Java version.
            ArrayList<String> names = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                // The code comes from the same list getName scans, and equalsIgnoreCase matches a
                // string to itself, so getName never returns null here.
                names.add(getName(code));
            }
            // Natural String order is case-sensitive and compares UTF-16 values, so a name
            // starting with a non-ASCII letter sorts after every name starting with Z.
            Collections.sort(names);
            // The array passed in has exactly the list's size, so toArray fills it and returns it
            // without allocating another.
            return names.toArray(new String[names.size()]);
        }

        // Null for an unknown code
        public static String getName(String code) {
            // The match ignores case, so "qa" and "QA" give the same name. equalsIgnoreCase
            // returns false for null, so a null code falls through to the end.
            for (String isoCode : Locale.getISOCountries()) {
                if (isoCode.equalsIgnoreCase(code)) {
                    // The name is always in English, whatever the device language, so the strings
                    // stay stable and match what getCode compares.
                    return new Locale("", isoCode).getDisplayCountry(Locale.ENGLISH);
                }
            }
            // Reached for null, empty or unknown codes.
            return null;
        }

        // Null for an unknown name
        public static String getCode(String name) {
            // This is the reverse of getName. Each ISO code is tried in turn and its English name
            // is rebuilt for the comparison.
            for (String isoCode : Locale.getISOCountries()) {
                // The comparison is exact and case-sensitive: "Qatar" gives "QA", but "qatar" or "
                // Qatar" gives null.
                if (new Locale("", isoCode).getDisplayCountry(Locale.ENGLISH).equals(name)) {
                    return isoCode;
                }
            }
            // Reached for null or for any text that getName would not produce, such as a name in
            // another language.
            return null;
        }
    }

    /**
     * Names are grouped by their use: Events holds event and property names, and Profile holds
     * user profile keys.
     */
    public static class CleverTap {

        // Event names, event property names and their values
        public static class Events {
            /**
             * Constants run alphabetically by name. Each family starts with an event, followed by
             * names that extend its text: "Login" leads to the property "Login Mode", and then to
             * the values "Login Mode Email" and "Login Mode Fb".
             */
            public static final String ADDED_PROFILE_PICTURE = "Added Profile Picture";
            public static final String ADDED_PROFILE_PICTURE_LOCATION = "Added Profile Picture Location";
            public static final String ADDED_PROFILE_PICTURE_LOCATION_ONBOARDING = "Added Profile Picture Location Onboarding";
            public static final String ADDED_PROFILE_PICTURE_LOCATION_PROFILE_SCREN = "Added Profile Picture Location Profile Scren";
            public static final String ADDED_PROFILE_PICTURE_NO = "Added Profile Picture No";
            public static final String ADDED_PROFILE_PICTURE_USED = "Added Profile Picture Used";
            public static final String ADDED_PROFILE_PICTURE_YES = "Added Profile Picture Yes";
            /**
             * The App Invite mode property has two values here: contacts or Facebook.
             */
            public static final String APP_INVITE = "App Invite";
            public static final String APP_INVITE_MODE = "App Invite Mode";
            public static final String APP_INVITE_MODE_CONTACTS = "App Invite Mode Contacts";
            public static final String APP_INVITE_MODE_FACEBOOK = "App Invite Mode Facebook";
            public static final String AUDIO_LISTENED_COUNT = "Audio Listened Count";
            public static final String AUDIO_LISTENED_MODE = "Audio Listened Mode";
            public static final String AUDIO_LISTNED = "Audio Listned";
            public static final String AUDIO_LISTNED_MODE_LISTEN = "Audio Listned Mode Listen";
            public static final String AUDIO_LISTNED_MODE_REPEATLOOP = "Audio Listned Mode Repeatloop";
            /**
             * The selection property takes the Memorize or Read value, the same pair used by the
             * font size, help and translation families.
             */
            public static final String AUDIO_SELECTED_SELECTION = "Audio Selected Selection";
            public static final String AUDIO_SELECTED_SELECTION_MEMORIZE = "Audio Selected Selection Memorize";
            public static final String AUDIO_SELECTED_SELECTION_READ = "Audio Selected Selection Read";
            /**
             * The location property of a canceled memorization takes Clear or Exit.
             */
            public static final String CANCELED_MEMORIZATION = "Canceled Memorization";
            public static final String CANCELED_MEMORIZATION_LOCATION = "Canceled Memorization Location";
            public static final String CANCELED_MEMORIZATION_LOCATION_CLEAR = "Canceled Memorization Location Clear";
            public static final String CANCELED_MEMORIZATION_LOCATION_EXIT = "Canceled Memorization Location Exit";
            /**
             * The daily goal family carries an aayah count, an Onboarding location, and a Set
             * property whose values are Skipped or Yes.
             */
            public static final String DAILY_READING_QURAN_GOAL = "Daily Reading Quran Goal";
            public static final String DAILY_READING_QURAN_GOAL_AAYAHS = "Daily Reading Quran Goal Aayahs";
            public static final String DAILY_READING_QURAN_GOAL_LOCATION = "Daily Reading Quran Goal Location";
            public static final String DAILY_READING_QURAN_GOAL_LOCATION_ONBOARDING = "Daily Reading Quran Goal Location Onboarding";
            public static final String DAILY_READING_QURAN_GOAL_SET = "Daily Reading Quran Goal Set";
            public static final String DAILY_READING_QURAN_GOAL_SET_SKIPPED = "Daily Reading Quran Goal Set Skipped";
            public static final String DAILY_READING_QURAN_GOAL_SET_YES = "Daily Reading Quran Goal Set Yes";
            /**
             * A font change carries its location (Memorize or Read), a selection, and a type that
             * says whether the size went up or down.
             */
            public static final String FONT_SIZE_CHANGED = "Font Size Changed";
            public static final String FONT_SIZE_CHANGED_LOCATION = "Font Size Changed Location";
            public static final String FONT_SIZE_CHANGED_LOCATION_MEMORIZE = "Font Size Changed Location Memorize";
            public static final String FONT_SIZE_CHANGED_LOCATION_READ = "Font Size Changed Location Read";
            public static final String FONT_SIZE_CHANGED_SELECTION = "Font Size Changed Selection";
            public static final String FONT_SIZE_CHANGED_TYPE = "Font Size Changed Type";
            public static final String FONT_SIZE_CHANGED_TYPE_DECREASE = "Font Size Changed Type Decrease";
            public static final String FONT_SIZE_CHANGED_TYPE_INCREASE = "Font Size Changed Type Increase";
            /**
             * A created group carries its name, surah, member count and where members came from:
             * Facebook or phone contacts.
             */
            public static final String GROUP_CREATED = "Group Created";
            public static final String GROUP_CREATED_FACEBOOK = "Group Created Facebook";
            public static final String GROUP_CREATED_MEMBERS = "Group Created Members";
            public static final String GROUP_CREATED_NAME = "Group Created Name";
            public static final String GROUP_CREATED_PHONE_CONTACTS = "Group Created Phone Contacts";
            public static final String GROUP_CREATED_SURAH = "Group Created Surah";
            /**
             * Initiated and canceled have no property names here, unlike Group Created and Group
             * Joined.
             */
            public static final String GROUP_CREATION_CANCELED = "Group Creation Canceled";
            public static final String GROUP_CREATION_INITIATED = "Group Creation Initiated";
            /**
             * A joined group carries name, surah, member count and a type, with no value strings
             * defined for the type.
             */
            public static final String GROUP_JOINED = "Group Joined";
            public static final String GROUP_JOINED_MEMBERS = "Group Joined Members";
            public static final String GROUP_JOINED_NAME = "Group Joined Name";
            public static final String GROUP_JOINED_SURAH = "Group Joined Surah";
            public static final String GROUP_JOINED_TYPE = "Group Joined Type";
            /**
             * A started guided lesson carries its length in days, its surah and its plan type.
             */
            public static final String GUIDED_LESSON_DAYS = "Guided Lesson Days";
            public static final String GUIDED_LESSON_STARTED = "Guided Lesson Started";
            public static final String GUIDED_LESSON_SURAH = "Guided Lesson Surah";
            public static final String GUIDED_LESSON_SURAH_PLAN_TYPE = "Guided Lesson Surah Plan Type";
            public static final String HELP_VIEWED = "Help Viewed";
            public static final String HELP_VIEWED_SELECTION = "Help Viewed Selection";
            public static final String HELP_VIEWED_SELECTION_MEMORIZE = "Help Viewed Selection Memorize";
            public static final String HELP_VIEWED_SELECTION_READ = "Help Viewed Selection Read";
            /**
             * The user type property of Left Group takes Admin or Regular, and NEW_ADMIN names the
             * property for who takes over.
             */
            public static final String LEFT_GROUP = "Left Group";
            public static final String LEFT_GROUP_NEW_ADMIN = "Left Group New Admin";
            public static final String LEFT_GROUP_USER_TYPE = "Left Group User Type";
            public static final String LEFT_GROUP_USER_TYPE_ADMIN = "Left Group User Type Admin";
            public static final String LEFT_GROUP_USER_TYPE_REGULAR = "Left Group User Type Regular";
            /**
             * A created lesson carries surah, start and end aayah, Quran design and script. A
             * memorized lesson carries the time spent.
             */
            public static final String LESSON_CANCELED = "Lesson Canceled";
            public static final String LESSON_CREATED = "Lesson Created";
            public static final String LESSON_CREATED_END_AAYAH = "Lesson Created End Aayah";
            public static final String LESSON_CREATED_QURAN_DESIGN = "Lesson Created Quran Design";
            public static final String LESSON_CREATED_QURAN_SCRIPT = "Lesson Created Quran Script";
            public static final String LESSON_CREATED_START_AAYAH = "Lesson Created Start Aayah";
            public static final String LESSON_CREATED_SURAH = "Lesson Created Surah";
            public static final String LESSON_MEMORIZED = "Lesson Memorized";
            public static final String LESSON_MEMORIZED_TIME_SPENT = "Lesson Memorized Time Spent";
            /**
             * The login mode values mirror the signup mode values: Email or Fb.
             */
            public static final String LOGIN = "Login";
            public static final String LOGIN_MODE = "Login Mode";
            public static final String LOGIN_MODE_EMAIL = "Login Mode Email";
            public static final String LOGIN_MODE_FB = "Login Mode Fb";
            public static final String LOGOUT = "Logout";
            /**
             * The location property of a quit memorization takes Doubletap or Exit.
             */
            public static final String MEMORIZATION_QUIT = "Memorization Quit";
            public static final String MEMORIZATION_QUIT_LOCATION = "Memorization Quit Location";
            public static final String MEMORIZATION_QUIT_LOCATION_DOUBLETAP = "Memorization Quit Location Doubletap";
            public static final String MEMORIZATION_QUIT_LOCATION_EXIT = "Memorization Quit Location Exit";
            public static final String ONBOARDING_COMPLETE = "Onboarding Complete";
            /**
             * A viewed popup carries a location (Challenges or Onboarding) and a name (Hasanah).
             */
            public static final String POPUP_VIEWED = "Popup Viewed";
            public static final String POPUP_VIEWED_CHALLENGES = "Popup Viewed Challenges";
            public static final String POPUP_VIEWED_LOCATION = "Popup Viewed Location";
            public static final String POPUP_VIEWED_NAME = "Popup Viewed Name";
            public static final String POPUP_VIEWED_NAME_HASANAH = "Popup Viewed Name Hasanah";
            public static final String POPUP_VIEWED_ONBOARDING = "Popup Viewed Onboarding";
            /**
             * A purchase carries amount, source (Android), id, and the subscription item with its
             * key.
             */
            public static final String PURCHASED_AMOUNT = "Purchased Amount";
            public static final String PURCHASED_FROM = "Purchased From";
            public static final String PURCHASED_FROM_ANDROID = "Purchased From Android";
            public static final String PURCHASED_ID = "Purchased Id";
            public static final String PURCHASED_ITEM_SUBSCRIPTION = "Purchased Item Subscription";
            public static final String PURCHASED_ITEM_SUBSCRIPTION_KEY = "Purchased Item Subscription Key";
            /**
             * The location of Purchase Now takes Expire Popup or Profile.
             */
            public static final String PURCHASE_NOW = "Purchase Now";
            public static final String PURCHASE_NOW_LOCATION = "Purchase Now Location";
            public static final String PURCHASE_NOW_LOCATION_EXPIRE_POPUP = "Purchase Now Location Expire Popup";
            public static final String PURCHASE_NOW_LOCATION_PROFILE = "Purchase Now Location Profile";
            /**
             * Design values cover the view styles and the Medina and Urdu layouts. The script
             * property has no values defined here.
             */
            public static final String QURAN_SELECTED = "Quran Selected";
            public static final String QURAN_SELECTED_DESIGN = "Quran Selected Design";
            public static final String QURAN_SELECTED_DESIGN_AYAHVIEW = "Quran Selected Design Ayahview";
            public static final String QURAN_SELECTED_DESIGN_BORDERS = "Quran Selected Design Borders";
            public static final String QURAN_SELECTED_DESIGN_FULLPAGEVIEW = "Quran Selected Design Fullpageview";
            public static final String QURAN_SELECTED_DESIGN_MEDINA = "Quran Selected Design Medina";
            public static final String QURAN_SELECTED_DESIGN_URDU13 = "Quran Selected Design Urdu13";
            public static final String QURAN_SELECTED_DESIGN_URDU15 = "Quran Selected Design Urdu15";
            public static final String QURAN_SELECTED_DESIGN_URDU17 = "Quran Selected Design Urdu17";
            public static final String QURAN_SELECTED_SCRIPT = "Quran Selected Script";
            /**
             * The usage interest answer is Memorize or Read, and its only location value is
             * Onboarding.
             */
            public static final String QURAN_USAGE_INTEREST = "Quran Usage Interest";
            public static final String QURAN_USAGE_INTEREST_ANSWERED = "Quran Usage Interest Answered";
            public static final String QURAN_USAGE_INTEREST_ANSWERED_MEMORIZE = "Quran Usage Interest Answered Memorize";
            public static final String QURAN_USAGE_INTEREST_ANSWERED_READ = "Quran Usage Interest Answered Read";
            public static final String QURAN_USAGE_INTEREST_LOCATION = "Quran Usage Interest Location";
            public static final String QURAN_USAGE_INTEREST_LOCATION_ONBOARDING = "Quran Usage Interest Location Onboarding";
            public static final String SAVED_MEMORIZATION_LESSON = "Saved Memorization Lesson";
            /**
             * Share mode values name the screen shared from: challenges, progress, leaderboards,
             * congratulation screens or translation.
             */
            public static final String SHARED = "Shared";
            public static final String SHARED_MODE = "Shared Mode";
            public static final String SHARED_MODE_CHALLENGES = "Shared Mode Challenges";
            public static final String SHARED_MODE_CHALLENGES_PROGRESS = "Shared Mode Challenges Progress";
            public static final String SHARED_MODE_GLOBAL_LEADERBOARD = "Shared Mode Global Leaderboard";
            public static final String SHARED_MODE_GROUP_LEADERBOARD = "Shared Mode Group Leaderboard";
            public static final String SHARED_MODE_MEMORIZATION_CONGRATS = "Shared Mode Memorization Congrats";
            public static final String SHARED_MODE_READING_CONGRATS = "Shared Mode Reading Congrats";
            public static final String SHARED_MODE_TRANSLATION = "Shared Mode Translation";
            /**
             * Signup carries its date, its mode (Email or Fb) and the trial expiry.
             */
            public static final String SIGNUP = "Signup";
            public static final String SIGNUP_DATE = "Signup Date";
            public static final String SIGNUP_MODE = "Signup Mode";
            public static final String SIGNUP_MODE_EMAIL = "Signup Mode Email";
            public static final String SIGNUP_MODE_FB = "Signup Mode Fb";
            public static final String SIGNUP_TRIAL_EXPIRY = "Signup Trial Expiry";
            /**
             * These Surah Opened names are properties only; no event string named just "Surah
             * Opened" is defined here.
             */
            public static final String SURAH_OPENED_CHALLENGES = "Surah Opened Challenges";
            public static final String SURAH_OPENED_LOCATION = "Surah Opened Location";
            public static final String SURAH_OPENED_MODE = "Surah Opened Mode";
            public static final String SURAH_OPENED_PROPERTY = "Surah Opened Property";
            /**
             * A surah read carries its number and its start and end aayah.
             */
            public static final String SURAH_READ = "Surah Read";
            public static final String SURAH_READ_END_AAYAH = "Surah Read End Aayah";
            public static final String SURAH_READ_NUMBER = "Surah Read Number";
            public static final String SURAH_READ_START_AAYAH = "Surah Read Start Aayah";
            /**
             * A single event with no properties; the Profile counter TOTAL_TIMES_SWIPE_USED has a
             * matching name.
             */
            public static final String SWIPE_USED = "Swipe Used";
            /**
             * The selection of a translation takes Memorize or Read.
             */
            public static final String TRANSLATION_SELECTED = "Translation Selected";
            public static final String TRANSLATION_SELECTED_SELECTION = "Translation Selected Selection";
            public static final String TRANSLATION_SELECTED_SELECTION_MEMORIZE = "Translation Selected Selection Memorize";
            public static final String TRANSLATION_SELECTED_SELECTION_READ = "Translation Selected Selection Read";
            /**
             * The only location value of Viewed Friend Progress is the group leaderboard.
             */
            public static final String VIEWED_FRIEND_PROGRESS = "Viewed Friend Progress";
            public static final String VIEWED_FRIEND_PROGRESS_LOCATION = "Viewed Friend Progress Location";
            public static final String VIEWED_FRIEND_PROGRESS_LOCATION_GROUP_LEADERBOARD = "Viewed Friend Progress Location Group Leaderboard";
            /**
             * The app location property takes Group or Leaderboard.
             */
            public static final String VIEW_PROGRESS = "View Progress";
            public static final String VIEW_PROGRESS_APP_LOCATION = "View Progress App Location";
            public static final String VIEW_PROGRESS_APP_LOCATION_GROUP = "View Progress App Location Group";
            public static final String VIEW_PROGRESS_APP_LOCATION_LEADERBOARD = "View Progress App Location Leaderboard";
        }

        // Profile property names; NAME, ID, EMAIL and NOTIFICATIONS_* use CleverTap's own keys
        public static class Profile {
            public static final String EMAIL = "Email";
            public static final String HASANAT_POINTS = "Hasanat Points";
            /**
             * The constant is called ID but its text is "Identity", so a search for the key text
             * will not find the constant name.
             */
            public static final String ID = "Identity";
            public static final String NAME = "Name";
            /**
             * The MSG- prefix marks the three channel opt-in keys: email, push and sms.
             */
            public static final String NOTIFICATIONS_EMAIL = "MSG-email";
            public static final String NOTIFICATIONS_PUSH = "MSG-push";
            public static final String NOTIFICATIONS_SMS = "MSG-sms";
            /**
             * Subscription properties cover plan, key, status, start, expiry and day.
             */
            public static final String SUBSCRIPTION_DAY = "Subscription Day";
            public static final String SUBSCRIPTION_EXPIRY = "Subscription Expiry";
            public static final String SUBSCRIPTION_KEY = "Subscription Key";
            public static final String SUBSCRIPTION_PLAN = "Subscription Plan";
            public static final String SUBSCRIPTION_START = "Subscription Start";
            public static final String SUBSCRIPTION_STATUS = "Subscription Status";
            /**
             * Counters named after events: groups created, joined and left match the Group
             * Created, Group Joined and Left Group event names.
             */
            public static final String TOTAL_GROUPS_CREATED = "Total Groups Created";
            public static final String TOTAL_GROUPS_JOINED = "Total Groups Joined";
            public static final String TOTAL_GROUPS_LEFT = "Total Groups Left";
            public static final String TOTAL_GUIDED_LESSON_STARTED = "Total Guided Lesson Started";
            public static final String TOTAL_INVITES_SENT = "Total Invites Sent";
            /**
             * Lesson counters split canceled, completed, created and memorized; only completed has
             * no event string of a similar name here.
             */
            public static final String TOTAL_LESSONS_CANCELED = "Total Lessons Canceled";
            public static final String TOTAL_LESSONS_COMPLETED = "Total Lessons Completed";
            public static final String TOTAL_LESSONS_CREATED = "Total Lessons Created";
            public static final String TOTAL_LESSONS_MEMORIZED = "Total Lessons Memorized";
            public static final String TOTAL_MEMORIZATION_QUIT = "Total Memorization Quit";
            public static final String TOTAL_PUBLIC_GROUPS_JOINED = "Total Public Groups Joined";
            public static final String TOTAL_TIMES_SWIPE_USED = "Total Times Swipe Used";
            /**
             * User Type stands alone, with no value strings defined in this class.
             */
            public static final String USER_TYPE = "User Type";
        }
    }
}
