/*
 * Shows one page of a six-page picture book: a background chosen by the "Page Number" intent
 * extra, plus that page's script sentences read from an XML raw resource and displayed one at a
 * time in a label. onCreate must run initBackgroundAndAudio before initScript, because the parsed
 * page number decides which XML entries are kept, and initButtons before the listeners are
 * attached. Script visibility and the language choice live in the shared Setting application
 * object, so they carry over from page to page. Horizontal flings restart this activity's own
 * intent with a neighbouring page number, vertical flings show or hide the script, and a single
 * tap shows or hides the button bar.
 */
package normerel.frogprince;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements OnGestureListener so the activity itself receives the callbacks that gestureScanner
 * produces from forwarded touch events.
 */
public class MuteActivity extends Activity implements GestureDetector.OnGestureListener{
	private ImageView bgImage;		//backgound image of mute activity
	/**
	 * Parallel lists that are filled together while parsing, so one index names the same sentence
	 * in every list when each XML group has all nine strings.
	 */
	private ArrayList<String> english, korean, currentVoiceFile, currentVoicePosition, chinese, japanese, german, spanish, french;			// used to store Strings which is retrieving from XML
	private int currentPage;						// variable which indicate current page
	/**
	 * Index into the script lists. Each new instance starts at 0, and the arrow buttons keep it
	 * between 0 and english.size()-1.
	 */
	private int currentScript = 0;					// variable which indicate current script and audio
	private SoundPool soundPool;					// audio object
	/**
	 * soundID holds menu_flip, played by the repetition button; soundID2 holds click, played by
	 * the other buttons.
	 */
	private int soundID, soundID2;					// audio id, need to be initialized before it can be played

	private static final int SWIPE_MIN_DISTANCE = 100;			// the minimum distance for fling
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;	// the minimum velocity for fling
	/**
	 * Kept as the string extra and parsed with Integer.parseInt wherever it is needed, so a
	 * missing or non-numeric extra throws NumberFormatException.
	 */
	private String currentPageNumber;		// indicate current(new) page needs to be created if fling is performed
	private Intent currentIntent;			// keep the current intent for fling
	/**
	 * Static, and replaced with a new detector on every onCreate.
	 */
	public static GestureDetector gestureScanner;	// global variable to implements OnGestureListener

	public static final int MAX_PAGE_NUM = 6;// total page number of flipbook
	/**
	 * Starts false, so a new page opens with the three buttons hidden until the first single tap.
	 */
	public boolean showButtons = false;		// public boolean variable indicates the button should be displayed or not
	public final int VISIBLE = View.VISIBLE;
	public final int INVISIBLE = View.INVISIBLE;

	private Button scriptButton;			//display/hide script button
	private Button leftScriptButton;		//read previous sentence
	private Button rightScriptButton;		//read following sentence
	private Button translationButton;		//translation
	private Button repetitionButton;
	private TextView scriptLabel;

	@Override
	public void onPause() {
		Log.d("OnPause", "OnPause in Mute");
		System.gc();
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d("onResume", "onResume in Mute");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// soundPool is always created in onCreate through initSoundPool, so it is non-null here.
		soundPool.release();
		super.onDestroy();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mute);
        Log.d("onCreate", "onCreate in Mute");
        
		// The order matters: initBackgroundAndAudio sets currentPage, which initScript uses to
		// pick this page's XML entries.
		initSoundPool();				// initialize sound pool for audio operations
		initBackgroundAndAudio();		// set the background image for the current page
		initButtons();					// initialize all the buttons exist in this window
		initScript();					// initialize script and audio object
		// The detector calls back into this activity; onTouchEvent feeds it every touch.
		gestureScanner = new GestureDetector(this);

		leftScriptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
				float actualVolume = (float)manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float)manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Scales playback to the current music-stream volume; for example, a stream at 7
				// of 15 gives about 0.47, used for both the left and right channels.
				float volume = actualVolume / maxVolume;
				// Priority 0, no loop, normal rate 1.
				soundPool.play(soundID2, volume, volume, 0, 0, 1f);

				// At the first sentence the index stays 0, so the label shows the same sentence
				// again and the click still plays.
				currentScript--;
				if (currentScript < 0) {
					currentScript = 0;
				}

				Setting setting = (Setting)getApplicationContext();
				int language = setting.getLanguage();				// get the current language status
				// Language 0 means English at size 24.5; any other value shows the second language
				// named by Setting's code at size 22, and an unknown code falls back to Korean.
				if(language == 0){
					scriptLabel.setText(english.get(currentScript));					// load english script
					scriptLabel.setTextSize(24.5f);
				}else{
					String languageString = setting.getLanguageString();
					if(languageString.equals("kr")){
						scriptLabel.setText(korean.get(currentScript));						// load Korean script
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("zh")){
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("ja")){
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("de")){
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("es")){
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("fr")){
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else{
						scriptLabel.setText(korean.get(currentScript));						// load Korean script
						scriptLabel.setTextSize(22f);
					}
				}
			}
		});
		
		rightScriptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
				float actualVolume = (float)manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float)manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID2, volume, volume, 0, 0, 1f);
				
				currentScript++;
				// The upper bound comes from the English list's size, and the same index is then
				// used for whichever language list is shown.
				if (currentScript > english.size()-1) {
					currentScript = english.size()-1;
				}

				Setting setting = (Setting)getApplicationContext();
				int language = setting.getLanguage();				// get the current language status
				if(language == 0){
					scriptLabel.setText(english.get(currentScript));					// load english script
					scriptLabel.setTextSize(24.5f);
				}else{
					String languageString = setting.getLanguageString();
					if(languageString.equals("kr")){
						scriptLabel.setText(korean.get(currentScript));						// load Korean script
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("zh")){
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("ja")){
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("de")){
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("es")){
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("fr")){
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else{
						scriptLabel.setText(korean.get(currentScript));						// load Korean script
						scriptLabel.setTextSize(22f);
					}
				}
			}
		});

		// Handle hide/show script button
		scriptButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
				float actualVolume = (float)manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float)manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID2, volume, volume, 0, 0, 1f);

				Setting setting = (Setting)getApplicationContext();
				// The flag is read from Setting and written back, so the choice persists to later
				// pages, where initButtons and initScript read it.
				boolean showScript = setting.getshowScript();
				if(showScript){
					showScript = false;
					scriptLabel.setVisibility(INVISIBLE);
					leftScriptButton.setVisibility(INVISIBLE);
					rightScriptButton.setVisibility(INVISIBLE);
					setting.setshowScript(showScript);
					scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
				}else{
					showScript = true;
					scriptLabel.setVisibility(VISIBLE);
					leftScriptButton.setVisibility(VISIBLE);
					rightScriptButton.setVisibility(VISIBLE);
					setting.setshowScript(showScript);
					scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
				}
			}
		});
		
		// Handle the translation toggle button
		translationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
				float actualVolume = (float)manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float)manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID2, volume, volume, 0, 0, 1f);

				Setting setting = (Setting)getApplicationContext();
				int language = setting.getLanguage();
				// Switches between English (0) and the second language (1) and shows the same
				// sentence index in the new language straight away.
				if(language == 0){
					String languageString = setting.getLanguageString();
					setting.setLanguage(1);
					if(languageString.equals("kr")){
						scriptLabel.setText(korean.get(currentScript));						// load Korean script
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("zh")){
						scriptLabel.setText(chinese.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("ja")){
						scriptLabel.setText(japanese.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("de")){
						scriptLabel.setText(german.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("es")){
						scriptLabel.setText(spanish.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else if(languageString.equals("fr")){
						scriptLabel.setText(french.get(currentScript));
						scriptLabel.setTextSize(22f);
					}else{
						scriptLabel.setText(korean.get(currentScript));						// load Korean script
						scriptLabel.setTextSize(22f);
					}
				}else{
					scriptLabel.setText(english.get(currentScript));					// load english script
					scriptLabel.setTextSize(24.5f);
					setting.setLanguage(0);
				}
			}
		});
		
		repetitionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AudioManager manager = (AudioManager)getSystemService(AUDIO_SERVICE);
				float actualVolume = (float)manager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float)manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				// Uses the menu_flip sound rather than the click.
				soundPool.play(soundID, volume, volume, 0, 0, 1f);
				
				Intent myIntent = new Intent(MuteActivity.this, RepetitionActivity.class);
				// Both values are passed as strings; currentScript + "" turns, for example, 3 into
				// "3", so the repetition screen starts at the sentence shown here.
				myIntent.putExtra("Page Number", currentPageNumber);
				myIntent.putExtra("Script Number", currentScript + "");
				startActivity(myIntent);		// go to repetition
				// Called right after startActivity so the top-in and top-out animations apply to
				// this transition.
				overridePendingTransition(R.anim.animation_top_in, R.anim.animation_top_out);
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only asks for garbage collection; the default handling below still processes the
			// back key.
			System.gc();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent me){		//implement OnGestureListener
		// Every touch that reaches the activity goes through the detector, which then calls
		// onDown, onFling, onSingleTapUp and the other callbacks below.
		return gestureScanner.onTouchEvent(me);
	}
	
	/**
	 * Returning true marks the down event as consumed.
	 */
	public boolean onDown(MotionEvent e) {			//must implement OnGestureListener
		return true;
	}
	public void onLongPress(MotionEvent e) {}		//must implement OnGestureListener
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {		//must implement OnGestureListener
		return true;
	}
	public void onShowPress(MotionEvent e) {}		//must implement OnGestureListener
	/**
	 * e1 is where the gesture started and e2 where it ended. The horizontal and vertical checks
	 * are independent, so a diagonal fling can both change the page and toggle the script.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int num;
		//swipe horizontally
		if (e1.getX()-e2.getX()> SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// Example: on page 3, a swipe from x=400 to x=250 (150 > 100) at 800 px/s passes both
			// thresholds, so num becomes 4. On page 6 nothing happens.
			num = Integer.parseInt(currentPageNumber);
			if(num<MAX_PAGE_NUM){
				num = num+1;
				Log.v("debug","FLING LEFT-"+num);
				// Reuses the intent that started this activity, which already carries
				// FLAG_ACTIVITY_CLEAR_TOP, and changes only the page extra.
				currentIntent.putExtra("Page Number", (Integer.toString(num)));		//put updated value(new page number) into intent for the NEW page to be created.
				startActivity(currentIntent);
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);		//overridePendingTransition must be called right after startActivity
				finishActivity(Activity.RESULT_OK);		//finish the current one
			}
		} else if (e2.getX()-e1.getX()> SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			num = Integer.parseInt(currentPageNumber);
			// Page 1 is the lower bound, so a right swipe there does nothing.
			if(num>1){
				num = num-1;
				Log.v("debug","FLING RIGHT-"+num);
				currentIntent.putExtra("Page Number", (Integer.toString(num)));		//put updated value(new page number) into intent for the NEW page to be created.
				startActivity(currentIntent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);		//overridePendingTransition must be called right after startActivity
				finishActivity(Activity.RESULT_OK);		//finish the current one
			}
		}
		//swipe vertically
		if( (e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY){
			Log.v("debug","FLING UP");
			scriptLabel.setVisibility(VISIBLE);
			leftScriptButton.setVisibility(VISIBLE);
			rightScriptButton.setVisibility(VISIBLE);
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
			Setting setting = (Setting)getApplicationContext();
			setting.setshowScript(true);
		}
		else if((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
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
	 * Toggles only the script, translation and repetition buttons; the arrow buttons follow script
	 * visibility instead.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("currentScript", currentScript + "");
		Log.v("currentPage", currentPage + "");
		// setting the hide/unhide button
		if (!showButtons) {
			showButtons = true;
		} else {
			showButtons = false;
		}
		// handling the display of three buttons based on showButtons
		if (showButtons) {
			scriptButton.setVisibility(VISIBLE);
			translationButton.setVisibility(VISIBLE);
			repetitionButton.setVisibility(VISIBLE);
			// One loaded animation object is shared by all three buttons, so they fade together.
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.animation_fade_in);
			scriptButton.setAnimation(anim);
			translationButton.setAnimation(anim);
			repetitionButton.setAnimation(anim);
		} else {
			scriptButton.setVisibility(INVISIBLE);
			translationButton.setVisibility(INVISIBLE);
			repetitionButton.setVisibility(INVISIBLE);
			Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.animation_fade_out);
			scriptButton.setAnimation(anim2);
			translationButton.setAnimation(anim2);
			repetitionButton.setAnimation(anim2);
		}
		return true;
	}
	
	/**
	 * This method handling the audio operations
	 */
	public void initSoundPool(){
		if (soundPool == null) {
			// With maxStreams set to 1, only one sound plays at a time; starting another while one
			// is still playing makes SoundPool stop a stream.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);		// 0 - orignial quality for audio
			// load returns an ID at once but decodes in the background, so a play call made before
			// loading finishes may be silent.
			soundID = soundPool.load(this, R.raw.menu_flip, 1);		// load audio to pool object
			soundID2 = soundPool.load(this, R.raw.click, 1);		// load audio to pool object
		}
	}
	
	/**
	 * This method handling the background for the view
	 */
	public void initBackgroundAndAudio(){
		currentIntent = this.getIntent();
		// With FLAG_ACTIVITY_CLEAR_TOP, restarting this same activity class from onFling closes
		// what sits above the existing instance. Under the standard launch mode, that instance is
		// also finished and recreated with the new page extra.
		currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			//clear activities on top of current one in the stack
		currentPageNumber = currentIntent.getStringExtra("Page Number");// retrieving the variable from intent

		bgImage = (ImageView) findViewById(R.id.bgImage);				// get background image
		
		// retrieve the current page we are on
		currentPage = Integer.parseInt(currentPageNumber);

		// loading the number
		switch (currentPage) {
		case 1:
			bgImage.setImageResource(R.drawable.page1);
			break;
		case 2:
			bgImage.setImageResource(R.drawable.page2);
			break;
		case 3:
			bgImage.setImageResource(R.drawable.page3);
			break;
		case 4:
			bgImage.setImageResource(R.drawable.page4);
			break;
		case 5:
			bgImage.setImageResource(R.drawable.page5);
			break;
		case 6:
			bgImage.setImageResource(R.drawable.page6);
			break;
		}
	}
	
	/**
	 * This method handling the operations for buttons
	 */
	public void initButtons(){
		// loading button in the display
		if (scriptButton == null) {
			scriptButton = (Button) findViewById(R.id.scriptButton);
			translationButton = (Button) findViewById(R.id.translationButton);
			repetitionButton = (Button) findViewById(R.id.repetitionButton);
			leftScriptButton = (Button) findViewById(R.id.leftScriptButton);
			rightScriptButton = (Button) findViewById(R.id.rightScriptButton);
		}
		Setting setting = (Setting)getApplicationContext();
		boolean showScript = setting.getshowScript();
		// The button image shows the persisted script-visibility state.
		if(showScript)
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_on));
		else
			scriptButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.script_off));
		translationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.translation));
		repetitionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.repetition));

		// Because showButtons starts false, this normally hides the bar.
		if (showButtons) {
			scriptButton.setVisibility(VISIBLE);
			translationButton.setVisibility(VISIBLE);
			repetitionButton.setVisibility(VISIBLE);
		}else{
			scriptButton.setVisibility(INVISIBLE);
			translationButton.setVisibility(INVISIBLE);
			repetitionButton.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * This method handling the operation with script files
	 */
	public void initScript(){
		// extracting paragraph from xml file
		if (english == null) {
			english = new ArrayList<String>();
			korean = new ArrayList<String>();
			chinese = new ArrayList<String>();
			japanese = new ArrayList<String>();
			german = new ArrayList<String>();
			spanish = new ArrayList<String>();
			french = new ArrayList<String>();
			
			currentVoiceFile = new ArrayList<String>();		// file name of this audio
			currentVoicePosition = new ArrayList<String>();		// time to seek, indicate a position to start the audio

			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				// The whole script resource is scanned each time, and only the current page's
				// entries are kept.
				InputStream rawResource = getResources().openRawResource(R.raw.script);
				xpp.setInput(rawResource, "UTF-8");

				int eventType = xpp.getEventType();
				boolean addText = false;
				int j = 0;
				// A KEY whose text equals currentPage-1 (page 3 gives "2") turns collection on and
				// resets j; a KEY with any other text turns it off. Each STRING that follows is
				// routed by j: 0 English, 1 Korean, 2 voice file, 3 voice position, 4 to 8
				// Chinese, Japanese, German, Spanish and French. Example: 18 STRINGs after key "0"
				// on page 1 give two sentences.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						String currentPageString = String.format("%d", currentPage - 1);
						String tag = xpp.getName();

						if (tag.equalsIgnoreCase("KEY")) {
							// nextText moves the parser to the KEY's END_TAG, and the next call to
							// next() moves past it.
							String key = xpp.nextText();
							if (key.equals(currentPageString)) {
								addText = true;
								j=0;
							} else {
								addText = false;
							}
						}
						if(addText && tag.equalsIgnoreCase("STRING")){
							// j wraps after the ninth string, so the tenth STRING begins the next
							// sentence's English text.
							if(j>8)
								j = 0;
							String text = xpp.nextText();
							if(j==0)
								english.add(text);
							if(j==1)
								korean.add(text);
							if(j==2)
								currentVoiceFile.add(text);
							if(j==3)
								currentVoicePosition.add(text);
							if(j==4)
								chinese.add(text);
							if(j==5)
								japanese.add(text);
							if(j==6)
								german.add(text);
							if(j==7)
								spanish.add(text);
							if(j==8)
								french.add(text);
							j++;
						}
					}
					eventType = xpp.next();
				}
				// Reached only when parsing completes without an exception.
				rawResource.close();

			} catch (Exception e) {
				// A parse error is logged and the lists keep whatever was read so far; if English
				// is still empty, the get(currentScript) below throws IndexOutOfBoundsException.
				Log.e("XML", "", e);
			}
		}
		Setting setting = (Setting)getApplicationContext();
		boolean showScript = setting.getshowScript();
		// The label is looked up here rather than in initButtons; it must be set before any
		// listener or fling uses it.
		scriptLabel = (TextView) findViewById(R.id.scriptLabel);
		if(showScript)
			scriptLabel.setVisibility(VISIBLE);
		else
			scriptLabel.setVisibility(INVISIBLE);
		
		// Uses the same language choice as the arrow buttons and shows sentence 0 for a new page.
		int language = setting.getLanguage();				// get the current language status
		if(language == 0){
			scriptLabel.setText(english.get(currentScript));					// load english script
			scriptLabel.setTextSize(24.5f);
		}else{
			String languageString = setting.getLanguageString();
			if(languageString.equals("kr")){
				scriptLabel.setText(korean.get(currentScript));						// load Korean script
				scriptLabel.setTextSize(22f);
			}else if(languageString.equals("zh")){
				scriptLabel.setText(chinese.get(currentScript));
				scriptLabel.setTextSize(22f);
			}else if(languageString.equals("ja")){
				scriptLabel.setText(japanese.get(currentScript));
				scriptLabel.setTextSize(22f);
			}else if(languageString.equals("de")){
				scriptLabel.setText(german.get(currentScript));
				scriptLabel.setTextSize(22f);
			}else if(languageString.equals("es")){
				scriptLabel.setText(spanish.get(currentScript));
				scriptLabel.setTextSize(22f);
			}else if(languageString.equals("fr")){
				scriptLabel.setText(french.get(currentScript));
				scriptLabel.setTextSize(22f);
			}else{
				scriptLabel.setText(korean.get(currentScript));						// load Korean script
				scriptLabel.setTextSize(22f);
			}
		}
	}
}
