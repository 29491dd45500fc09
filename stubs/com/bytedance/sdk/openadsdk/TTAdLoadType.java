// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

/** Whether a load is a preload or a load for showing; the placeholder is the same for both. */
public enum TTAdLoadType {
    PRELOAD,
    LOAD
}
