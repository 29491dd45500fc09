// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2;

/** Options for the CSJ network; they concern nothing the placeholder does. */
public final class GMPangleOption {

    private GMPangleOption() {
    }

    public static class Builder {

        public Builder setTitleBarTheme(int theme) {
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
