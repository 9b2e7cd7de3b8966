package normerel.frogprince;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** How the tests reach the screens: from the start screen on, by taps, flings, keys and time. */
final class Screens {
	/** Every page's narration as the host plays it. */
	static final int NARRATION_MS = 25000;

	static BookLayout start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(NARRATION_MS, 0));
		return Robolectric.buildActivity(BookLayout.class).setup().get();
	}

	/** Shows the start screen's modes and taps one; returns what it starts. */
	static Intent mode(int modeButton) {
		BookLayout book = start();
		book.findViewById(R.id.playButton).performClick();
		return click(book, modeButton);
	}

	static <T extends Activity> T openMode(int modeButton, Class<T> screen) {
		return open(screen, mode(modeButton));
	}

	/** Opens the start screen's language dialog and picks one of its seven choices. */
	static void chooseLanguage(BookLayout book, int item) {
		book.findViewById(R.id.languageButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a view and returns what the screen started, or null. */
	static Intent click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static String label(Activity activity) {
		return ((TextView) activity.findViewById(R.id.scriptLabel)).getText().toString();
	}

	static int visibility(Activity activity, int viewId) {
		return activity.findViewById(viewId).getVisibility();
	}

	/** A finger on the page's open middle, moved by dx, dy in a tenth of a second. */
	static Intent fling(Activity activity, float dx, float dy) {
		touch(activity, dx, dy, 100);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void tap(Activity activity) {
		touch(activity, 0, 0, 50);
	}

	private static void touch(Activity activity, float dx, float dy, long ms) {
		float x = 110, y = 200;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Presses and lets go of the back key; returns what the screen started, or null. */
	static Intent pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A private field of the app's own object, for what the screen does not show. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}
}
