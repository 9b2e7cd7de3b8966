// Stand-in for the AdMob ad network's SDK: it serves no ads. The size of a banner.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
