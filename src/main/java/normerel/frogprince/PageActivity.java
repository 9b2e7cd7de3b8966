/*
 * Shows one page of a six-page narrated picture story. The launching intent's "Page Number" string
 * picks the background image and narration clip. That page's lines are pulled from an XML script
 * resource into parallel per-language lists plus start times. scriptUpdater polls playback every
 * 200 ms through the static handler: it moves currentScript forward once playback passes the next
 * line's start, and it shows a banner ad only during the first half of the clip. Buttons and
 * flings step between lines (seeking the narration), switch between English and a translation,
 * show or hide the script, open RepetitionActivity, or relaunch this activity with a neighbouring
 * page number. onCreate must run initBackgroundAndAudio before initScript, because the script
 * filter needs currentPage, and initScript before scriptUpdater, which reads the lists.
 */
package normerel.frogprince;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as its own GestureDetector listener, fed by onTouchEvent through gestureScanner, and as the
 * AdListener of the banner built in initAd.
 */
public class PageActivity extends Activity implements GestureDetector.OnGestureListener, AdListener {
	// Language
	private ArrayList<String> english;
	/**
	 * Each list gets one entry per script line of this page, filled together by initScript from
	 * each nine-string group, so a given index names the same line in every list.
	 */
	private ArrayList<String> korean;
	private ArrayList<String> chinese;
	private ArrayList<String> japanese;
	private ArrayList<String> spanish;
	private ArrayList<String> french;
	private ArrayList<String> german;
	
	// To keep track of the voice file for a certain page
	private ArrayList<String> currentVoiceFile;
	
	// To keep track of positions for the voice file for a certain page
	private ArrayList<String> currentVoicePosition;

	// Current number of the page(1 - 6)
	private String currentPageNumber;

	// Ad unit id
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Last page: next-page and left flings stop here, and the end-of-narration handling in
	 * scriptUpdater shows the control buttons instead of the next-page button.
	 */
	public static final int MAX_PAGE_NUM = 6;

	// Ads
	public AdView adView;
	/**
	 * Used when the nationality string resource equals "kr"; the other AdView is used otherwise,
	 * and scriptUpdater toggles whichever applies.
	 */
	public com.cauly.android.ad.AdView adViewCauly;
	/**
	 * Read from R.string.nationality in initAd; chooses only the banner, while script text follows
	 * Setting.getLanguageString.
	 */
	private String nationality;

	/**
	 * Static, so every instance posts to the same handler; removeCallbacksAndMessages(null) in
	 * onPause drops every pending callback on it.
	 */
	public static final Handler handler = new Handler();
	/**
	 * Created in onCreate with this activity as listener; onTouchEvent hands every touch to it.
	 */
	public static GestureDetector gestureScanner;
	/**
	 * A fling counts only if it travels more than 100 pixels along an axis and its speed on that
	 * axis exceeds 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private ImageView bgImage;
	/**
	 * The launching intent, reused with a changed "Page Number" extra to open the next or previous
	 * page.
	 */
	private Intent currentIntent;
	
	/**
	 * Built in initSoundPool with a single stream; soundID plays R.raw.menu_flip for navigation
	 * buttons and soundID2 plays R.raw.click for script controls.
	 */
	private SoundPool soundPool;
	private MediaPlayer mediaPlayer;
	private int soundID;
	private int soundID2;

	/**
	 * Toggled by single taps; true means the script, translation and repetition buttons are shown
	 * and the narration is paused.
	 */
	public boolean showButtons = false;
	/**
	 * Remembers whether onPause interrupted playback, so onResume restarts only narration that was
	 * running.
	 */
	private boolean wasPlaying = false;
	public final int VISIBLE = View.VISIBLE;
	public final int INVISIBLE = View.INVISIBLE;
	
	private Button scriptButton;
	private Button translationButton;
	private Button repetitionButton;
	private Button nextPageButton;
	private Button rightScriptButton;
	private Button leftScriptButton;
	private TextView scriptLabel;

	/**
	 * currentPage is the parsed page number (1 to 6); currentScript indexes the line lists and
	 * starts at the first line.
	 */
	private int currentPage;
	private int currentScript = 0;

