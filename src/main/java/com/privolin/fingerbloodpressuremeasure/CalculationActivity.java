/*
 * Runs a hold-to-scan screen. Holding the thumb image starts a sweep animation, sounds, vibration
 * and a fast counter on the three readouts. A CountDownTimer sets longclicked once the hold passes
 * 2.5 seconds. When an animation ends, onAnimationEnd checks that flag: if it is set, it fills
 * systolic, diastolic and pulse with random numbers from one of three bands and requests an
 * interstitial ad; if not, it resets the readouts to "00". Fields shared by the touch listener,
 * the Handler runnable and the animation callback tie these steps together, and the sound players
 * live from onCreate until onDestroy releases them.
 */
package com.privolin.fingerbloodpressuremeasure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Random;

public class CalculationActivity extends Activity implements Animation.AnimationListener {

    TextView sys, dsys, hrate, message;
    Button btn_sound, btn_viberation;
    /**
     * These are boxed Booleans compared with == true, which unboxes them. Only vibchecker gets a
     * value here; soundchaker is set in onCreate before any listener can read it.
     */
    Boolean soundchaker, thumb_checker, vibchecker = true;
    Typeface digitalFont, robotoFont;
    ImageView scan, fmmoving, line;
    TransitionDrawable transition;
    CountDownTimer timer;
    Animation animBlink, animMove;
    RelativeLayout scanerbg;
    private boolean isBlinking = true;
    int count = 0;
    int num;
    Vibrator vibrat;
    // Timer state
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private boolean longclicked = false;
    MediaPlayer mpend, mpstart, mptick, mpfinish, mpbtn;

