package qa.zalmetia.com.zalmetia;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import qa.zalmetia.com.zalmetia.activities.OnBoardingActivity;

import static org.junit.Assert.assertEquals;

/**
 * The start: the launcher intent, as a user opens the app on a fresh install. Prints the screen
 * it reaches and saves its picture as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensOnBoardingOnAFreshInstall() throws Exception {
        AppFlow.freshInstall();
        Intent launcher = AppFlow.app().getPackageManager().getLaunchIntentForPackage(AppFlow.app().getPackageName());
        AppFlow.open(launcher);
        Activity screen = AppFlow.follow();
        System.out.println("Started: " + screen.getClass().getName());
        AppFlow.savePicture(screen, "target/start.png");
        assertEquals(OnBoardingActivity.class, screen.getClass());
    }
}
