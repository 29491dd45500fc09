// Stand-in for the Umeng push SDK (com.umeng.message): not the vendor's code; written from this app's calls.
package com.umeng.message.api;

/**
 * Answer to a push registration.
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
