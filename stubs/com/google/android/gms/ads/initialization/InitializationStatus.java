// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads.initialization;

/** The outcome of initialising the SDK; the app reads nothing from it. */
public interface InitializationStatus {
}
