/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * this app calls. No network: every load fills at once with a blank ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {}
