/*
 * Opens repetition from page 2's second line and checks the list of the book's lines. It starts on
 * the opened line, and the script button swaps the label between English and the translation; that
 * choice carries over to later rows. Tapping a row loads that row's own clip into the private
 * player and plays it.
 */
package normerel.frogprince;

import static normerel.frogprince.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: repetition, from the repetition button of page 2 at its second line. */
@RunWith(RobolectricTestRunner.class)
public class RepetitionActivityTest {
	private static final String PAGE2_LINE2 = "A frog put its head out of the water.";
	private static final String PAGE3_LINE1 = "\"Yes, I promise,\" said the princess.";

	@Test
	public void listsTheBookOpensAtTheLineAndPlaysATappedRowsOwnClip() throws Exception {
		PageActivity page = openMode(R.id.normalPlayButton, PageActivity.class);
		page = open(PageActivity.class, fling(page, -150, 0));
		// One right step on page 2 makes the second line current, which the repetition button
		// passes on as "Script Number" "1", with "Page Number" "2".
		page.findViewById(R.id.rightScriptButton).performClick();
		tap(page);
		Intent opened = click(page, R.id.repetitionButton);
		assertEquals("2", opened.getStringExtra("Page Number"));
		assertEquals("1", opened.getStringExtra("Script Number"));

		RepetitionActivity repetition = open(RepetitionActivity.class, opened);
		ListView rows = repetition.getListView();
		// The list has 32 rows across the six pages; row 6 is page 2's second line, with its
		// translation as the detail text.
		assertEquals(32, rows.getCount());
		View row = rows.getAdapter().getView(6, null, rows);
		assertEquals(PAGE2_LINE2, ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals("개구리 한 마리가 물 밖으로 머리를 내밀었어요.",
				((TextView) row.findViewById(R.id.detailText)).getText().toString());
		assertEquals(PAGE2_LINE2, label(repetition));

		repetition.findViewById(R.id.scriptButton).performClick();
		assertEquals("개구리 한 마리가 물 밖으로 머리를 내밀었어요.", label(repetition));

		shadowOf(rows).performItemClick(9);
		MediaPlayer clip = field(repetition, "mediaPlayer");
		assertEquals(R.raw.page3_01, shadowOf(clip).getSourceResId());
		assertTrue(clip.isPlaying());
		assertEquals("\"그래, 약속할게.\" 공주가 말했어요.", label(repetition));

		repetition.findViewById(R.id.scriptButton).performClick();
		assertEquals(PAGE3_LINE1, label(repetition));
		// Row 31, the last, plays page 6's fifth clip and shows the book's last line.
		shadowOf(rows).performItemClick(31);
		assertEquals(R.raw.page6_05, shadowOf((MediaPlayer) field(repetition, "mediaPlayer")).getSourceResId());
		assertEquals("Later they married and lived happily ever after.", label(repetition));
	}
}
