// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.nativead;

/**
 * Native ad options. The placeholder shows no ad-choices icon, so there is nothing to set.
 */
public class NativeAdConfiguration {
    NativeAdConfiguration() {
    }

    public static class Builder {
        public Builder setChoicesPosition(int position) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration();
        }
    }
}
