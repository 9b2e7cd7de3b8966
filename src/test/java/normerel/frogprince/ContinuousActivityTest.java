/*
 * Follows continuous reading through all six pages: when a page's 25000 ms narration ends, it
 * starts the next page with that page's number as "Page Number", while page 6 instead stays on its
 * last line and shows the menu. A second test pauses and stops the screen as the home key would,
 * then resumes it and finally destroys it to check the player's state.
 */
package normerel.frogprince;

import static normerel.frogprince.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 4: continuous reading, from the start screen's continuous mode button. */
@RunWith(RobolectricTestRunner.class)
public class ContinuousActivityTest {

	@Test
	public void eachPageStartsTheNextWhenItsNarrationEndsAndTheLastShowsTheMenu() {
		ContinuousActivity page = openMode(R.id.continuousPlayButton, ContinuousActivity.class);
		assertEquals(PageActivityTest.PAGE1_LINE1, label(page));
		// 3200 ms is past the point where page 1's narration reaches its second line.
		idle(3200);
		assertEquals(PageActivityTest.PAGE1_LINE2, label(page));

		for (int number = 2; number <= 6; number++) {
			idle(NARRATION_MS);
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals("" + number, next.getStringExtra("Page Number"));
			page = open(ContinuousActivity.class, next);
		}
		assertEquals(R.drawable.page6, PageActivityTest.picture(page));
		assertEquals(View.INVISIBLE, visibility(page, R.id.scriptButton));

		// Ending page 6 starts nothing, and only then do the menu buttons hidden during narration
		// appear.
		idle(NARRATION_MS);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("Later they married and lived happily ever after.", label(page));
		for (int id : new int[] {R.id.scriptButton, R.id.translationButton, R.id.repetitionButton})
			assertEquals(View.VISIBLE, visibility(page, id));
	}

	@Test
	public void homePausesThePageUntilItIsBackAndClosingReleasesThePlayer() throws Exception {
		ActivityController<ContinuousActivity> screen =
				Robolectric.buildActivity(ContinuousActivity.class, mode(R.id.continuousPlayButton)).setup();
		ContinuousActivity page = screen.get();
		MediaPlayer narration = field(page, "mediaPlayer");

		screen.pause().stop();
		// A whole narration's time passes while stopped, yet the page neither plays nor moves on,
		// so the narration's end was never reached.
		idle(NARRATION_MS);
		assertFalse(narration.isPlaying());
		assertNull(shadowOf(page).getNextStartedActivity());
		screen.restart().resume();
		assertTrue(narration.isPlaying());
		idle(3200);
		assertEquals(PageActivityTest.PAGE1_LINE2, label(page));

		screen.pause().stop().destroy();
		// END is the state a released player reaches, so destroying the page releases it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(narration).getState());
	}
}
