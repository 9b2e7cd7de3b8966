// Stand-in for the AdMob ad network's SDK: it serves no ads. An ad as its listener hears of it.
package com.google.ads;

public interface Ad {
}
