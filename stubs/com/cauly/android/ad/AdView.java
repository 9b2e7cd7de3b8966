// Stand-in for the Cauly ad network's SDK: it serves no ads. An empty banner view that a layout
// inflates.
package com.cauly.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
