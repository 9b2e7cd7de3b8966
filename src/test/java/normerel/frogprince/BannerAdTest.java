/*
 * Checks the banner on the normal and continuous reading pages: the adCauly view shows from the
 * page's start until about half the narration has passed and then hides, while the first child of
 * adLayout stays hidden throughout. After both pages have been opened, the log tag MY_LOG holds
 * exactly two "failed to receive ad (NO_FILL)" messages.
 */
package normerel.frogprince;

import static normerel.frogprince.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 9: the banner over the narrating pages, with nationality "kr". */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

	private static void showsCaulyInTheFirstHalfOnly(Activity page) {
		View admob = ((LinearLayout) page.findViewById(R.id.adLayout)).getChildAt(0);
		assertEquals(View.VISIBLE, visibility(page, R.id.adCauly));
		assertEquals(View.GONE, admob.getVisibility());
		// 11500 ms of the 25000 ms narration stays short of its 12500 ms midpoint, and the next
		// 2000 ms crosses it.
		idle(NARRATION_MS / 2 - 1000);
		assertEquals(View.VISIBLE, visibility(page, R.id.adCauly));
		idle(2000);
		assertEquals(View.GONE, visibility(page, R.id.adCauly));
		assertEquals(View.GONE, admob.getVisibility());
	}

	@Test
	public void caulyBannerShowsInTheFirstHalfOfTheNarrationAndNoAdIsHeardOf() {
		showsCaulyInTheFirstHalfOnly(openMode(R.id.normalPlayButton, PageActivity.class));
		showsCaulyInTheFirstHalfOnly(openMode(R.id.continuousPlayButton, ContinuousActivity.class));
		long noFill = ShadowLog.getLogsForTag("MY_LOG").stream()
				.filter(log -> log.msg.equals("failed to receive ad (NO_FILL)")).count();
		assertEquals(2, noFill);
	}
}
