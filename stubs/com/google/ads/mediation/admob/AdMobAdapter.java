// Plain stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK, which would call
// outside hosts. Used only as the key class for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