	@Override 
    public void onPause() 
    { 
		Log.d("OnPause", "OnPause in PageActivity");
		// Leaving the page pauses the narration and its polling until the page is shown again.
		wasPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
		if(wasPlaying)
			mediaPlayer.pause();
		// Clearing the handler stops the 200 ms scriptUpdater loop; without it polling would keep
		// touching the player while the page is hidden.
		handler.removeCallbacksAndMessages(null);
		System.gc();
		super.onPause();
    } 
	
	@Override 
    public void onResume() 
    { 
		Log.d("onResume", "onResume in PageActivity");
		super.onResume();
		if(wasPlaying)
		{
			// The flag is cleared before restarting, so a later resume without a matching paused
			// playback does not restart the clip.
			wasPlaying = false;
			// Playback is restarted before scriptUpdater so its isPlaying check reschedules the
			// polling loop.
			mediaPlayer.start();
			scriptUpdater();
		}
    } 

	@Override
	public void onDestroy()
	{
		// Releases the narration clip and the effects pool created during onCreate.
		if(mediaPlayer != null)
			mediaPlayer.release();
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page);
		Log.d("onCreate", "onCreate in PageActivity");

		// Effects are loaded first so button clicks can play them as soon as listeners exist.
		initSoundPool();

		// Sets currentPage, currentIntent and mediaPlayer, which initScript and scriptUpdater
		// depend on.
		initBackgroundAndAudio();

        // Narration starts before the first scriptUpdater call so that call sees isPlaying and
        // keeps polling.
        if (mediaPlayer != null) {
        	mediaPlayer.start();
        }

		initButtons();

		// initAd creates adView and hides both banners until scriptUpdater decides which to show.
		initAd();

		// Fills the line lists for currentPage and shows the first line in the chosen language.
		initScript();

		// Starts the polling loop that follows the narration.
		scriptUpdater();

		gestureScanner = new GestureDetector(this);

		if (adView == null) {
    		// Create an ad.
    		adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
    		
    		// Lookup your LinearLayout assuming it's been given a unique id: adLayout
    		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
            layout.addView(adView);

    		// Initiate a generic request to load it with an ad.
    		AdRequest request = new AdRequest();
    		adView.loadAd(request);
    	}
		
		// Steps back one line, clamped at the first, refreshes the label and seeks the narration
		// to that line's start.
		leftScriptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start a sound
		    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    	float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    	// Effect volume is the music stream's current level over its maximum, e.g. 9 of 15
		    	// gives 0.6, applied to both channels.
		    	float volume = actualVolume / maxVolume;
		    	soundPool.play(soundID2, volume, volume, 0, 0, 1f);
				
				currentScript--;
				
				if(currentScript<0)
					currentScript = 0;

				Setting setting = (Setting)getApplicationContext();
				int language = setting.getLanguage();
				
