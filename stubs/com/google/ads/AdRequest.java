// Stand-in for the AdMob ad network's SDK: it serves no ads. A request for one ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
