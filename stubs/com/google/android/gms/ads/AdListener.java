// Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves.
// Only the members that the app calls; the stand-in never fills an ad, so nothing is called back.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
