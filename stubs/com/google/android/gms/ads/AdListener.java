// Stand-in for Google Mobile Ads' AdListener (an ad service, not served here): no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
