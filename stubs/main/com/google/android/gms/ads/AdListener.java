/*
 * Stand-in for Google Play services' ad listener, which is not served here. The stand-in ad never
 * loads, so nothing calls it.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
