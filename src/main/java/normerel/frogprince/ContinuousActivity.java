/*
 * Plays one page of a six-page narrated picture story and keeps an on-screen script line in step
 * with the narration. The page number comes from the launching intent and picks the background
 * image and audio clip, and the script lines for that page are read from an XML raw resource into
 * parallel per-language lists that share one index, currentScript. scriptUpdater polls playback
 * every 200 ms while audio plays, moves the line forward, shows or hides the ad, and starts the
 * next page when a clip ends. Swipes, taps and buttons change the page, script visibility,
 * language or line, and persist choices through the application-level Setting object. onCreate
 * must run its init steps in order, since later steps read fields set by earlier ones.
 */
package normerel.frogprince;

import android.app.Activity;
import android.content.Context;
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
 * The activity is its own gesture listener (handed to the GestureDetector in onCreate) and the
 * listener of its banner ad, whose callbacks only log.
 */
public class ContinuousActivity extends Activity implements GestureDetector.OnGestureListener, AdListener{

	/**
	 * Highest page number; forward swipes and the automatic page advance stop here, and on this
	 * page the last line brings the control buttons back.
	 */
	public static final int MAX_PAGE_NUM = 6;
	/**
	 * One index into every per-language list and currentVoicePosition; because the lists are
	 * filled in step, the same index names the same line in each.
	 */
	private int currentScript = 0;
	/**
	 * Pool id of the menu flip effect, played by the repetition button; soundID2 is the click
	 * played by the other buttons.
	 */
	private int soundID;
	private int soundID2;
	/**
	 * Numeric page used for switches and comparisons; currentPageNumber keeps the original string
	 * extra, which is re-parsed when changing pages.
	 */
	private int currentPage;
	/**
	 * The intent that started this page, reused with a changed "Page Number" extra to open the
	 * neighbouring page.
	 */
	private Intent currentIntent;
	private String currentPageNumber;
	/**
	 * Read from a string resource in initAd; scriptUpdater uses it to choose which ad view to
	 * show, so it must be set before the first poll.
	 */
	private String nationality;
	private SoundPool soundPool;
	private ImageView bgImage;
	private ArrayList<String> english;
	private ArrayList<String> korean;
	private ArrayList<String> chinese;
	private ArrayList<String> japanese;
	private ArrayList<String> german;
	private ArrayList<String> spanish;
	private ArrayList<String> french;
	private ArrayList<String> currentVoiceFile;
	/**
	 * Start time of each script line in seconds, kept as text and multiplied by 1000 wherever a
	 * millisecond value is needed.
	 */
	private ArrayList<String> currentVoicePosition;
	/**
	 * A fling must travel more than 100 pixels and move faster than 200 pixels per second along
	 * the same axis to count.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Button scriptButton;
	private Button translationButton;
	private Button repetitionButton;
	private Button leftScriptButton;
	private Button rightScriptButton;
	private TextView scriptLabel;
	public AdView adView;
	public com.cauly.android.ad.AdView adViewCauly;
	/**
	 * Static, so the removeCallbacksAndMessages(null) call in onPause drops pending polls posted
	 * by any instance of this activity.
	 */
	public static final Handler handler = new Handler();
	private MediaPlayer mediaPlayer;
	/**
	 * Replaced by each onCreate; onTouchEvent forwards every touch to it.
	 */
	public static GestureDetector gestureScanner;
	
	public final int VISIBLE = View.VISIBLE;
	public final int INVISIBLE = View.INVISIBLE;
	
	/**
	 * Whether the three control buttons are on screen; a tap toggles it, and reaching the last
	 * line of the last page sets it.
	 */
	public boolean showButtons = false;
	/**
	 * Set in onPause so onResume restarts audio only if it was actually playing when the page was
	 * left.
	 */
	private boolean wasPlaying = false;
	
	@Override
	public void onPause() {
		Log.d("OnPause", "OnPause in Continuous");
		// Leaving the page pauses its audio and polling, so no page starts while it is hidden.
		wasPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
		if(wasPlaying)
			mediaPlayer.pause();
		// With all pending callbacks removed the polling loop stops, and it only starts again when
		// onResume or a tap calls scriptUpdater.
		handler.removeCallbacksAndMessages(null);
		System.gc();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d("onResume", "onResume in Continuous");
		super.onResume();
		// The flag is cleared first so a later pause that finds audio stopped does not restart it
		// on the following resume.
		if(wasPlaying) {
			wasPlaying = false;
			mediaPlayer.start();
			scriptUpdater();
		}
	}
	
