// Stand-in for the Google Mobile Ads SDK banner view, which no registry here serves: a plain View
// that layouts can hold. Only the members that the app calls; it never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
