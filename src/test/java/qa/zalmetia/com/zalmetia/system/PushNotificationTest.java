/*
 * Sends four group push types as messaging broadcasts and checks where each leads. In the
 * foreground each push starts the handler dialog; its yes button starts the invitation handler for
 * an invitation and the group screen for the others. The test then sets the lifecycle handler's
 * paused counter equal to its resumed counter, as though the app were in the background. Pushes
 * then start nothing, and once the home screen resumes the queued ones open. push builds and
 * delivers one message, drain drops the starts recorded so far, and expect checks the class of the
 * next start.
 */
package qa.zalmetia.com.zalmetia.system;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalmetia.qurancompanion.memorizequran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import qa.zalmetia.com.zalmetia.AppFlow;
import qa.zalmetia.com.zalmetia.activities.GroupActivity;
import qa.zalmetia.com.zalmetia.activities.GroupInvitationHandlerActivity;
import qa.zalmetia.com.zalmetia.activities.PushNotificationHandlerActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;
import qa.zalmetia.com.zalmetia.app.QALifecycleHandler;
import qa.zalmetia.com.zalmetia.data.QAGroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each group push opens its dialog and then its screen in the foreground, its screen when queued in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * One invitation and three other types: the background phase therefore expects three group
     * screens and one invitation handler.
     */
    private static final String[] TYPES = {"GROUP_INVITATION", "GROUP_JOINED", "GROUP_LEFT", "PROMOTED_TO_ADMIN"};

    @Test
    public void eachGroupPushOpensItsScreen() throws Exception {
        AppFlow.freshInstall();
        String token = AppFlow.account("Pushed", "push@d14.example", "secret12");
        String groupId = SystemFlow.group(token);
        // The account id goes into every push as its userId extra.
        String userId = SystemFlow.user(token).get("id").getAsString();
        QAMainActivity main = AppFlow.logIn("push@d14.example", "secret12");
        AppFlow.buy(main, main.findViewById(R.id.btn_main_subscribe));
        AppFlow.click(main, R.id.ll_groups);
        AppFlow.follow();
        // Opening the group list and waiting until the manager holds the group means every push
        // can name a group the app already knows.
        AppFlow.waitUntil(() -> QAGroupManager.getInstance().getGroup(groupId) != null);
        // Drops the starts the setup caused, so the first expect sees only the first push's
        // dialog.
        drain();

        for (String type : TYPES) {
            // The invitation comes without its own text, and shows its action's default one.
            boolean invitation = type.equals("GROUP_INVITATION");
            // For the invitation the text is null, so push leaves out the nm extra.
            push(type, userId, groupId, invitation ? null : "Group news: " + type);
            Intent shown = expect(PushNotificationHandlerActivity.class);
            if (invitation)
                assertEquals("You have received a group invitation. You want to check it out?", shown.getStringExtra("Message"));
            PushNotificationHandlerActivity dialog = AppFlow.open(shown);
            AppFlow.click(dialog, R.id.ll_yes_btn);
            // Yes leads to the invitation handler for GROUP_INVITATION and to the group screen for
            // the other three types.
            expect(type.equals("GROUP_INVITATION") ? GroupInvitationHandlerActivity.class : GroupActivity.class);
        }

        // Home: every screen of the app is paused, so pushes are posted and queued.
        Field resumed = QALifecycleHandler.class.getDeclaredField("resumed");
        Field paused = QALifecycleHandler.class.getDeclaredField("paused");
        resumed.setAccessible(true);
        paused.setAccessible(true);
        paused.setInt(null, resumed.getInt(null));
        NotificationManager notifications = (NotificationManager) AppFlow.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (String type : TYPES) {
            push(type, userId, groupId, "Group news: " + type);
        }
        assertNull(shadowOf(AppFlow.app()).peekNextStartedActivity());
        // All four background pushes leave a single notification posted.
        assertEquals(1, shadowOf(notifications).size());
        // The resume is what opens the queued pushes; idling the looper lets their starts run
        // before they are collected.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        for (Intent screen; (screen = shadowOf(AppFlow.app()).getNextStartedActivity()) != null; ) {
            opened.add(screen.getComponent().getClassName() + " " + screen.getStringExtra("group"));
        }
        // Sorting makes the order of starts irrelevant. GroupActivity sorts before
        // GroupInvitationHandlerActivity, and the invitation intent has no group extra, so it
        // reads "null".
        Collections.sort(opened);
        String group = GroupActivity.class.getName() + " " + groupId;
        assertEquals(Arrays.asList(group, group, group, GroupInvitationHandlerActivity.class.getName() + " null"), opened);
    }

    private static void push(String type, String userId, String groupId, String text) {
        // nt, action, userId and groupId always go on the push; nm is added only when text is
        // non-null. The looper is idled after each send so its effects land before the next check.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(AppFlow.app().getPackageName())
                .putExtra("nt", "Quran Companion").putExtra("action", type).putExtra("userId", userId).putExtra("groupId", groupId);
        AppFlow.app().sendBroadcast(text == null ? push : push.putExtra("nm", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drain() {
        // Consumes every recorded start, leaving the list empty.
        while (shadowOf(AppFlow.app()).getNextStartedActivity() != null) {
            // screens started before the push are not its screen
        }
    }

    private static Intent expect(Class<? extends Activity> screen) {
        // Fails unless the next started intent targets the given activity class, and returns the
        // intent for extra checks.
        Intent intent = AppFlow.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
