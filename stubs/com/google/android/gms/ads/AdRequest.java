// Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves.
// Only the members that the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
