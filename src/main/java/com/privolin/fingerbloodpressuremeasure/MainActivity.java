/*
 * Home screen with a banner ad and two buttons. Both buttons start CalculationActivity with the
 * same intent and no extras, so the choice does not change the next screen.
 */
package com.privolin.fingerbloodpressuremeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

    Button btn_male, btn_female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the listeners are attached, since both buttons are looked up here.
        intilization();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btn_male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No extras are added, so CalculationActivity cannot tell which button was
                // pressed.
                Intent in = new Intent(getApplicationContext(), CalculationActivity.class);
                startActivity(in);
            }
        });

        btn_female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), CalculationActivity.class);
                startActivity(in);
            }
        });
    }


    public void intilization() {
        btn_male = findViewById(R.id.male);
        btn_female = findViewById(R.id.female);
    }

}