				// Language 0 shows English at 24.5; otherwise the code from Setting picks the list
				// at 22.0, and codes not listed fall back to the Korean list.
				if(language == 0)
				{
					scriptLabel.setText(english.get(currentScript));
					scriptLabel.setTextSize(24.5f);
				}
				else
				{
					String nationality = setting.getLanguageString();

					if(nationality.equals("kr"))
					{
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("zh"))
					{
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("ja"))
					{
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("de"))
					{
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("es"))
					{
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("fr"))
					{
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else
					{
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
				}
				// Seeks the voice to the chosen line's start: "4.5" seeks to 4500 ms.
				mediaPlayer.seekTo((int)(Float.parseFloat(currentVoicePosition.get(currentScript)) * 1000));
			}
		});

		// Steps forward one line and seeks to it; at the last index it stays put, e.g. with 5
		// lines pressing at index 4 stays at 4 and re-seeks that line's start.
		rightScriptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start a sound
		    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    	float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    	float volume = actualVolume / maxVolume;
		    	soundPool.play(soundID2, volume, volume, 0, 0, 1f);
				
				currentScript++;
				
				if(currentScript>english.size() - 1)
					currentScript = english.size() - 1;

				Setting setting = (Setting)getApplicationContext();
				int language = setting.getLanguage();
				
				if(language == 0)
				{
					scriptLabel.setText(english.get(currentScript));
					scriptLabel.setTextSize(24.5f);
				}
				else
				{
					String nationality = setting.getLanguageString();

					if(nationality.equals("kr"))
					{
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("zh"))
					{
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("ja"))
					{
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("de"))
					{
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("es"))
					{
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("fr"))
					{
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else
					{
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
				}
				mediaPlayer.seekTo((int)(Float.parseFloat(currentVoicePosition.get(currentScript)) * 1000));
			}
		});

		// Flips the showScript flag kept in Setting, hiding or showing the label and both arrow
		// buttons together and swapping the button icon; up and down flings set the same flag.
		scriptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start a sound
		    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    	float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    	float volume = actualVolume / maxVolume;
		    	soundPool.play(soundID2, volume, volume, 0, 0, 1f);

		    	Setting setting = (Setting)getApplicationContext();
				boolean showScript = setting.getshowScript();

				if(showScript)
				{
					showScript = false;
					scriptLabel.setVisibility(INVISIBLE);
					leftScriptButton.setVisibility(INVISIBLE);
					rightScriptButton.setVisibility(INVISIBLE);
					setting.setshowScript(showScript);
					scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
				}
				else
				{
					showScript = true;
					scriptLabel.setVisibility(VISIBLE);
					leftScriptButton.setVisibility(VISIBLE);
					rightScriptButton.setVisibility(VISIBLE);
					setting.setshowScript(showScript);
					scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
				}
			}
		});

		// Switches between English (language 0) and the translation chosen by Setting's language
		// code, stores the new choice in Setting, and redraws the current line in it.
		translationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start a sound
		    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    	float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    	float volume = actualVolume / maxVolume;
		    	soundPool.play(soundID2, volume, volume, 0, 0, 1f);

		    	Setting setting = (Setting)getApplicationContext();
				int language = setting.getLanguage();
				Log.v("스크립트", language + "");
				
				if(language == 0)
				{
					String nationality = setting.getLanguageString();
					setting.setLanguage(1);
					Log.v("국가코드", nationality);

					if(nationality.equals("kr"))
					{
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("zh"))
					{
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("ja"))
					{
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("de"))
					{
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("es"))
					{
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else if(nationality.equals("fr"))
					{
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
					else
					{
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22.0f);
					}
				}
				else
				{
					scriptLabel.setText(english.get(currentScript));
					scriptLabel.setTextSize(24.5f);
					setting.setLanguage(0);
				}
			}
		});
		
		// Opens RepetitionActivity with the page number and the current line index, both as
		// strings, e.g. "Script Number" = "3".
		repetitionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start a sound
		    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    	float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    	float volume = actualVolume / maxVolume;
		    	soundPool.play(soundID, volume, volume, 0, 0, 1f);
				
				Intent intent = new Intent(PageActivity.this, RepetitionActivity.class);
				intent.putExtra("Page Number", currentPageNumber);
				intent.putExtra("Script Number", "" + currentScript);
				startActivity(intent);
				
				overridePendingTransition(R.anim.animation_top_in, R.anim.animation_top_out);
			}
		});

		// Moves to the next page unless this is the last: "3" becomes "4" in currentIntent, the
		// activity is relaunched with it and this page's narration is stopped.
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Start a sound
		    	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		    	float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    	float volume = actualVolume / maxVolume;
		    	soundPool.play(soundID, volume, volume, 0, 0, 1f);
				
				int num = Integer.parseInt(currentPageNumber);

				if(num < MAX_PAGE_NUM)
				{
					num++;
					currentIntent.putExtra("Page Number", Integer.toString(num));
					startActivity(currentIntent);
					overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
					// Stops this page's narration before the next page opens.
					mediaPlayer.stop();
				}
			}
		});
	}
	
	/**
	 * The back key stops the narration before the key goes on to the default handling.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            
            case KeyEvent.KEYCODE_BACK:
            	if(mediaPlayer!=null)
                	mediaPlayer.stop();
            	
            	System.gc();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Runs every 200 ms while narration plays: it toggles the banner around the clip's midpoint,
	 * advances at most one line per call, and at the end of the clip shows the next-page button
	 * or, on the last page, the control buttons.
	 */
	public void scriptUpdater() {
		int miliSecond = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		// Midpoint of the clip, e.g. a 60000 ms clip gives 30000.
		int half_duration = duration/2;
		
		int position = 0;
		if(currentScript<currentVoicePosition.size() - 1)
		{
			// Start of the next line in milliseconds: "12.8" gives 12800. On the last line
			// position stays 0, so any playback past 0 keeps currentScript clamped at the last
			// index.
			position = (int)(Float.parseFloat(currentVoicePosition.get(currentScript + 1)) * 1000);
		}
		
		// Before the midpoint the banner is shown and after it hidden; at exactly the midpoint
		// neither test passes and visibility is left as it was.
		if(nationality.equals("kr")) {
			if(miliSecond > half_duration && adViewCauly != null)
				adViewCauly.setVisibility(View.GONE);
			
			if(miliSecond < half_duration && adViewCauly != null)
				adViewCauly.setVisibility(View.VISIBLE);
		} else {
			if(miliSecond > half_duration && adView != null)
				adView.setVisibility(View.GONE);
			
			if(miliSecond < half_duration && adView != null)
				adView.setVisibility(View.VISIBLE);
		}
		
		if(miliSecond>position)
		{
			currentScript++;
			// Keeps the index on the last line once every start time has passed.
			if(currentScript >= currentVoicePosition.size() - 1)
				currentScript = currentVoicePosition.size() - 1;
			
			Setting setting = (Setting)getApplicationContext();
			int language = setting.getLanguage();
			
			if(language == 0)
			{
				scriptLabel.setText(english.get(currentScript));
				scriptLabel.setTextSize(24.5f);
			}
			else
			{
				String nationality = setting.getLanguageString();
				if(nationality.equals("kr"))
				{
					scriptLabel.setText(korean.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
				else if(nationality.equals("zh"))
				{
					scriptLabel.setText(chinese.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
				else if(nationality.equals("ja"))
				{
					scriptLabel.setText(japanese.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
				else if(nationality.equals("de"))
				{
					scriptLabel.setText(german.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
				else if(nationality.equals("es"))
				{
					scriptLabel.setText(spanish.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
				else if(nationality.equals("fr"))
				{
					scriptLabel.setText(french.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
				else
				{
					scriptLabel.setText(korean.get(currentScript));
					scriptLabel.setTextSize(22.0f);
				}
			}
		}

		// Reschedules itself only while playing, so pausing or stopping ends the loop until
		// something calls scriptUpdater again.
		if(mediaPlayer.isPlaying())
		{
			// Poll again while the voice is playing
			Runnable notification = new Runnable() {
				@Override
				public void run() {
					scriptUpdater();
				}
			};
			
			handler.postDelayed(notification, 200);
		}
		else
		{	
			// Stopped within 200 ms of the clip's end counts as finished; on pages before the
			// last, the next-page button fades in and the label returns to the first line.
			if(Math.abs(miliSecond-duration) < 200)
			{
				if(currentPage!=MAX_PAGE_NUM)
				{
					nextPageButton.setVisibility(View.VISIBLE);
					Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
					nextPageButton.setAnimation(fadeInAnimation);
					
					currentScript = 0;
					Setting setting = (Setting)getApplicationContext();
					int language = setting.getLanguage();
					
					if(language == 0)
					{
						scriptLabel.setText(english.get(currentScript));
						scriptLabel.setTextSize(24.5f);
					}
					else
					{
						String nationality = setting.getLanguageString();

						if(nationality.equals("kr"))
						{
							scriptLabel.setText(korean.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
						else if(nationality.equals("zh"))
						{
							scriptLabel.setText(chinese.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
						else if(nationality.equals("ja"))
						{
							scriptLabel.setText(japanese.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
						else if(nationality.equals("de"))
						{
							scriptLabel.setText(german.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
						else if(nationality.equals("es"))
						{
							scriptLabel.setText(spanish.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
						else if(nationality.equals("fr"))
						{
							scriptLabel.setText(french.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
						else
						{
							scriptLabel.setText(korean.get(currentScript));
							scriptLabel.setTextSize(22.0f);
						}
					}
				}
			}
			
			// On the last page, once the final line is reached, the control buttons fade in for
			// the reader.
			if(currentPage==MAX_PAGE_NUM && currentScript == english.size() - 1)
			{
				showButtons = true;
				scriptButton.setVisibility(View.VISIBLE);
				translationButton.setVisibility(View.VISIBLE);
				repetitionButton.setVisibility(View.VISIBLE);

				Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
				scriptButton.setAnimation(fadeInAnimation);
				translationButton.setAnimation(fadeInAnimation);
				repetitionButton.setAnimation(fadeInAnimation);
			}
		}
	}

	@Override 
    public boolean onTouchEvent(MotionEvent me) 
    { 
    	// All touches go to gestureScanner, and its result is returned as this activity's handling
    	// of the event.
    	return gestureScanner.onTouchEvent(me); 
    } 

	@Override
	public boolean onDown(MotionEvent e) {
		// Reports every down event as consumed.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Horizontal and vertical tests run independently, so one diagonal fling can both turn the
	 * page and toggle the script.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Finger moved right-to-left: go to the next page, e.g. "2" becomes "3"; on the last page
		// nothing happens.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX)> SWIPE_THRESHOLD_VELOCITY) {
			int num = Integer.parseInt(currentPageNumber);

			if(num < MAX_PAGE_NUM)
			{
				num++;
				Log.v("debug","FLING LEFT-"+num);
				currentIntent.putExtra("Page Number", Integer.toString(num));
				startActivity(currentIntent);
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
				mediaPlayer.stop();
			}
		}
		else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX)> SWIPE_THRESHOLD_VELOCITY) {
			
			int num = Integer.parseInt(currentPageNumber);
			
			if(num > 1)
			{
				num--;
				Log.v("debug","FLING RIGHT-"+num);
				currentIntent.putExtra("Page Number", Integer.toString(num));
				startActivity(currentIntent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
				mediaPlayer.stop();
			}
		}
		
		// An upward fling shows the script and a downward one hides it, storing the choice in
		// Setting like scriptButton does.
		if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY)> SWIPE_THRESHOLD_VELOCITY) {
			Log.v("debug","FLING UP");
			scriptLabel.setVisibility(VISIBLE);
			leftScriptButton.setVisibility(VISIBLE);
			rightScriptButton.setVisibility(VISIBLE);
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));

			Setting setting = (Setting)getApplicationContext();
			setting.setshowScript(true);
		}
		else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY)> SWIPE_THRESHOLD_VELOCITY) {
			Log.v("debug","FLING DOWN");
			scriptLabel.setVisibility(INVISIBLE);
			leftScriptButton.setVisibility(INVISIBLE);
			rightScriptButton.setVisibility(INVISIBLE);
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
			
			Setting setting = (Setting)getApplicationContext();
			setting.setshowScript(false);
		}

		return true;
	}

	/**
	 * Each tap flips showButtons: showing the buttons pauses the narration; hiding them also hides
	 * the next-page button and resumes narration and polling, except on the final line of the last
	 * page.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("currentScript", currentScript + "");
		Log.v("currentPage", currentPage + "");
		
		if(!showButtons)
			showButtons = true;
		else
			showButtons = false;

		if(showButtons)
		{
			scriptButton.setVisibility(VISIBLE);
			translationButton.setVisibility(VISIBLE);
			repetitionButton.setVisibility(VISIBLE);

			Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
			scriptButton.setAnimation(fadeInAnimation);
			translationButton.setAnimation(fadeInAnimation);
			repetitionButton.setAnimation(fadeInAnimation);

			mediaPlayer.pause();
		}
		else
		{
			scriptButton.setVisibility(INVISIBLE);
			translationButton.setVisibility(INVISIBLE);
			repetitionButton.setVisibility(INVISIBLE);
			nextPageButton.setVisibility(INVISIBLE);

			Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_fade_out);
			scriptButton.setAnimation(fadeOutAnimation);
			translationButton.setAnimation(fadeOutAnimation);
			repetitionButton.setAnimation(fadeOutAnimation);

			if(!(currentPage==MAX_PAGE_NUM && currentScript == english.size() - 1))
			{
				mediaPlayer.start();
				scriptUpdater();
			}
		}
		return true;
	}
	
	/**
	 * Built only once, with maxStreams 1 on the music stream; the two returned sound ids are what
	 * the click handlers pass to play.
	 */
	public void initSoundPool() {
		if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundID = soundPool.load(this, R.raw.menu_flip, 1);
            soundID2 = soundPool.load(this, R.raw.click, 1);
        }
	}

	public void initBackgroundAndAudio() {
		// Page turns relaunch with this same intent.
		currentIntent = getIntent();
		// Added to the shared intent, so every page relaunch from currentIntent carries
		// FLAG_ACTIVITY_CLEAR_TOP.
		currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The "Page Number" extra is a decimal string, e.g. "4" parses to 4.
		currentPageNumber = currentIntent.getStringExtra("Page Number");
		currentPage = Integer.parseInt(currentPageNumber);

		bgImage = (ImageView)this.findViewById(R.id.bgImage);
		// Only pages 1 to 6 set an image and a clip; any other number leaves mediaPlayer null and
		// the layout's image unchanged.
		switch(currentPage) {
		case 1:
			bgImage.setImageResource(R.drawable.page1);
			
			mediaPlayer = MediaPlayer.create(this, R.raw.page1);
			break;
		case 2:
			bgImage.setImageResource(R.drawable.page2);

			mediaPlayer = MediaPlayer.create(this, R.raw.page2);
			break;
		case 3:
			bgImage.setImageResource(R.drawable.page3);
			
			mediaPlayer = MediaPlayer.create(this, R.raw.page3);
			break;
		case 4:
			bgImage.setImageResource(R.drawable.page4);

			mediaPlayer = MediaPlayer.create(this, R.raw.page4);
			break;
		case 5:
			bgImage.setImageResource(R.drawable.page5);
			
			mediaPlayer = MediaPlayer.create(this, R.raw.page5);
			break;
		case 6:
			bgImage.setImageResource(R.drawable.page6);

			mediaPlayer = MediaPlayer.create(this, R.raw.page6);
			break;
		default:
			break;
		}
	}

	/**
	 * Views are looked up once; icons and visibility are then reapplied from Setting and
	 * showButtons.
	 */
	public void initButtons() {
		if(scriptButton == null) {
			scriptButton = (Button)findViewById(R.id.scriptButton);
			translationButton = (Button)findViewById(R.id.translationButton);
			repetitionButton = (Button)findViewById(R.id.repetitionButton);
			leftScriptButton = (Button)findViewById(R.id.leftScriptButton);
			rightScriptButton = (Button)findViewById(R.id.rightScriptButton);
			nextPageButton = (Button)findViewById(R.id.nextPageButton);
		}
		
		Setting setting = (Setting)getApplicationContext();
		// The script icon mirrors the showScript flag kept in Setting across pages.
		boolean showScript = setting.getshowScript();

		if(showScript)
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
		else
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
			
		translationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.translation));
		repetitionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.repetition));
		
		// The next-page button stays hidden until scriptUpdater sees the clip finish.
		nextPageButton.setVisibility(INVISIBLE);
		
		if(showButtons)
		{
			scriptButton.setVisibility(View.VISIBLE);
			translationButton.setVisibility(View.VISIBLE);
			repetitionButton.setVisibility(View.VISIBLE);
		}
		else
		{
			scriptButton.setVisibility(View.INVISIBLE);
			translationButton.setVisibility(View.INVISIBLE);
			repetitionButton.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Parses R.raw.script once, keeping only the STRING values after the KEY matching this page,
	 * then shows the current line in the chosen language with visibility from Setting.
	 */
	public void initScript() {

		if (english == null) {
			english = new ArrayList<String>();
			korean = new ArrayList<String>();
			chinese = new ArrayList<String>();
			japanese = new ArrayList<String>();
			german = new ArrayList<String>();
			spanish = new ArrayList<String>();
			french = new ArrayList<String>();
			currentVoiceFile = new ArrayList<String>();
			currentVoicePosition = new ArrayList<String>();

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);

				XmlPullParser parser = factory.newPullParser();
				InputStream inStream = getResources().openRawResource(R.raw.script);

				parser.setInput(inStream, "UTF-8");

				int eventType = parser.getEventType();

				boolean startStore = false;
				int index = 0;
				while (eventType != XmlPullParser.END_DOCUMENT){
					String name = null;

					switch (eventType){
					case XmlPullParser.START_TAG:
						name = parser.getName();

						// A KEY tag selects the page whose strings follow
						if (name.equalsIgnoreCase("KEY")) {
							String tmp = parser.nextText();
							// KEY values are zero-based, so page 3 matches the KEY "2".
							String current = String.format("%d", currentPage-1);
							if(tmp.equals(current))
							{
								// Storing continues through later STRING tags until a KEY for
								// another page turns it off.
								startStore = true;
								index = 0;
							}
							else
								startStore = false;
						}

						// Each line is a group of nine STRING values in a fixed order
						if (startStore) {
							if (name.equalsIgnoreCase("STRING")) {
								// After nine values the slot index wraps to 0, so the tenth STRING
								// starts the next line's English text.
								if(index>8)
									index = 0;
								
								// nextText reads the element's text and moves the parser to the
								// closing tag.
								String tmp = parser.nextText();
								// Slot order within a group: 0 English, 1 Korean, 2 voice file, 3
								// start time in seconds, 4 Chinese, 5 Japanese, 6 German, 7
								// Spanish, 8 French.
								if(index==0)
									english.add(tmp);
								if(index==1)
									korean.add(tmp);
								if(index==2)
									currentVoiceFile.add(tmp);
								if(index==3)
									currentVoicePosition.add(tmp);
								if(index==4)
									chinese.add(tmp);
								if(index==5)
									japanese.add(tmp);
								if(index==6)
									german.add(tmp);
								if(index==7)
									spanish.add(tmp);
								if(index==8)
									french.add(tmp);
								index++;
							}
						}
						break;
					}
					eventType = parser.next();
				}
				inStream.close();
			} catch (Exception e) {
				// Any parse or read error is logged and the lists keep whatever was read before
				// it.
				Log.e("XML", "", e);
			}
		}

		Setting setting = (Setting)getApplicationContext();
		boolean showScript = setting.getshowScript();

		// The label is looked up once and then reused by every method that redraws the line.
		if(scriptLabel == null)
			scriptLabel = (TextView)findViewById(R.id.scriptLabel);

		if(showScript)
			scriptLabel.setVisibility(VISIBLE);
		else
			scriptLabel.setVisibility(INVISIBLE);

		// Shows the line at currentScript, which is 0 on a fresh page, using the same language
		// rules as the other redraws.
		int language = setting.getLanguage();
		if(language == 0)
		{
			scriptLabel.setText(english.get(currentScript));
			scriptLabel.setTextSize(24.5f);
		}
		else
		{
			String nationality = setting.getLanguageString();

			if(nationality.equals("kr"))
			{
				scriptLabel.setText(korean.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
			else if(nationality.equals("zh"))
			{
				scriptLabel.setText(chinese.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
			else if(nationality.equals("ja"))
			{
				scriptLabel.setText(japanese.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
			else if(nationality.equals("de"))
			{
				scriptLabel.setText(german.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
			else if(nationality.equals("es"))
			{
				scriptLabel.setText(spanish.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
			else if(nationality.equals("fr"))
			{
				scriptLabel.setText(french.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
			else
			{
				scriptLabel.setText(korean.get(currentScript));
				scriptLabel.setTextSize(22.0f);
			}
		}
	}
	
	public void initAd() {
		// Look up the AdView as a resource and load a request.
		nationality = getString(R.string.nationality);
		// nationality must be set here before scriptUpdater runs, since that method compares it to
		// "kr".
		Log.v("nationality", nationality);
		adViewCauly = (com.cauly.android.ad.AdView)findViewById(R.id.adCauly);
		// The other banner starts hidden; scriptUpdater shows it in the first half of the
		// narration when nationality is "kr".
		adViewCauly.setVisibility(View.GONE);
		
		if (adView == null) {
    		// Create an ad.
    		adView = new AdView(this, AdSize.BANNER, "YOUR_SECOND_AD_UNIT_ID");
    		// Registers this activity for the banner's load and click callbacks.
    		adView.setAdListener(this);
    		
    		// Lookup your LinearLayout assuming it's been given a unique id: adLayout
    		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
            layout.addView(adView);

    		// Initiate a generic request to load it with an ad.
    		AdRequest request = new AdRequest();
    		adView.loadAd(request);
    	}
		// Hidden until scriptUpdater shows it during the first half of the narration.
		adView.setVisibility(View.GONE);
	}

	/**
	 * The AdListener callbacks only write to the log; banner visibility is handled in
	 * scriptUpdater.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		Log.d("MY_LOG", "onDismissScreen");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d("MY_LOG", "onLeaveApplication");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.d("MY_LOG", "onPresentScreen");
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("MY_LOG", "Did Receive Ad");
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.d("MY_LOG", "failed to receive ad (" + errorCode + ")");
	}
}
