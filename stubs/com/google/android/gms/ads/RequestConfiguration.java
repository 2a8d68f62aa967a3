/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.RequestConfiguration (not served by Maven
 * Central): the settings applied to every ad request, here only the test devices.
 */
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static final class Builder {

        /** Marks devices as test devices; the stand-in serves no ads to any device. */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
