// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

/**
 * The app's privacy hooks for the SDK (its subclass adds a() to f()). The stand-in gathers no
 * device data, so it asks none of them.
 */
public abstract class TTCustomController {
}
