/*
 * Follows normal reading: the narration moves the script label from line to line, and its end
 * shows the next-page button. The side buttons seek the player to a line, and a tap pauses and
 * opens the menu. Flings turn pages or toggle the script, and leaving the screen pauses, stops and
 * then releases the player. Times are clock milliseconds run by idle against the 25000 ms
 * narration.
 */
package normerel.frogprince;

import static normerel.frogprince.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 3: normal reading, from the start screen's normal mode button. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
	/**
	 * Expected English text of the lines; ContinuousActivityTest reuses the first two of page 1.
	 */
	static final String PAGE1_LINE1 = "Once upon a time, a young princess lived in a castle.";
	static final String PAGE1_LINE2 = "Her favourite toy was a golden ball.";
	static final String PAGE1_LAST = "It fell into the water and sank out of sight.";
	static final String PAGE2_LINE1 = "The princess sat down and began to cry.";

	/**
	 * Returns the drawable resource id that the page's background image was built from, which
	 * tells which page is shown; the other tests of the package use it too.
	 */
	static int picture(Activity page) {
		return shadowOf(((ImageView) page.findViewById(R.id.bgImage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void readsThePageInStepWithTheNarrationThenOffersTheNextPage() throws Exception {
		PageActivity page = openMode(R.id.normalPlayButton, PageActivity.class);
		assertEquals(R.drawable.page1, picture(page));
		assertEquals(PAGE1_LINE1, label(page));
		assertEquals(View.INVISIBLE, visibility(page, R.id.nextPageButton));

		idle(3200);
		assertEquals(PAGE1_LINE2, label(page));
		idle(3000);
		assertEquals("One day she played with it beside a deep well.", label(page));

		idle(NARRATION_MS);
		assertEquals(View.VISIBLE, visibility(page, R.id.nextPageButton));
		// Once the narration ends, the label returns to the first line while the next-page button
		// appears.
		assertEquals(PAGE1_LINE1, label(page));

		Intent next = click(page, R.id.nextPageButton);
		assertEquals("2", next.getStringExtra("Page Number"));
		PageActivity page2 = open(PageActivity.class, next);
		assertEquals(R.drawable.page2, picture(page2));
		assertEquals(PAGE2_LINE1, label(page2));
	}

	@Test
	public void lineButtonsStepAndSeekWithinThePage() throws Exception {
		PageActivity page = openMode(R.id.normalPlayButton, PageActivity.class);
		MediaPlayer narration = field(page, "mediaPlayer");

		page.findViewById(R.id.rightScriptButton).performClick();
		// idle(0) runs the main-looper work already due without advancing the clock, so whatever
		// the click queued is applied before the check.
		idle(0);
		assertEquals(PAGE1_LINE2, label(page));
		// Each step seeks the player: the second line starts at 3000 ms and the last at 12000 ms.
		assertEquals(3000, narration.getCurrentPosition());
		for (int i = 0; i < 9; i++)
			page.findViewById(R.id.rightScriptButton).performClick();
		idle(0);
		assertEquals(PAGE1_LAST, label(page));
		assertEquals(12000, narration.getCurrentPosition());
		// Ten steps forward and nine back return to the first line at 0 ms, which can only happen
		// if stepping stops at the last line rather than running past it.
		for (int i = 0; i < 9; i++)
			page.findViewById(R.id.leftScriptButton).performClick();
		idle(0);
		assertEquals(PAGE1_LINE1, label(page));
		assertEquals(0, narration.getCurrentPosition());
	}

	@Test
	public void tapShowsTheMenuAndPausesAndItsButtonsToggleTranslationAndScript() throws Exception {
		PageActivity page = openMode(R.id.normalPlayButton, PageActivity.class);
		Setting setting = (Setting) page.getApplicationContext();
		MediaPlayer narration = field(page, "mediaPlayer");

		tap(page);
		assertEquals(View.VISIBLE, visibility(page, R.id.translationButton));
		// The tap pauses the narration, so 5000 ms later the label has not moved.
		assertFalse(narration.isPlaying());
		idle(5000);
		assertEquals(PAGE1_LINE1, label(page));

		page.findViewById(R.id.translationButton).performClick();
		assertEquals("옛날 옛적에, 어린 공주가 성에 살았어요.", label(page));
		page.findViewById(R.id.translationButton).performClick();
		assertEquals(PAGE1_LINE1, label(page));

		page.findViewById(R.id.scriptButton).performClick();
		assertFalse(setting.getshowScript());
		for (int id : new int[] {R.id.scriptLabel, R.id.leftScriptButton, R.id.rightScriptButton})
			assertEquals(View.INVISIBLE, visibility(page, id));
		// With the script hidden, an upward fling (dy -150) sets getshowScript again and a
		// downward one hides the label once more.
		fling(page, 0, -150);
		assertTrue(setting.getshowScript());
		assertEquals(View.VISIBLE, visibility(page, R.id.scriptLabel));
		fling(page, 0, 150);
		assertEquals(View.INVISIBLE, visibility(page, R.id.scriptLabel));
		page.findViewById(R.id.scriptButton).performClick();
		assertEquals(View.VISIBLE, visibility(page, R.id.scriptLabel));

		tap(page);
		assertEquals(View.INVISIBLE, visibility(page, R.id.translationButton));
		assertTrue(narration.isPlaying());
		idle(3200);
		assertEquals(PAGE1_LINE2, label(page));
	}

	@Test
	public void flingsTurnPagesFromOneToSix() throws Exception {
		PageActivity page = openMode(R.id.normalPlayButton, PageActivity.class);
		// A +150 fling on page 1 and a -150 fling on page 6 start nothing, so page turns stay
		// within 1 to 6.
		assertNull(fling(page, 150, 0));
		for (int number = 2; number <= 6; number++) {
			Intent next = fling(page, -150, 0);
			assertEquals("" + number, next.getStringExtra("Page Number"));
			page = open(PageActivity.class, next);
		}
		assertEquals(R.drawable.page6, picture(page));
		assertNull(fling(page, -150, 0));
		assertEquals("5", fling(page, 150, 0).getStringExtra("Page Number"));
	}

	@Test
	public void homePausesTheNarrationUntilThePageIsBackAndBackStopsAndReleasesIt() throws Exception {
		ActivityController<PageActivity> screen =
				Robolectric.buildActivity(PageActivity.class, mode(R.id.normalPlayButton)).setup();
		PageActivity page = screen.get();
		MediaPlayer narration = field(page, "mediaPlayer");

		screen.pause().stop();
		idle(NARRATION_MS);
		assertFalse(narration.isPlaying());
		assertEquals(View.INVISIBLE, visibility(page, R.id.nextPageButton));
		screen.restart().resume();
		assertTrue(narration.isPlaying());
		idle(3200);
		assertEquals(PAGE1_LINE2, label(page));

		pressBack(page);
		// The back key stops the player; only destroying the activity takes it to END, the
		// released state.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(narration).getState());
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(narration).getState());
	}
}