    public Handler customHandler = new Handler();
    /**
     * Shows the running total of hold time (timeSwapBuff plus the current press) on all three
     * readouts. It keeps re-posting itself until removeCallbacks stops it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Only the last two digits of the elapsed milliseconds are shown, so 1234 ms displays
            // as 34 and the value always stays in 0..99.
            int milliseconds = (int) (updatedTime % 100);

            sys.setText("" + milliseconds);
            dsys.setText("" + milliseconds);
            hrate.setText("" + milliseconds);

            // A zero delay queues the next run straight away, so the readouts update on every pass
            // of the main loop while a press lasts.
            customHandler.postDelayed(this, 0);
        }

    };
    AnimationDrawable frameAnimation;
    Double cel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation);
        intlization();
        // Banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Fonts
        robotoFont = Typeface.createFromAsset(getAssets(), "robotoconlight.ttf");
        digitalFont = Typeface.createFromAsset(getAssets(), "digitals.TTF");
        sys.setTypeface(digitalFont);
        dsys.setTypeface(digitalFont);
        hrate.setTypeface(digitalFont);
        // Here true means sound is on: each btn_sound click flips the flag and swaps the button
        // background.
        soundchaker = true;
        // Animation
        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);
        vibrat = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Sounds
        mpstart = MediaPlayer.create(getApplicationContext(), R.raw.begin);
        mptick = MediaPlayer.create(getApplicationContext(), R.raw.tick);
        mpend = MediaPlayer.create(getApplicationContext(), R.raw.end);
        mpfinish = MediaPlayer.create(getApplicationContext(), R.raw.finish);

        // isBlinking is true on every new instance, so the blink starts once per onCreate.
        // animBlink must be loaded here because a short press later restarts it and would
        // otherwise hit null.
        if (isBlinking) {
            animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            animBlink.setAnimationListener(this);
            scan.startAnimation(animBlink);
            isBlinking = false;
        }

        btn_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (soundchaker == true) {
                    btn_sound.setBackgroundResource(R.drawable.btn_soundon);
                    soundchaker = false;
                } else if (soundchaker == false) {
                    btn_sound.setBackgroundResource(R.drawable.btn_soundoff);
                    soundchaker = true;
                }
            }
        });

        btn_viberation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vibchecker == true) {
                    btn_viberation.setBackgroundResource(R.drawable.btn_vibon);
                    vibchecker = false;
                } else if (vibchecker == false) {
                    btn_viberation.setBackgroundResource(R.drawable.btn_viboff);
                    vibchecker = true;
                }
            }
        });

        // Touching the thumb area
        scan.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // The timer finishes after 2500 ms, and its 3000 ms interval is longer
                        // than that, so onTick does no periodic work. onFinish sets longclicked
                        // and restarts itself, so the flag turns on after 2.5 s of holding and
                        // stays on until ACTION_UP cancels the timer. The field is replaced on
                        // every ACTION_DOWN.
                        timer = new CountDownTimer(2500, 3000) {
                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {
                                timer.start();
                                longclicked = true;
                            }
                        };


                        timer.start();
                        // The end of this sweep animation triggers onAnimationEnd, which decides
                        // whether results are shown.
                        line.startAnimation(animMove);
                        message.setText(getResources().getString(R.string.tag2));
                        fmmoving.setBackgroundResource(R.mipmap.f1);
                        if (soundchaker == true) {
                            mpstart.start();
                            mptick.start();
                        } else {
                            // pause is called only on players that are playing, so a muted press
                            // leaves idle players untouched.
                            if (mpstart.isPlaying()) mpstart.pause();
                            if (mptick.isPlaying()) mptick.pause();
                        }
                        if (vibchecker) {
                            // The vibration lasts 2500 ms, the same length as the hold timer.
                            vibrat.vibrate(2500);
                        } else {
                            vibrat.cancel();
                        }
                        // Timer
                        startTime = SystemClock.uptimeMillis();
                        customHandler.postDelayed(updateTimerThread, 0);
                        start_radioanimation();

                    }
                    break;
                    case MotionEvent.ACTION_UP: {

                        line.clearAnimation();
                        stop_radioanimation();
                        thumb_checker = true;
                        // Timer
                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                        vibrat.cancel();
                        if (mptick.isPlaying()) mptick.pause();
                        timer.cancel();

                        // longclicked means the hold reached 2.5 s. The thumb area is then
                        // disabled for 1000 ms so a new press cannot start at once. A shorter hold
                        // restarts the blink and clears the readouts instead.
                        if (longclicked) {
                            longclicked = false;
                            scan.setEnabled(false);
                            Handler myanimationHandler = new Handler();
                            myanimationHandler.postDelayed(new Runnable() {
                                public void run() {
                                    scan.setEnabled(true);
                                }
                            }, 1000);
                        } else {
                            scan.startAnimation(animBlink);
                            thumb_checker = false;
                            message.setText(getResources().getString(R.string.tag1));
                            timeSwapBuff += timeInMilliseconds;
                            customHandler.removeCallbacks(updateTimerThread);
                            sys.setText("00");
                            dsys.setText("00");
                            hrate.setText("00");
                        }

                    }
                    break;
                }
                // Returning true consumes the event, so this listener keeps receiving the rest of
                // the gesture, including ACTION_UP.
                return true;
            }
        });
        // Consuming the long click here stops any default long-press handling. The hold itself is
        // timed by the touch listener.
        scan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Must run after setContentView and before any other use of these view fields, because
     * onCreate and the listeners read them without null checks.
     */
    public void intlization() {
        sys = findViewById(R.id.systolic);
        dsys = findViewById(R.id.dysystolic);
        hrate = findViewById(R.id.puls);
        message = findViewById(R.id.txt_scannermsg);
        line = findViewById(R.id.line);
        scan = findViewById(R.id.scanner);
        fmmoving = findViewById(R.id.temper);
        btn_sound = findViewById(R.id.sound1);
        btn_viberation = findViewById(R.id.vib1);
        sys.setText("00");
        dsys.setText("00");
        hrate.setText("00");
        message.setText(getResources().getString(R.string.tag0));
    }

    /**
     * The cast assumes fmanmater is an AnimationDrawable resource; this sets it as the background
     * and starts its frames.
     */
    public void start_radioanimation() {
        fmmoving.setBackgroundResource(R.drawable.fmanmater);
        AnimationDrawable anim = (AnimationDrawable) fmmoving.getBackground();
        anim.start();
    }

