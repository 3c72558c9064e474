package qa.zalmetia.com.zalmetia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import qa.zalmetia.com.zalmetia.activities.OnBoardingActivity;
import qa.zalmetia.com.zalmetia.activities.QAMainActivity;

import static org.junit.Assert.assertEquals;

/**
 * The start: the launcher intent, as a user opens the app, on a fresh install and for a signed-in
 * user. Prints the screen it reaches and saves its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensOnBoardingOnAFreshInstall() throws Exception {
        AppFlow.freshInstall();
        Activity screen = AppFlow.launch();
        System.out.println("Started: " + screen.getClass().getName());
        AppFlow.savePicture(screen, "target/start.png");
        assertEquals(OnBoardingActivity.class, screen.getClass());
    }

    @Test
    public void launcherOpensTheHomeScreenForASignedInUser() throws Exception {
        AppFlow.freshInstall();
        AppFlow.account("Start User", "start@user.example", "secret12");
        AppFlow.logIn("start@user.example", "secret12");
        Activity screen = AppFlow.launch();
        System.out.println("Started: " + screen.getClass().getName());
        AppFlow.savePicture(screen, "target/start-signed-in.png");
        assertEquals(QAMainActivity.class, screen.getClass());
    }
}
