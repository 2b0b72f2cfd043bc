// Stand-in for the ad SDK's AdRequest (the ad service is not rebuilt here): a request with no
// content, since the stand-in InterstitialAd fetches nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