    /**
     * Stops the frame animation and then replaces the background with the static f1 image.
     */
    public void stop_radioanimation() {
        fmmoving.setBackgroundResource(R.drawable.fmanmater);
        AnimationDrawable anim = (AnimationDrawable) fmmoving.getBackground();
        anim.stop();
        fmmoving.setBackgroundResource(R.mipmap.f1);
    }


    /**
     * Stops every sound and requests an interstitial on this activity before the normal back
     * handling finishes it.
     */
    @Override
    public void onBackPressed() {
        mptick.stop();
        mpfinish.stop();
        mpstart.stop();
        mpend.stop();
        InterstitialAdmob();
        super.onBackPressed();
    }

    /**
     * Each player is stopped and then released, so none of them can be used after this point.
     */
    @Override
    protected void onDestroy() {
        mptick.stop();
        mpfinish.stop();
        mpstart.stop();
        mpend.stop();
        mptick.release();
        mpfinish.release();
        mpstart.release();
        mpend.release();
        super.onDestroy();
    }

    int band;
    public Random ran;
    int ds, ss, pr;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Both animMove and animBlink use this activity as their listener, so this runs when either
     * one ends. In every case it first adds the press time to the total and stops the counter.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Timer
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        ran = new Random();
        // band is 1, 2 or 3 and picks one of three value bands.
        band = ran.nextInt(3) + 1;
        if (longclicked) {
            stop_radioanimation();
            if (soundchaker == true) {
                mpfinish.start();
                if (mptick.isPlaying()) mptick.pause();
            } else {
                if (mptick.isPlaying()) mptick.pause();
                if (mpfinish.isPlaying()) mpfinish.pause();
            }
            // nextInt(n) returns 0..n-1. Band 1 gives diastolic 40–59, systolic 70–89, pulse
            // 45–59. Band 2 gives diastolic 61–79, systolic 71–119, pulse 61–74. Band 3 gives
            // diastolic 81–99, systolic 121–189, pulse 75–84. For example, in band 2 nextInt(19)
            // returns 0..18, so ds = 61..79.
            if (band == 1) {
                ds = ran.nextInt(20) + 40;
                ss = ran.nextInt(20) + 70;
                pr = ran.nextInt(15) + 45;
                fmmoving.setBackgroundResource(R.mipmap.f4);
                message.setText(getResources().getString(R.string.tag3));
            }
            if (band == 2) {
                ds = ran.nextInt(19) + 61;
                ss = ran.nextInt(49) + 71;
                pr = ran.nextInt(14) + 61;
                message.setText(getResources().getString(R.string.tag3));
                fmmoving.setBackgroundResource(R.mipmap.f4);
            }
            if (band == 3) {
                ds = ran.nextInt(19) + 81;
                ss = ran.nextInt(69) + 121;
                pr = ran.nextInt(10) + 75;
                fmmoving.setBackgroundResource(R.mipmap.f4);
                message.setText(getResources().getString(R.string.tag3));
            }


            diastolicText = String.valueOf(ds);
            systolicText = String.valueOf(ss);
            pulseText = String.valueOf(pr);


            // ss goes to the systolic field and ds to the diastolic one.
            sys.setText(systolicText);
            dsys.setText(diastolicText);
            hrate.setText(pulseText);


            // An interstitial is requested only after a completed hold; the short-hold branch
            // never requests one.
            InterstitialAdmob();
        } else {
            // The hold ended before the timer fired: the end sound plays if sound is on, and the
            // screen returns to the retry message with zeroed readouts.
            if (soundchaker == true) {
                mpend.start();
            } else {
                if (mpend.isPlaying()) mpend.pause();
            }
            sys.setText("00");
            dsys.setText("00");
            hrate.setText("00");
            message.setText(getResources().getString(R.string.tag1));
            stop_radioanimation();
        }
    }

    String diastolicText;
    String systolicText;
    String pulseText;

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
     PublisherInterstitialAd interstitialAd;
    /**
     * Each call replaces interstitialAd with a new ad, loads it with the unit id from resources,
     * and shows it from onAdLoaded once isLoaded confirms it is ready.
     */
    public void InterstitialAdmob() {
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intersitial_add));
        // Interstitial ad unit id
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }
}
