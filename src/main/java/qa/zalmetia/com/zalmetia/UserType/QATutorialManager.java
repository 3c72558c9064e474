/*
 * Records which tutorial screens have been seen as bit flags in one int. runTutorial shows the
 * dialog for a given flag unless its bit is already set. isDone and markDone read the value from
 * the "tutorial" preference, falling back to the current user's state when the preference is -1 or
 * 0. markDone writes the new value to both places.
 */
package qa.zalmetia.com.zalmetia.UserType;

import android.content.Context;

import com.zalmetia.qurancompanion.memorizequran.R;

import qa.zalmetia.com.zalmetia.dialog.QuranViewTutorialDialog;
import qa.zalmetia.com.zalmetia.dialog.ReadMemoTutorialDialog;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

public class QATutorialManager {
    private static QATutorialManager obj = null;
    String TAG = "QATutorialManager";
    private Context mContext;

    public QATutorialManager(Context pContext) {
        mContext = pContext;
    }

    /**
     * Lazy, unsynchronized singleton: only the first call's context is kept.
     */
    public static QATutorialManager getInstance(Context mContext) {
        if (obj == null)
            obj = new QATutorialManager(mContext);

        return obj;
    }

    /**
     * Only four flags have dialogs; NONE, MEMORIZATION, GROUPS and SETTINGS do nothing.
     * runTutorial never calls markDone itself.
     */
    public void runTutorial(Context ctx, int QATutorialStateVal) {

        if (QATutorialStateVal == QATutorialState.SWITCH_QURAN_MODE) {
            if (!isDone(QATutorialState.SWITCH_QURAN_MODE)) {
                ReadMemoTutorialDialog rd = new ReadMemoTutorialDialog(ctx, R.layout.tutorial_read_memo_layout);
                rd.show();
            }
        } else if (QATutorialStateVal == QATutorialState.READ_MODE) {
            if (!isDone(QATutorialState.READ_MODE)) {
                QuranViewTutorialDialog qvt = new QuranViewTutorialDialog(ctx, 1, -1, QATutorialState.READ_MODE);
                qvt.show();
            }
        } else if (QATutorialStateVal == QATutorialState.MEMORIZE_MODE_IN_AAYAH) {
            if (!isDone(QATutorialState.MEMORIZE_MODE_IN_AAYAH)) {
                QuranViewTutorialDialog qvt = new QuranViewTutorialDialog(ctx, 2, 2, QATutorialState.MEMORIZE_MODE_IN_AAYAH);
                qvt.show();
            }
        } else if (QATutorialStateVal == QATutorialState.MEMORIZE_MODE_IN_PAGE) {
            if (!isDone(QATutorialState.MEMORIZE_MODE_IN_PAGE)) {
                QuranViewTutorialDialog qvt = new QuranViewTutorialDialog(ctx, 2, 0, QATutorialState.MEMORIZE_MODE_IN_PAGE);
                qvt.show();
            }
        }
    }

    /**
     * A preference of -1 or 0 counts as unset; for example, a preference of 0 with user tutorials
     * 24 returns 24.
     */
    public int getTutorialValue() {
        return (QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("tutorial") != -1 && QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("tutorial") != 0 ?
                QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("tutorial") : QAUserManager.getInstance().getCurrentUser().getCurrentState().getTutorials().intValue());
    }

    /**
     * Tests the bit by OR-ing it in: with value 24 (8|16), tutorial 16 gives 24, so it is done;
     * tutorial 32 gives 56, which is not 24, so it is not done.
     */
    public Boolean isDone(int tutorial) {
        int screenStatus = getTutorialValue() | tutorial;
        return screenStatus == getTutorialValue();
    }

    /**
     * With a stored value of 8, markDone(16) saves 24; marking an already set bit leaves the value
     * unchanged.
     */
    public void markDone(int tutorial) {
        int value;

        if (QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("tutorial") != -1 && QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("tutorial") != 0) {
            value = QAPrefrencesManager.getInstance(mContext).getSharedPreferenceInt("tutorial") | tutorial;
        } else {
            value = QAUserManager.getInstance().getCurrentUser().getCurrentState().getTutorials().intValue() | tutorial;
        }

        QAPrefrencesManager.getInstance(mContext).setSharedPreference("tutorial", value);

        QAUserManager.getInstance().getCurrentUser().getCurrentState().setTutorials(value);
    }

    /**
     * Each value is a distinct power of two, so flags combine with | without overlapping, and NONE
     * is the empty set.
     */
    public static class QATutorialState {
        public static int NONE = 0;
        public static int MEMORIZATION = 1;
        public static int GROUPS = 2;
        public static int SETTINGS = 4;
        public static int SWITCH_QURAN_MODE = 8;
        public static int READ_MODE = 16;
        public static int MEMORIZE_MODE_IN_AAYAH = 32;
        public static int MEMORIZE_MODE_IN_PAGE = 64;
    }
}
