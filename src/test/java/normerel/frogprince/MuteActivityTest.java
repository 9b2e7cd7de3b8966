/*
 * Reads the book without narration after choosing French, item 6 of the language dialog. The label
 * stays on a line however long the clock runs, and the side buttons step through the lines. The
 * menu's translation button swaps between French and English. Horizontal flings turn pages within
 * 1 to 6, and vertical flings hide or show the script.
 */
package normerel.frogprince;

import static normerel.frogprince.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: mute reading, from the start screen's mute mode button, with French chosen. */
@RunWith(RobolectricTestRunner.class)
public class MuteActivityTest {

	private static MuteActivity openInFrench() {
		BookLayout book = start();
		chooseLanguage(book, 6);
		book.findViewById(R.id.playButton).performClick();
		return open(MuteActivity.class, click(book, R.id.mutePlayButton));
	}

	@Test
	public void lineButtonsStepThroughThePageInTheChosenLanguage() {
		MuteActivity page = openInFrench();
		assertEquals("Il était une fois une jeune princesse qui vivait dans un château.", label(page));
		// A full narration's time passes without moving the label, so here lines change only
		// through the buttons.
		idle(NARRATION_MS);
		assertEquals("Il était une fois une jeune princesse qui vivait dans un château.", label(page));

		page.findViewById(R.id.rightScriptButton).performClick();
		assertEquals("Son jouet préféré était une balle en or.", label(page));
		// Ten steps from the first line end on the last line, and one step back reaches the line
		// before it.
		for (int i = 0; i < 9; i++)
			page.findViewById(R.id.rightScriptButton).performClick();
		assertEquals("Elle tomba dans l'eau et disparut au fond.", label(page));
		page.findViewById(R.id.leftScriptButton).performClick();
		assertEquals("La balle lui glissa des mains.", label(page));

		tap(page);
		page.findViewById(R.id.translationButton).performClick();
		assertEquals("The ball slipped from her hands.", label(page));
		page.findViewById(R.id.translationButton).performClick();
		assertEquals("La balle lui glissa des mains.", label(page));
	}

	@Test
	public void flingsTurnPagesWithinTheBookAndShowOrHideTheScript() {
		MuteActivity page = openInFrench();
		// A positive dx on page 1 has no earlier page to go to, so nothing starts.
		assertNull(fling(page, 150, 0));
		for (int number = 2; number <= 6; number++) {
			Intent next = fling(page, -150, 0);
			assertEquals("" + number, next.getStringExtra("Page Number"));
			page = open(MuteActivity.class, next);
		}
		assertEquals(R.drawable.page6, PageActivityTest.picture(page));
		assertNull(fling(page, -150, 0));
		assertEquals("5", fling(page, 150, 0).getStringExtra("Page Number"));

		Setting setting = (Setting) page.getApplicationContext();
		// A downward fling (dy +150) clears getshowScript and hides the label and the line button;
		// an upward one shows the label again.
		fling(page, 0, 150);
		assertFalse(setting.getshowScript());
		assertEquals(View.INVISIBLE, visibility(page, R.id.scriptLabel));
		assertEquals(View.INVISIBLE, visibility(page, R.id.rightScriptButton));
		fling(page, 0, -150);
		assertEquals(View.VISIBLE, visibility(page, R.id.scriptLabel));
	}
}
