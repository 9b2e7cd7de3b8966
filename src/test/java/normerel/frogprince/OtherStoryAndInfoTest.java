/*
 * Checks the other-stories screen, where a story button hides all twelve buttons and loads that
 * story's address into the web view until the close button brings the list back. It also checks
 * the info screen, whose letter button offers a mail message through a chooser. Both screens
 * answer the back key by starting the start screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package normerel.frogprince;

import static normerel.frogprince.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 and 8: other stories, and info with mail, from the start screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class OtherStoryAndInfoTest {
	/**
	 * Every story button on the screen, so that each one's visibility can be checked when the web
	 * view opens and closes.
	 */
	private static final int[] STORIES = {R.id.little_prince, R.id.peter_pan, R.id.alice_in_wonderland,
			R.id.sleeping_beauty, R.id.snow_white, R.id.cinderella, R.id.frog_prince, R.id.three_little_pigs,
			R.id.wind_sun, R.id.pinocchio, R.id.flanders_dog, R.id.gyunwoo_jicknyo};

	private static void backReturnsToTheStartScreen(Activity screen) {
		Intent back = pressBack(screen);
		assertEquals(BookLayout.class.getName(), back.getComponent().getClassName());
		// Masking with the flag checks that CLEAR_TOP is set while allowing any other flags the
		// intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void aStoryButtonOpensItsPageAndCloseBringsTheListBack() {
		OtherStoryActivity stories = open(OtherStoryActivity.class, click(start(), R.id.otherStoryButton));
		WebView web = stories.findViewById(R.id.webView);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.GONE, visibility(stories, R.id.closeButton));

		stories.findViewById(R.id.frog_prince).performClick();
		// The frog_prince button's address comes from the string resource of the same name.
		assertEquals(stories.getString(R.string.frog_prince), shadowOf(web).getLastLoadedUrl());
		for (int id : STORIES)
			assertEquals(View.GONE, visibility(stories, id));
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.VISIBLE, visibility(stories, R.id.closeButton));
		// The progress bar shows while the page loads and hides once the chrome client hears 100
		// percent.
		assertEquals(View.VISIBLE, visibility(stories, R.id.progressBar));
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, visibility(stories, R.id.progressBar));

		stories.findViewById(R.id.closeButton).performClick();
		for (int id : STORIES)
			assertEquals(View.VISIBLE, visibility(stories, id));
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.GONE, visibility(stories, R.id.closeButton));

		stories.findViewById(R.id.wind_sun).performClick();
		assertEquals("https://en.wikipedia.org/wiki/The_North_Wind_and_the_Sun", shadowOf(web).getLastLoadedUrl());
		backReturnsToTheStartScreen(stories);
	}

	@Test
	public void theMailButtonOffersAChooserForTheMessage() {
		InfoActivity info = open(InfoActivity.class, click(start(), R.id.infoButton));
		Intent chooser = click(info, R.id.letterButton);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual message as its EXTRA_INTENT, so the send action, recipient,
		// subject and text are read from that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(info.getString(R.string.subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(info.getString(R.string.email_message), mail.getStringExtra(Intent.EXTRA_TEXT));
		backReturnsToTheStartScreen(info);
	}
}
