/*
 * Shows the splash layout for 1.5 seconds, then opens MainActivity and finishes itself. After that
 * it requests an interstitial ad that is built on this finishing activity and shown from its load
 * callback.
 */
package com.privolin.fingerbloodpressuremeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                // If the splash is already finishing, for example after Back is pressed during the
                // delay, MainActivity is not opened and no ad is requested.
                if (isFinishing()) return;
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
                finish();
                // This runs after finish(), so the ad load starts while the splash is closing and
                // MainActivity is starting.
                InterstitialAdmob();

            }
        }, 1500);
    }


    PublisherInterstitialAd interstitialAd;
    /**
     * Builds a fresh interstitial on each call, loads it with the unit id from resources, and
     * shows it once onAdLoaded fires and isLoaded confirms it is ready.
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
