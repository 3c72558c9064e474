/*
 * Drives the translation popup opened from the ayah menu on Al-Fatihah. It checks the shown ayah
 * and its English text, steps forward and back, and inspects the share intent. It then switches
 * translator through the settings dialog, after which a fresh popup shows the French text.
 * translate and text wrap the menu steps and the popup reads so each assertion stays one line.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * An ayah's translation, the next and previous ones, its share intent, and another
     * translator downloaded from the server and used.
     */
    @Test
    public void anAyahsTranslationIsShownSteppedSharedAndSwitched() throws Exception {
        AppFlow.freshInstall();
        QAMainActivity home = Reading.home("translate@reader.example", "{quran_mode:'read'}", Reading.ONBOARDED);
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Span index 1, the second ayah in page order, gives the popup for Ayah 2.
        PopupWindow translation = translate(pager);
        assertEquals("Al-Fatihah , Ayah 2", text(translation, R.id.tv_ayah_detail));
        assertEquals("[All] praise is [due] to Allah, Lord of the worlds", text(translation, R.id.tv_aya_translation));
        // Next moves the same popup to ayah 3's text, and previous returns it to ayah 2.
        translation.getContentView().findViewById(R.id.ll_next).performClick();
        assertEquals("The Entirely Merciful, the Especially Merciful", text(translation, R.id.tv_aya_translation));
        translation.getContentView().findViewById(R.id.ll_previous).performClick();
        assertEquals("Al-Fatihah , Ayah 2", text(translation, R.id.tv_ayah_detail));

        translation.getContentView().findViewById(R.id.tv_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, so the share is read from that
        // extra.
        Intent share = AppFlow.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share carries a JPEG stream and text that ends with details?id= and the app's
        // package name.
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + viewer.getPackageName()));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        translation.getContentView().findViewById(R.id.btn_translation_setting).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView translators = list.findViewById(R.id.translator_list);
        assertEquals("Muhammad Hamidullah (French)", translators.getAdapter().getItem(9));
        // Position and id 9 select the tenth entry, the French translator.
        translators.performItemClick(translators.getAdapter().getView(9, null, translators), 9, 9);
        // The choice is confirmed through the static selectedTranslator, which changes only once
        // the translator is in place.
        AppFlow.waitUntil(() -> "Muhammad Hamidullah (French)".equals(QAPrefrencesManager.selectedTranslator));
        list.findViewById(R.id.btn_done).performClick();
        // A new popup is opened so the text comes from the newly chosen translator.
        assertEquals("Louange à Allah, Seigneur de l'univers", text(translate(pager), R.id.tv_aya_translation));
    }

    private static PopupWindow translate(ViewPager pager) {
        // The menu is opened on span 1, and its translate item replaces it with the translation
        // popup.
        Reading.menuAt(pager, pager.findViewById(R.id.tv_quran_text_1), 1).getContentView().findViewById(R.id.ll_translate).performClick();
        return shadowOf(AppFlow.app()).getLatestPopupWindow();
    }

    /**
     * Reads a TextView inside the popup's content view by id.
     */
    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }
}
