/*
 * Plays ayah audio in the reader under Robolectric's media player shadow, recording every player
 * the app creates. A double tap on an ayah downloads its audio and that of the following ayahs and
 * marks each file in Audio_Quran. The test then registers each file's length, since nothing is
 * decoded here. Playing, moving to the next ayah and looping are checked through the newest
 * player's data source and playing state while the main looper's clock is advanced.
 */
package qa.zalmetia.com.zalmetia.quran;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.activities.QuranViewActivity;
import qa.zalmetia.com.zalmetia.bo.AudioBO;
import qa.zalmetia.com.zalmetia.data.DBAdapter;
import qa.zalmetia.com.zalmetia.data.QADataSource;
import qa.zalmetia.com.zalmetia.preferences.QAPrefrencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    /** An ayah's audio downloaded from the server and marked in Audio_Quran, played, next, looped. */
    @Test
    public void anAyahsAudioIsDownloadedPlayedAndLooped() throws Exception {
        AppFlow.freshInstall();
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer is collected as it is created, since the app makes its own players and
        // the test needs the one in use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        QAMainActivity home = Reading.home("listen@reader.example", "{quran_mode:'read'}", Reading.ONBOARDED);
        Reading.tapSurah(home, 1);
        QuranViewActivity viewer = AppFlow.follow();
        ViewPager pager = viewer.findViewById(R.id.view_pager_quran_text);
        AppFlow.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // A double tap on ayah 2 in read mode fetches the audio of it and the next 20 of the surah.
        PopupWindow menu = Reading.menuAt(pager, pager.findViewById(R.id.tv_quran_text_1), 1);
        // Downloads run in the background; ayah 7 being marked is taken as the end, since surah 1
        // has 7 ayahs.
        AppFlow.waitUntil(() -> audio(7).getDownloadStatus());
        for (int ayah = 2; ayah <= 7; ayah++) {
            // The player can't decode here: the test tells it each downloaded file's length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(ayah).getAudioPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        DBAdapter db = DBAdapter.getDBAdapterInstance(viewer);
        db.openDataBase();
        Cursor downloaded = db.selectRecordsFromDB("SELECT COUNT(*) FROM Audio_Quran WHERE Surah = 1 AND Downloaded = 1 AND Reciter = ?", new String[]{QAPrefrencesManager.selectedReciter});
        downloaded.moveToFirst();
        // Ayahs 2 to 7 give six rows for the selected reciter; ayah 1, before the tapped ayah, is
        // not among them.
        assertEquals(6, downloaded.getInt(0));
        downloaded.close();

        menu.getContentView().findViewById(R.id.ll_audio).performClick();
        // The newest player is the one the audio button started.
        MediaPlayer player = players.get(players.size() - 1);
        assertPlaying(player, 2);
        AppFlow.click(viewer, R.id.ll_next);
        assertPlaying(player, 3);
        AppFlow.click(viewer, R.id.rl_loop);
        assertEquals("2", ((TextView) viewer.findViewById(R.id.tv_audio_loop_count)).getText().toString());
        // After 1100 ms, past the 1000 ms length, ayah 3 is still the one playing because the loop
        // repeated it; 1000 ms more moves on to ayah 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying(player, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertPlaying(player, 4);
    }

    private static void assertPlaying(MediaPlayer player, int ayah) {
        // Compares the player's data source with the file path stored for that ayah.
        assertEquals(DataSource.toDataSource(audio(ayah).getAudioPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    /**
     * Looks up surah 1's audio row for this ayah and the reciter selected in preferences.
     */
    private static AudioBO audio(int ayah) {
        return QADataSource.getAudioFileStatus(1, ayah, QAPrefrencesManager.selectedReciter);
    }
}
