/*
 * Checks under Robolectric that the launcher activity waits exactly 1500 ms on the main looper's
 * clock, then starts MainActivity and finishes, and that both buttons on that start screen open
 * CalculationActivity. The first test finds the launcher through the package's launch intent
 * instead of naming a class, so it follows whatever the manifest declares, then casts it to
 * Splash. The started intent is then used to build MainActivity, so the test runs the same
 * hand-over that a device would.
 */
package com.privolin.fingerbloodpressuremeasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher from the manifest, then the start screen and its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashForOneAndAHalfSecondsThenOpensStartScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The clock is read before setup, so the time setup itself uses counts toward the wait.
        long created = SystemClock.uptimeMillis();
        Splash splash = (Splash) Robolectric.buildActivity(launcher, launch).setup().get();

        // Idles to 1 ms short of the 1.5 s mark. For example, if setup used 0 ms this idles 1499
        // ms, and nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // This last millisecond reaches 1500 ms, so the delayed start must have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(splash.interstitialAd);

        // MainActivity is built from the very intent Splash sent, so anything that intent carries
        // reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.btn_male.isShown());
        assertTrue(main.btn_female.isShown());
    }

    @Test
    public void bothStartScreenButtonsOpenTheScanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.adView));

        // getNextStartedActivity removes the intent it returns, so the second check below sees
        // only the female button's launch.
        main.btn_male.performClick();
        assertEquals(CalculationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.btn_female.performClick();
        assertEquals(CalculationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
