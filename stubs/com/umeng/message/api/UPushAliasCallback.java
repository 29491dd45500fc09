// Stand-in for the Umeng push SDK (com.umeng.message): not the vendor's code; written from this app's calls.
package com.umeng.message.api;

/**
 * Answer to setting an alias.
 */
public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