	@Override
	public void onDestroy() {
		if(mediaPlayer != null)
			mediaPlayer.release();
		// initSoundPool runs in every onCreate, so the pool exists by the time this runs.
		soundPool.release();
		super.onDestroy();
	}
  	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 

        setContentView(R.layout.continuous);
		Log.d("onCreate", "onCreate in Continuous");
        // Loads the click effects before any button listener can play them.
        initSoundPool();
        // Must come before initScript, which matches XML keys against currentPage, and before
        // scriptUpdater, which reads mediaPlayer; the player stays null for a page outside 1 to 6
        // or when MediaPlayer.create fails.
        initBackgroundAndAudio();
        if(mediaPlayer != null)
        mediaPlayer.start();
        initButtons();
        // Sets nationality and the ad views, both of which the first scriptUpdater call below
        // reads.
        initAd();
        
        initScript();	
        // Starts the polling loop; each call posts the next one 200 ms later while audio is
        // playing.
        scriptUpdater();
        
        gestureScanner = new GestureDetector(this);
        
        // Steps back one line, plays the click, shows the line in the active language and seeks
        // the audio there, so the next poll carries on from that line.
        leftScriptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Effects follow the music stream volume as a fraction; a current level of 6 out
				// of a maximum of 15 plays both channels at 0.4.
				float streamVolume = streamVolumeCurrent / streamVolumeMax;
				
