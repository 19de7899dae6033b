// Stand-in for the Google Mobile Ads SDK class of this name, which no registry here serves.
// Only the members that the app calls.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
