// Stand-in for the Umeng push SDK (com.umeng.message): not the vendor's code; written from this app's calls.
package com.umeng.message.api;

/**
 * Answer to turning push on or off.
 */
public interface UPushSettingCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
