/*
 * Drives the start screen: the play button shows and hides the three reading-mode buttons, each of
 * which starts its screen with "Page Number" "1", and the language dialog writes the chosen code
 * to language.txt and to the application's Setting. Setting is the application object, so it
 * outlives a second start() within one test, which is how a restored choice is checked on a fresh
 * start screen.
 */
package normerel.frogprince;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static normerel.frogprince.Screens.chooseLanguage;
import static normerel.frogprince.Screens.click;
import static normerel.frogprince.Screens.field;
import static normerel.frogprince.Screens.start;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the start screen and the choice of the translation language. */
@RunWith(RobolectricTestRunner.class)
public class BookLayoutTest {

	/**
	 * Reads the file the start screen writes in its private "language" directory; an empty file
	 * reads back as an empty string.
	 */
	private static String savedLanguage(BookLayout book) throws Exception {
		return new String(Files.readAllBytes(new File(book.getDir("language", 0), "language.txt").toPath()));
	}

	/**
	 * Opens the dialog and returns its list; getCheckedItemPosition on that list tells which
	 * language the dialog marks as current.
	 */
	private static ListView openLanguageDialog(BookLayout book) {
		book.findViewById(R.id.languageButton).performClick();
		return ShadowAlertDialog.getLatestAlertDialog().getListView();
	}

	@Test
	public void playTogglesTheModesAndEachButtonStartsItsScreen() throws Exception {
		BookLayout book = start();
		int[] modes = {R.id.normalPlayButton, R.id.continuousPlayButton, R.id.mutePlayButton};
		for (int id : modes)
			assertEquals(View.INVISIBLE, book.findViewById(id).getVisibility());

		book.findViewById(R.id.playButton).performClick();
		for (int id : modes)
			assertEquals(View.VISIBLE, book.findViewById(id).getVisibility());
		// The sound pool is a private field, so it is read by reflection to confirm the menu flip
		// sound played on the first press.
		SoundPool sounds = field(book, "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.menu_flip));

		Class<?>[] screens = {PageActivity.class, ContinuousActivity.class, MuteActivity.class};
		// modes and screens are parallel arrays, so index i pairs each button with the activity
		// class it must start.
		for (int i = 0; i < modes.length; i++) {
			Intent started = click(book, modes[i]);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("1", started.getStringExtra("Page Number"));
		}
		assertEquals(InfoActivity.class.getName(), click(book, R.id.infoButton).getComponent().getClassName());
		assertEquals(OtherStoryActivity.class.getName(),
				click(book, R.id.otherStoryButton).getComponent().getClassName());

		book.findViewById(R.id.playButton).performClick();
		for (int id : modes)
			assertEquals(View.INVISIBLE, book.findViewById(id).getVisibility());
	}

	@Test
	public void firstStartTakesTheNationalityAndAChoiceIsRestoredOnTheNextStart() throws Exception {
		BookLayout book = start();
		Setting setting = (Setting) book.getApplicationContext();
		assertEquals("kr", savedLanguage(book));
		assertEquals("kr", setting.getLanguageString());
		assertEquals(0, setting.getLanguage());

		ListView choices = openLanguageDialog(book);
		assertEquals(7, choices.getCount());
		// With "kr" saved the dialog marks item 2; picking item 4 then saves "de" and sets
		// getLanguage to 1.
		assertEquals(2, choices.getCheckedItemPosition());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("de", savedLanguage(book));
		assertEquals("de", setting.getLanguageString());
		assertEquals(1, setting.getLanguage());

		BookLayout again = start();
		assertEquals(4, openLanguageDialog(again).getCheckedItemPosition());
		assertEquals("de", setting.getLanguageString());
	}

	@Test
	public void englishLeavesTheFileEmptyAndReadsBackAsEnglish() throws Exception {
		BookLayout book = start();
		chooseLanguage(book, 3);
		Setting setting = (Setting) book.getApplicationContext();
		// Item 3 writes an empty file and leaves getLanguage at 0, yet the next start reports "en"
		// and marks item 3.
		assertEquals("", savedLanguage(book));
		assertEquals(0, setting.getLanguage());

		BookLayout again = start();
		assertEquals("en", setting.getLanguageString());
		assertEquals(3, openLanguageDialog(again).getCheckedItemPosition());
	}
}