				soundPool.play(soundID2, streamVolume, streamVolume, 0, 0, 1.0f);
				currentScript--;
				// Clamped so pressing left on the first line keeps index 0.
				if(currentScript < 0) {
					currentScript = 0;
				}
				Setting setting = ((Setting) getApplicationContext());
				int currentLanguage = setting.getLanguage();
				// Language 0 means English at 24.5 sp; otherwise the stored language code picks
				// the list at 22 sp, and any unmatched code falls back to Korean.
				if(currentLanguage == 0) {
					scriptLabel.setText(english.get(currentScript));
					scriptLabel.setTextSize(24.5f);
				} else {
					String languageString = setting.getLanguageString();
					if (languageString.equals("kr")) {
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("zh")) {
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("ja")) {
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("de")) {
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("es")) {
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("fr")) {
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22);
					} else {
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22);
					}
				}
				// Seeks to the line's start: "12.7" seeks to 12700 ms.
				mediaPlayer.seekTo((int)(Float.parseFloat(currentVoicePosition.get(currentScript))*1000));
			}
		});
        
        // Steps forward one line, with the same sound, relabel and seek as the left button.
        rightScriptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float streamVolume = streamVolumeCurrent / streamVolumeMax;
				
				soundPool.play(soundID2, streamVolume, streamVolume, 0, 0, 1.0f);
				currentScript++;
				// Clamped to the last index; with five lines, pressing right on index 4 leaves it
				// at 4.
				if(currentScript > english.size() - 1) {
					currentScript = english.size() - 1;
				}
				Setting setting = ((Setting) getApplicationContext());
				int currentLanguage = setting.getLanguage();
				if(currentLanguage == 0) {
					scriptLabel.setText(english.get(currentScript));
					scriptLabel.setTextSize(24.5f);
				} else {
					String languageString = setting.getLanguageString();
					if (languageString.equals("kr")) {
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("zh")) {
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("ja")) {
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("de")) {
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("es")) {
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("fr")) {
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22);
					} else {
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22);
					}
				}
				mediaPlayer.seekTo((int)(Float.parseFloat(currentVoicePosition.get(currentScript))*1000));

			}
		});
        
        // Toggles the script label and both arrow buttons together and stores the choice in
        // Setting, so later pages read it in initButtons and initScript.
        scriptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float streamVolume = streamVolumeCurrent / streamVolumeMax;
				
				soundPool.play(soundID2, streamVolume, streamVolume, 0, 0, 1.0f);
				
				Setting setting = ((Setting) getApplicationContext());
				boolean isShown = setting.getshowScript();
				if(isShown == true) {
					isShown = false;
					scriptLabel.setVisibility(INVISIBLE);
					leftScriptButton.setVisibility(INVISIBLE);
					rightScriptButton.setVisibility(INVISIBLE);
					setting.setshowScript(isShown);
					scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
				} else {
					isShown = true;
					scriptLabel.setVisibility(VISIBLE);
					leftScriptButton.setVisibility(VISIBLE);
					rightScriptButton.setVisibility(VISIBLE);
					setting.setshowScript(isShown);
					scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
				}
			}
		});
        
        // Switches between English (0) and the stored translation language (1) and relabels the
        // current line; the arrow buttons and scriptUpdater read the language again on every
        // change, so they follow the switch.
        translationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float streamVolume = streamVolumeCurrent / streamVolumeMax;
				
				soundPool.play(soundID2, streamVolume, streamVolume, 0, 0, 1.0f);
				Setting setting = ((Setting) getApplicationContext());
				int currentLanguage = setting.getLanguage();
				if(currentLanguage == 0) {
					String languageString = setting.getLanguageString();
					setting.setLanguage(1);
					if (languageString.equals("kr")) {
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("zh")) {
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("ja")) {
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("de")) {
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("es")) {
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22);
					} else if (languageString.equals("fr")) {
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22);
					} else {
						scriptLabel.setText(korean.get(currentScript));
						scriptLabel.setTextSize(22);
					}
				} 
				else {
					scriptLabel.setText(english.get(currentScript));
					scriptLabel.setTextSize(24.5f);
					setting.setLanguage(0);
				}
			}
		});
        
        // Opens the repetition screen for the current page and line; narration is not stopped
        // here, because onPause pauses it when this page leaves the foreground.
        repetitionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float streamVolume = streamVolumeCurrent / streamVolumeMax;
				
				soundPool.play(soundID, streamVolume, streamVolume, 0, 0, 1.0f);
				Intent repetitionIntent = new Intent(ContinuousActivity.this, RepetitionActivity.class);
				repetitionIntent.putExtra("Page Number", currentPageNumber);
				// Concatenation with an empty string turns the index into a string extra, matching
				// the string form of the page number.
				repetitionIntent.putExtra("Script Number", "" + currentScript);
				startActivity(repetitionIntent);
				overridePendingTransition(R.anim.animation_top_in, R.anim.animation_top_out);
			}
		});
    }


	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back stops the narration before the default key handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mediaPlayer != null) {
				mediaPlayer.stop();
				System.gc();
			}
			finishActivity(RESULT_OK);
		}
        return super.onKeyDown(keyCode, event);
    }
	
	public void scriptUpdater() {
		
		int miliSecond = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		// The ad shows during the first half of the clip and hides in the second; with a 60000 ms
		// clip it is visible at 10000 ms and gone at 45000 ms, and a position of exactly 30000
		// leaves it unchanged.
		int half_duration = duration / 2;
		
		int position = 0;
		
		// On the last line there is no next start, so position stays 0 and any later position
		// passes the check; the clamp below then keeps the index on the last line.
		if(currentScript < currentVoicePosition.size() - 1) 
			position = (int) (Float.parseFloat(currentVoicePosition.get(currentScript + 1))*1000);
		if(nationality.equals("kr")) {	// Korean build uses the Cauly ad
			if(miliSecond > half_duration && adViewCauly != null) {
				adViewCauly.setVisibility(View.GONE);
			}
			if(miliSecond < half_duration && adViewCauly != null) {
				adViewCauly.setVisibility(View.VISIBLE);
			}
		} else {	// Other Language 
			if(miliSecond > half_duration && adView != null) {
				adView.setVisibility(View.GONE);
			}
			if(miliSecond < half_duration && adView != null) {
				adView.setVisibility(View.VISIBLE);
			}
		}
		if(miliSecond > position) {
			currentScript++;
		
			// Keeps the index within currentVoicePosition; the text lists are read at this same
			// index.
			if(currentScript >= currentVoicePosition.size() - 1) {
				currentScript = currentVoicePosition.size() - 1;
			}
			
			Setting setting = ((Setting) getApplicationContext());
			int currentLanguage = setting.getLanguage();
			if(currentLanguage == 0) {
				scriptLabel.setText(english.get(currentScript));
				scriptLabel.setTextSize(24.5f);
			} else {
				String languageString = setting.getLanguageString();
				if (languageString.equals("kr")) {
					scriptLabel.setText(korean.get(currentScript));
					scriptLabel.setTextSize(22);
				} else if (languageString.equals("zh")) {
					scriptLabel.setText(chinese.get(currentScript));
					scriptLabel.setTextSize(22);
				} else if (languageString.equals("ja")) {
					scriptLabel.setText(japanese.get(currentScript));
					scriptLabel.setTextSize(22);
				} else if (languageString.equals("de")) {
					scriptLabel.setText(german.get(currentScript));
					scriptLabel.setTextSize(22);
				} else if (languageString.equals("es")) {
					scriptLabel.setText(spanish.get(currentScript));
					scriptLabel.setTextSize(22);
				} else if (languageString.equals("fr")) {
					scriptLabel.setText(french.get(currentScript));
					scriptLabel.setTextSize(22);
				} else {
					scriptLabel.setText(korean.get(currentScript));
					scriptLabel.setTextSize(22);
				}
			}
		}
		if(mediaPlayer.isPlaying() == true) {
			// poll again while the page audio is playing
			Runnable runnable = new Runnable() {
	    		public void run() {
	    			scriptUpdater();
	    		}
	    	};
	    	// A new Runnable is posted each time; the loop ends on its own once playback is paused
	    	// or stopped.
	    	handler.postDelayed(runnable, 200);
		} else {
			// A clip counts as finished when playback stopped within 200 ms of its end; a 45000 ms
			// clip stopped at 44900 ms opens the next page, unless this is already the last page.
			if(Math.abs(miliSecond - duration) < 200 && currentPage != MAX_PAGE_NUM) {
				int pageNum = Integer.parseInt(currentPageNumber);
				if(pageNum < MAX_PAGE_NUM) {
					pageNum++;
					currentIntent.putExtra("Page Number", Integer.toString(pageNum));
					startActivity(currentIntent);
					overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
					mediaPlayer.stop();
				}
			}
			// On the last page, once the final line is shown and audio has stopped, the control
			// buttons fade in and showButtons is set so the next tap hides them.
			if(currentPage == MAX_PAGE_NUM && currentScript == english.size() - 1) {
				showButtons = true; 
				scriptButton.setVisibility(VISIBLE);
				translationButton.setVisibility(VISIBLE);
				repetitionButton.setVisibility(VISIBLE);	
				Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
				scriptButton.setAnimation(fadeIn);
				translationButton.setAnimation(fadeIn);
				repetitionButton.setAnimation(fadeIn);
			}
		}
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Right-to-left travel opens the next page and left-to-right the previous one, within 1 to 6;
	 * a start x of 400 and end x of 250 at -900 px/s travels 150 px and opens the next page. The
	 * vertical checks below run independently, so a diagonal fling can both change the page and
	 * toggle the script.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			int pageNum = Integer.parseInt(currentPageNumber);
			if(pageNum < MAX_PAGE_NUM) {
				pageNum++;
			
				Log.v("debug", "FLING LEFT-" + pageNum);
				currentIntent.putExtra("Page Number", Integer.toString(pageNum));
				startActivity(currentIntent);
				this.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
				mediaPlayer.stop();
				this.finishActivity(RESULT_OK);
			}
		} else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			int pageNum = Integer.parseInt(currentPageNumber);
			if(pageNum > 1) {
				pageNum--;
			
				Log.v("debug", "FLING RIGHT-" + pageNum);
				currentIntent.putExtra("Page Number", Integer.toString(pageNum));
				startActivity(currentIntent);
				this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
				mediaPlayer.stop();
				this.finishActivity(RESULT_OK);
			}
		}
		// Upward flings show the script and downward flings hide it, writing the same Setting
		// value the script button writes.
		if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			
			Log.v("debug", "FLING UP");
			scriptLabel.setVisibility(VISIBLE);
			leftScriptButton.setVisibility(VISIBLE);
			rightScriptButton.setVisibility(VISIBLE);
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
			Setting setting = ((Setting) getApplicationContext());
			setting.setshowScript(true);
			
		} else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			
			Log.v("debug", "FLING DOWN");
			scriptLabel.setVisibility(INVISIBLE);
			leftScriptButton.setVisibility(INVISIBLE);
			rightScriptButton.setVisibility(INVISIBLE);
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
			Setting setting = ((Setting) getApplicationContext());
			setting.setshowScript(false);
		}
		return true;
	}

	/**
	 * No action for long presses, show-press or scrolling; onScroll reports scrolls as handled.
	 */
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
	 * A tap toggles the control buttons; showing them pauses the narration, and hiding them
	 * resumes it and restarts polling.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		Log.v("currentScript", "" + currentScript);
		Log.v("currentPage", "" + currentPage);
		
		if(showButtons == false) {
			showButtons = true;
		} else {
			showButtons = false;
		}
		
		if(showButtons == true) {
			scriptButton.setVisibility(VISIBLE);
			translationButton.setVisibility(VISIBLE);
			repetitionButton.setVisibility(VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
			scriptButton.setAnimation(fadeIn);
			translationButton.setAnimation(fadeIn);
			repetitionButton.setAnimation(fadeIn);
			mediaPlayer.pause();
		} else {
			scriptButton.setVisibility(INVISIBLE);
			translationButton.setVisibility(INVISIBLE);
			repetitionButton.setVisibility(INVISIBLE);
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.animation_fade_out);
			scriptButton.setAnimation(fadeOut);
			translationButton.setAnimation(fadeOut);
			repetitionButton.setAnimation(fadeOut);
			// At the last line of the last page the story is over, so hiding the buttons leaves
			// the audio stopped.
			if(!(currentPage == MAX_PAGE_NUM && currentScript == english.size() - 1)){
				mediaPlayer.start();
				scriptUpdater();
			}
		}
		
		return true;
	}
	
	public void initSoundPool() {
		if(soundPool == null) {
			// At most one effect plays at a time; both effects load when the activity is first
			// created, and the pool is reused after that.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			soundID = soundPool.load(this, R.raw.menu_flip, 1);
			soundID2 = soundPool.load(this, R.raw.click, 1);
		}
	}
	
	public void initBackgroundAndAudio() {
		// Reads the page as a string extra and parses it, so the extra must hold a whole number.
		currentIntent = getIntent();
		// This flag applies to every later startActivity(currentIntent) used for page changes.
		currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentPageNumber = currentIntent.getStringExtra("Page Number");
        bgImage = (ImageView)findViewById(R.id.bgImage);
        
        currentPage = Integer.parseInt(currentPageNumber);
        // Each page from 1 to 6 has a matching background drawable and narration clip; any other
        // number leaves both unset.
        switch(currentPage) {
	        case 6: {
	        	bgImage.setImageResource(R.drawable.page6);
	        	mediaPlayer = MediaPlayer.create(this, R.raw.page6);
	        	break;
	        }
	        case 5: {
	        	bgImage.setImageResource(R.drawable.page5);
	        	mediaPlayer = MediaPlayer.create(this, R.raw.page5);
	        	break;
	        }
	        case 4: {
	        	bgImage.setImageResource(R.drawable.page4);
	        	mediaPlayer = MediaPlayer.create(this, R.raw.page4);
	        	break;
	        }
	        case 3: {
	        	bgImage.setImageResource(R.drawable.page3);
	        	mediaPlayer = MediaPlayer.create(this, R.raw.page3);
	        	break;
	        }
	        case 2: {
	        	bgImage.setImageResource(R.drawable.page2);
	        	mediaPlayer = MediaPlayer.create(this, R.raw.page2);
	        	break;
	        }
	        case 1: {
	        	bgImage.setImageResource(R.drawable.page1);
	        	mediaPlayer = MediaPlayer.create(this, R.raw.page1);
	        	break;
	        }
        }
	}
	
	/**
	 * Views are looked up once; the script button icon follows the stored script setting, and the
	 * three control buttons follow showButtons, which is false on a new instance.
	 */
	public void initButtons() {
		if(scriptButton == null) {
			scriptButton = (Button)findViewById(R.id.scriptButton);
			translationButton = (Button)findViewById(R.id.translationButton);
			repetitionButton = (Button)findViewById(R.id.repetitionButton);
			leftScriptButton = (Button)findViewById(R.id.leftScriptButton);
			rightScriptButton = (Button)findViewById(R.id.rightScriptButton);
		}
		Setting setting = ((Setting) getApplicationContext());
		boolean isShownScript = setting.getshowScript();
		if(isShownScript == true) {
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
		} else {
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
		}
		translationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.translation));
		repetitionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.repetition));
		if(showButtons == true) {
			scriptButton.setVisibility(VISIBLE);
			translationButton.setVisibility(VISIBLE);
			repetitionButton.setVisibility(VISIBLE);
		} else {
			scriptButton.setVisibility(INVISIBLE);
			translationButton.setVisibility(INVISIBLE);
			repetitionButton.setVisibility(INVISIBLE);
		}
	}
 

	/**
	 * Parses the script XML once per instance. A KEY element whose text equals the page number
	 * minus one starts this page's section and any other KEY ends it; inside, STRING values are
	 * dealt in groups of nine to English, Korean, voice file, start time, Chinese, Japanese,
	 * German, Spanish and French. Eighteen STRING entries under the key for this page give two
	 * lines in each list.
	 */
	public void initScript() {
		
		if(english == null) {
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
		        XmlPullParser xpp = factory.newPullParser();
		
		        InputStream inputStream = getResources().openRawResource(R.raw.script);
		        xpp.setInput(inputStream, "UTF-8");
		        
		        boolean isCurrentPage = false;
		        int index = 0;
		        int eventType = xpp.getEventType();
		        while (eventType != XmlPullParser.END_DOCUMENT){
					if(eventType == XmlPullParser.START_TAG){
						String name = xpp.getName();
						
						if(name.equalsIgnoreCase("KEY")){
							String key = xpp.nextText();
							// Keys count from zero, so page 4 matches the key "3".
							String currentPageString = String.format("%d", currentPage - 1);
							if(key.equals(currentPageString))
							{
								isCurrentPage = true;
								// Resets the group position so the first STRING of the section
								// goes to English.
								index = 0;
							} else {
								isCurrentPage = false;
							}
						}

						// each script line is a group of nine STRING entries
						if(isCurrentPage && name.equalsIgnoreCase("STRING")) {
							// After the ninth entry of a group the next STRING starts a new line
							// at position 0.
							if(index > 8)
								index = 0;
							String text = xpp.nextText();
							if(index == 0) {
								english.add(text);
							}
							if(index == 1) {
								korean.add(text);
							}
							if(index == 2) {
								currentVoiceFile.add(text);
							}
							if(index == 3) {
								currentVoicePosition.add(text);
							}
							if(index == 4) {
								chinese.add(text);
							}
							if(index == 5) {
								japanese.add(text);
							}
							if(index == 6) {
								german.add(text);
							}
							if(index == 7) {
								spanish.add(text);
							}
							if(index == 8) {
								french.add(text);
							}
							index++;
						}
					}
					eventType = xpp.next();
				}
				inputStream.close();
			}
			catch(Exception e) {
				Log.e("XML", "", e);
			}
		}
        
		Setting setting = ((Setting) getApplicationContext());
		boolean isShowScript = setting.getshowScript();
		// The label is first looked up here, so every path that writes to scriptLabel runs after
		// initScript.
		scriptLabel = (TextView)findViewById(R.id.scriptLabel);
		if(isShowScript == true) {
			scriptLabel.setVisibility(VISIBLE);
		} else {
			scriptLabel.setVisibility(INVISIBLE);
		}
		
		// Shows the line at currentScript, which is 0 on a new instance, in the active language.
		int currentLanguage = setting.getLanguage();
        
		if(currentLanguage == 0) {
			scriptLabel.setText(english.get(currentScript));
			scriptLabel.setTextSize(24.5f);
		}
		else {
			String languageString = setting.getLanguageString();
			if (languageString.equals("kr")) {
				scriptLabel.setText(korean.get(currentScript));
				scriptLabel.setTextSize(22);
			} else if (languageString.equals("zh")) {
				scriptLabel.setText(chinese.get(currentScript));
				scriptLabel.setTextSize(22);
			} else if (languageString.equals("ja")) {
				scriptLabel.setText(japanese.get(currentScript));
				scriptLabel.setTextSize(22);
			} else if (languageString.equals("de")) {
				scriptLabel.setText(german.get(currentScript));
				scriptLabel.setTextSize(22);
			} else if (languageString.equals("es")) {
				scriptLabel.setText(spanish.get(currentScript));
				scriptLabel.setTextSize(22);
			} else if (languageString.equals("fr")) {
				scriptLabel.setText(french.get(currentScript));
				scriptLabel.setTextSize(22);
			} else {
				scriptLabel.setText(korean.get(currentScript));
				scriptLabel.setTextSize(22);
			}
		}
	}
	
	/**
	 * Reads the nationality resource, creates the banner once, adds it to the ad layout and
	 * requests an ad; both ad views start hidden until scriptUpdater decides which one to show.
	 */
	public void initAd() {
		nationality = getString(R.string.nationality);
		Log.v("nationality", nationality);
		
		adViewCauly = (com.cauly.android.ad.AdView)findViewById(R.id.adCauly); 
		adViewCauly.setVisibility(View.GONE);
		
		if(adView == null) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			adView.setAdListener(this);
			LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}
		adView.setVisibility(View.GONE);
	}

	/**
	 * The ad listener callbacks only log each event.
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
