// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2;

/** Events of a native ad's dislike (here its "close" control), by the one-letter names the app uses. */
public interface GMDislikeCallback {

    /** The dislike was cancelled. */
    void a();

    /** The dislike was refused. */
    void b();

    /** A dislike option was picked: its position and its text. */
    void c(int position, String value);

    /** The dislike options are shown. */
    void d();
}
