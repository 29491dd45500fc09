// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2;

/**
 * The app's privacy answers for the SDK, under the one-letter names the app overrides. Each says
 * no unless overridden; the stand-in gathers no device data, so it asks none of them.
 */
public class GMPrivacyConfig {

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public boolean c() {
        return false;
    }

    public boolean d() {
        return false;
    }

    public boolean e() {
        return false;
    }

    public boolean f() {
        return false;
    }

    public boolean g() {
        return false;
    }

    public boolean h() {
        return false;
    }
}
