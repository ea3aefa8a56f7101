package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request and its builder: what the builder is told is dropped,
 * since no ad is ever loaded.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignores its argument, where the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
