/*
 * Main menu activity of the storybook. Its buttons open the page, other-story and info screens,
 * show or hide a row of three play-mode buttons, and open a language picker. Each click first
 * plays a short menu sound through a one-stream SoundPool, scaled to the current music volume. The
 * chosen language is stored as a two-letter code in language.txt under a private app directory and
 * copied into the application-wide Setting object. Its list index is kept in the static
 * selectedLanguage so the picker preselects it, and initLanguage runs in onCreate before the
 * listeners are attached.
 */
package normerel.frogprince;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BookLayout extends Activity{

	private Button playButton;
	private Button otherStoryButton;
	private Button languageButton;
	private Button normalPlayButton;
	private Button continuousPlayButton;
	private Button mutePlayButton;
	private Button infoButton;

	/**
	 * Tracks whether the three play-mode buttons are currently shown; because it starts false, the
	 * first play click makes them visible.
	 */
	private boolean isOn = false;

	/**
	 * The list order is a contract shared by the dialog handler and initLanguage: 0 zh, 1 ja, 2
	 * kr, 3 English, 4 de, 5 es, 6 fr. Reordering entries requires changing both if-chains.
	 */
	final CharSequence[] Languages = {"Chinese(中文)","Japanese(日本語)",
			"Korean(한국어)", "English", "German(Deutsch)", "Spanish(español)",
			"French(française)"
	};
	/**
	 * Static, so the chosen index outlives a single BookLayout instance within the process.
	 * initLanguage and the dialog write it, and it is read as the dialog's checked item.
	 */
	static int selectedLanguage;
	/**
	 * One builder is reused for every language dialog; the items are reapplied on each click so
	 * the checked row reflects the latest selectedLanguage.
	 */
	private AlertDialog.Builder alt_bld;

	private SoundPool soundPool;
	private int soundID;

	@Override
	public void onPause(){
		Log.d("OnPause", "OnPause in BookLayout");
		System.gc();
		super.onPause();
	}

	@Override
	public void onResume(){
		Log.d("onResume", "onResume in BookLayout");
		super.onResume();
	}

	@Override
	public void onDestroy(){
		// Frees the loaded menu sound; soundPool must not be used after this point.
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.d("onCreate", "onCreate in BookLayout");
		VMRuntime.getRuntime().setTargetHeapUtilization(0.70f);

		// Set Button
		playButton = (Button)findViewById(R.id.playButton);
		otherStoryButton = (Button)findViewById(R.id.otherStoryButton);
		languageButton = (Button)findViewById(R.id.languageButton);
		normalPlayButton = (Button)findViewById(R.id.normalPlayButton);
		continuousPlayButton = (Button)findViewById(R.id.continuousPlayButton);
		mutePlayButton = (Button)findViewById(R.id.mutePlayButton);
		infoButton = (Button) findViewById(R.id.infoButton);


		// Set Sound
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load the sound into Sound Pool
		soundID = soundPool.load(this, R.raw.menu_flip, 1);


		// AlertDialog
		alt_bld = new AlertDialog.Builder(BookLayout.this);
		alt_bld.setIcon(R.drawable.icon);
		alt_bld.setTitle("Select a language");
		// Must run before any dialog opens so that selectedLanguage and Setting already hold the
		// stored or default language.
		initLanguage();

		playButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Both channels use the music stream's level as a fraction of its maximum, for
				// example 7 of 15 gives about 0.47. play then uses priority 0, no loop and rate
				// 1.0.
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				// Alternates the three play-mode buttons between invisible and visible on each
				// press.
				if(isOn){
					normalPlayButton.setVisibility(Button.INVISIBLE);
					continuousPlayButton.setVisibility(Button.INVISIBLE);
					mutePlayButton.setVisibility(Button.INVISIBLE);
					isOn = false;
				}
				else{
					normalPlayButton.setVisibility(Button.VISIBLE);
					continuousPlayButton.setVisibility(Button.VISIBLE);
					mutePlayButton.setVisibility(Button.VISIBLE);
					isOn = true;
				}
			}
		});

		languageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				// The listener fires on the tap itself, so a selection is saved and the dialog
				// closed without any confirm button.
				alt_bld.setSingleChoiceItems(Languages, selectedLanguage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						selectedLanguage = item;
						Setting setting = (Setting)getApplicationContext();
						// Mode 0 is private to the app, and getDir creates the directory when it
						// is absent.
						File myDir = getDir("language", 0);
						String path = myDir.getAbsolutePath();
						File f = new File(path + "/language.txt");
						// Set to 1 before the branch and overwritten with 0 only for English or an
						// index outside 0 to 6.
						setting.setLanguage(1);
						try{
							// Opening the stream truncates language.txt, so choosing English
							// writes nothing and leaves the file empty. initLanguage later reads
							// that empty string, falls to its final branch and restores "en" with
							// index 3.
							FileOutputStream fos = new FileOutputStream(f);
							if(item==0){
								fos.write("zh".getBytes());
								setting.setLanguageString("zh");
							}
							else if(item==1){
								fos.write("ja".getBytes());
								setting.setLanguageString("ja");								
							}
							else if(item==2){
								fos.write("kr".getBytes());	
								setting.setLanguageString("kr");						
							}
							else if(item==3){
								setting.setLanguage(0);						
							}
							else if(item==4){
								fos.write("de".getBytes());	
								setting.setLanguageString("de");						
							}
							else if(item==5){
								fos.write("es".getBytes());	
								setting.setLanguageString("es");						
							}
							else if(item==6){
								fos.write("fr".getBytes());	
								setting.setLanguageString("fr");						
							}
							else{
								setting.setLanguage(0);	
							}
							fos.close();
						}
						catch(Exception e){
							Log.v("Exception", e.toString());
						}
						dialog.cancel();
					}
				});

				// A fresh dialog is built on each click from the shared builder.
				AlertDialog alert = alt_bld.create();

				alert.show();
			}
		});
		otherStoryButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				Intent i = new Intent(BookLayout.this, OtherStoryActivity.class);
				//Start new Activity
				startActivity(i);
				overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
			}
		});

		normalPlayButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				Intent i = new Intent(BookLayout.this, PageActivity.class);
				// The page number travels as the String "1", not as an int extra.
				i.putExtra("Page Number", "1");
				//Start new Activity
				startActivity(i);
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
			}
		});

		continuousPlayButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				Intent i = new Intent(BookLayout.this, ContinuousActivity.class);
				i.putExtra("Page Number", "1");
				//Start new Activity
				startActivity(i);
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
			}
		});

		mutePlayButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				Intent i = new Intent(BookLayout.this, MuteActivity.class);
				i.putExtra("Page Number", "1");
				//Start new Activity
				startActivity(i);
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_left_out);
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Set Sound value
				AudioManager audioManager = (AudioManager) BookLayout.this.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float volume = actualVolume / maxVolume;
				soundPool.play(soundID, volume, volume, 0, 0, 1.0f);
				Intent i = new Intent(BookLayout.this, InfoActivity.class);
				//Start new Activity
				startActivity(i);
				overridePendingTransition(R.anim.animation_top_in, R.anim.animation_top_out);
			}
		});

	}

	/**
	 * Reads the saved language code, or on first run picks one from resources and saves it. In
	 * both cases it sets Setting's language string and the matching selectedLanguage index.
	 */
	public void initLanguage(){
		File myDir = getDir("language", 0);
		String path = myDir.getAbsolutePath();
		File f = new File(path + "/language.txt");
		Setting setting = (Setting)getApplicationContext();

		if(f.exists()){
			try{
				FileInputStream fis = new FileInputStream(f); 
				// The buffer is sized by available(), and read is repeated until it returns 0 or
				// -1.
				byte[] data = new byte[fis.available()];
				// read the data
				while(fis.read(data) > 0);
				fis.close();
				// The text is decoded with the platform default charset; the stored codes are
				// plain ASCII.
				String readData = new String(data);

				if(readData.equals("kr")){
					setting.setLanguageString("kr");	
					selectedLanguage = 2;
				}
				else if(readData.equals("zh")){
					setting.setLanguageString("zh");
					selectedLanguage = 0;
				}
				else if(readData.equals("ja")){
					setting.setLanguageString("ja");
					selectedLanguage = 1;								
				}
				else if(readData.equals("de")){
					setting.setLanguageString("de");
					selectedLanguage = 4;								
				}
				else if(readData.equals("es")){
					setting.setLanguageString("es");
					selectedLanguage = 5;								
				}
				else if(readData.equals("fr")){
					setting.setLanguageString("fr");
					selectedLanguage = 6;								
				}
				else{
					setting.setLanguageString("en");
					selectedLanguage = 3;							
				}
			}
			catch(Exception e){
				Log.v("Exception", e.toString());
			}
		}
		else{
			try{
				FileOutputStream fos = new FileOutputStream(f);
				// The default code comes from the nationality string resource, resolved through
				// the usual resource qualifiers.
				String code = getString(R.string.nationality);

				if(code.equals("kr")){
					fos.write("kr".getBytes());	
					setting.setLanguageString("kr");	
					selectedLanguage = 2;
				}
				else if(code.equals("zh")){
					fos.write("zh".getBytes());
					setting.setLanguageString("zh");
					selectedLanguage = 0;
				}
				else if(code.equals("ja")){
					fos.write("ja".getBytes());
					setting.setLanguageString("ja");	
					selectedLanguage = 1;
				}
				else if(code.equals("de")){
					fos.write("de".getBytes());
					setting.setLanguageString("de");	
					selectedLanguage = 4;
				}
				else if(code.equals("es")){
					fos.write("es".getBytes());
					setting.setLanguageString("es");	
					selectedLanguage = 5;
				}
				else if(code.equals("fr")){
					fos.write("fr".getBytes());
					setting.setLanguageString("fr");	
					selectedLanguage = 6;
				}
				else{
					fos.write("kr".getBytes());	
					setting.setLanguageString("kr");	
					selectedLanguage = 2;
				}
				fos.close();
			}
			catch(Exception e){
				// On failure, Setting and selectedLanguage may be left unset or set while the file
				// stays empty.
				Log.v("Exception", e.toString());
			}
		}
	}
}
