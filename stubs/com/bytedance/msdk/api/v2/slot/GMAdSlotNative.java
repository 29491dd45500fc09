// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.slot;

/** What a native load asks for; the stand-in reads the ad count. */
public final class GMAdSlotNative {

    private final int adCount;

    private GMAdSlotNative(int adCount) {
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {

        private int adCount = 1;

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public GMAdSlotNative build() {
            return new GMAdSlotNative(adCount);
        }
    }
}
