/*
 * Drives CalculationActivity's scanner through touch events, key events and clicks, then checks
 * its text fields, backgrounds, the shadowed media players and the vibrator. Before each test,
 * openScanner gives every sound a fixed length and makes the four players keep state rules, so a
 * call in the wrong state shows up in the PREPARED and STOPPED checks. Timing comes from the main
 * looper: idle moves its clock and runs the tasks that fall due, while runFirstFrames steps one
 * task at a time to act as a press too short for any delay. A finished scan is checked against one
 * of three numeric bands, chosen by the activity's band field.
 */
package com.privolin.fingerbloodpressuremeasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

/** The scanner screen, driven through its own views. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Built fresh for each test. The helpers read its package-visible views and players.
     */
    private CalculationActivity activity;

    @Before
    public void openScanner() {
        // Host set-up: Robolectric decodes no sound file, so it is told each sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(10000, 0));
        activity = Robolectric.buildActivity(CalculationActivity.class).setup().get();
        // As on a device, a call in a wrong state moves the player to its error state.
        for (MediaPlayer player : players()) {
            shadowOf(player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        }
    }

    private MediaPlayer[] players() {
        return new MediaPlayer[] {activity.mpstart, activity.mptick, activity.mpend, activity.mpfinish};
    }

    /**
     * Sends one event at (10,10) straight to the scan view. A hold lasts only as long as the
     * looper clock moved between the down event and the up event. The event is recycled because
     * obtain takes it from a shared pool.
     */
    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        activity.scan.dispatchTouchEvent(event);
        event.recycle();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A press shorter than any idle: runs tasks one at a time until the line and counter move. */
    private void runFirstFrames() {
        // Stops after 20 tasks, so a run in which the line animation never starts or the systolic
        // counter stays at "00" ends instead of looping.
        for (int i = 0; i < 20 && (!activity.animMove.hasStarted() || text(activity.sys).equals("00")); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Holds for 2500 ms of looper time, the length the full-scan test treats as a complete scan.
     */
    private void longHold() {
        touch(MotionEvent.ACTION_DOWN);
        idle(2500);
        touch(MotionEvent.ACTION_UP);
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    private int resId(Drawable drawable) {
        // Backgrounds are compared by the resource id they were loaded from, because drawable
        // objects are new instances.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    @Test
    public void opensWithZeroesInTheDigitalFontAndABlinkingScanner() {
        for (TextView field : new TextView[] {activity.sys, activity.dsys, activity.hrate}) {
            assertEquals("00", text(field));
            assertSame(activity.digitalFont, field.getTypeface());
        }
        // assertSame would also pass if the font and the typefaces were all null, so this check is
        // what proves a font was loaded.
        assertNotNull(activity.digitalFont);
        assertEquals(string(R.string.tag0), text(activity.message));
        assertSame(activity.animBlink, activity.scan.getAnimation());
        for (MediaPlayer player : players()) {
            assertEquals(State.PREPARED, shadowOf(player).getState());
        }
    }

    @Test
    public void soundToggleFlipsItsBackgroundAndWhetherAPressPlays() {
        // On a fresh screen, the first click mutes presses and shows btn_soundon. The second click
        // restores sound and shows btn_soundoff.
        activity.btn_sound.performClick();
        assertEquals(R.drawable.btn_soundon, resId(activity.btn_sound.getBackground()));
        touch(MotionEvent.ACTION_DOWN);
        runFirstFrames();
        touch(MotionEvent.ACTION_UP);
        // mpfinish is not checked here, since a short press never reaches a result.
        for (MediaPlayer player : new MediaPlayer[] {activity.mpstart, activity.mptick, activity.mpend}) {
            assertFalse(player.isPlaying());
        }

        activity.btn_sound.performClick();
        assertEquals(R.drawable.btn_soundoff, resId(activity.btn_sound.getBackground()));
        touch(MotionEvent.ACTION_DOWN);
        assertTrue(activity.mpstart.isPlaying());
        assertTrue(activity.mptick.isPlaying());
        runFirstFrames();
        touch(MotionEvent.ACTION_UP);
        assertTrue(activity.mpend.isPlaying());
    }

    @Test
    public void vibrationToggleFlipsItsBackgroundAndWhetherAPressVibrates() {
        activity.btn_viberation.performClick();
        // With vibration off, the press must not vibrate. The second click turns it back on and
        // shows btn_viboff.
        assertEquals(R.drawable.btn_vibon, resId(activity.btn_viberation.getBackground()));
        touch(MotionEvent.ACTION_DOWN);
        assertFalse(shadowOf(activity.vibrat).isVibrating());
        touch(MotionEvent.ACTION_UP);

        activity.btn_viberation.performClick();
        assertEquals(R.drawable.btn_viboff, resId(activity.btn_viberation.getBackground()));
        touch(MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(activity.vibrat).isVibrating());
        // A press vibrates for 2500 ms, the same length as the hold the full-scan tests use.
        assertEquals(2500, shadowOf(activity.vibrat).getMilliseconds());
    }

    @Test
    public void longHoldScansThenShowsValuesFromOneBandAndTwoHoldsGiveTwoResults() {
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(string(R.string.tag2), text(activity.message));
        assertTrue(activity.mpstart.isPlaying());
        assertTrue(activity.mptick.isPlaying());
        assertTrue(shadowOf(activity.vibrat).isVibrating());
        assertTrue(((AnimationDrawable) activity.fmmoving.getBackground()).isRunning());
        runFirstFrames();
        assertNotEquals("00", text(activity.sys));
        // While the scan is running, the pulse field is expected to show the same moving number as
        // the systolic field.
        assertEquals(text(activity.sys), text(activity.hrate));

        idle(2500);
        touch(MotionEvent.ACTION_UP);
        assertResultInBand();
        assertTrue(activity.mpfinish.isPlaying());
        PublisherInterstitialAd requested = activity.interstitialAd;
        assertNotNull(requested);
        // After a result the scan view stays disabled for 1000 ms of looper time, then takes
        // touches again.
        assertFalse(activity.scan.isEnabled());
        idle(1000);
        assertTrue(activity.scan.isEnabled());

        longHold();
        assertResultInBand();
        // A second full scan must request a new interstitial, not reuse the first one.
        assertNotSame(requested, activity.interstitialAd);
    }

    private void assertResultInBand() {
        assertEquals(string(R.string.tag3), text(activity.message));
        int ss = Integer.parseInt(text(activity.sys));
        int ds = Integer.parseInt(text(activity.dsys));
        int pr = Integer.parseInt(text(activity.hrate));
        // Each row is systolic min and max, diastolic min and max, pulse min and max. For example,
        // band 2 needs systolic 71–119, diastolic 61–79 and pulse 61–74, all inclusive.
        int[][] bands = {{70, 89, 40, 59, 45, 59}, {71, 119, 61, 79, 61, 74}, {121, 189, 81, 99, 75, 84}};
        // band is 1-based. Any value outside 1–3 throws an ArrayIndexOutOfBoundsException here
        // instead of failing an assertion.
        int[] band = bands[activity.band - 1];
        assertTrue("systolic " + ss, ss >= band[0] && ss <= band[1]);
        assertTrue("diastolic " + ds, ds >= band[2] && ds <= band[3]);
        assertTrue("pulse " + pr, pr >= band[4] && pr <= band[5]);
    }

    @Test
    public void shortPressResetsTheFieldsAndBlinksAgain() {
        // A press lasting only a few tasks is released before any scan result can appear.
        touch(MotionEvent.ACTION_DOWN);
        runFirstFrames();
        touch(MotionEvent.ACTION_UP);
        for (TextView field : new TextView[] {activity.sys, activity.dsys, activity.hrate}) {
            assertEquals("00", text(field));
        }
        assertEquals(string(R.string.tag1), text(activity.message));
        assertTrue(activity.mpend.isPlaying());
        assertSame(activity.animBlink, activity.scan.getAnimation());
        assertFalse(activity.animBlink.hasStarted()); // restarted: it waits for its first frame
        assertTrue(activity.scan.isEnabled());
    }

    @Test
    public void backStopsEveryPlayerRequestsAnInterstitialAndCloses() {
        longHold();
        PublisherInterstitialAd afterScan = activity.interstitialAd;
        // Back is sent as a down event then an up event, as a device sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        for (MediaPlayer player : players()) {
            assertEquals(State.STOPPED, shadowOf(player).getState());
        }
        // Closing requests a new interstitial, separate from the one made after the scan.
        assertNotSame(afterScan, activity.interstitialAd);
        assertTrue(activity.isFinishing());
    }
}
