// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

/** Constants of the SDK that the app names. */
public final class TTAdConstant {

    private TTAdConstant() {
    }

    /** The scene a full-screen ad is shown in. */
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
