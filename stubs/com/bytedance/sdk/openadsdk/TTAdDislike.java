// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

/** The "dislike" of an express ad: here the placeholder's "close" control. */
public interface TTAdDislike {

    /** Events of the dislike, by the one-letter names the app uses. */
    interface DislikeInteractionCallback {

        /** The dislike was cancelled. */
        void a();

        /** A dislike option was picked: its position and its text. */
        void b(int position, String value, boolean enforce);

        /** The dislike options are shown. */
        void c();
    }
}
