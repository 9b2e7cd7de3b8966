/*
 * Shows one line of a story script with its translation and plays the matching recorded voice
 * clip. onCreate first has initArrayList parse the raw script XML into parallel per-language lists
 * and fill the list view, then has initScript compute the starting entry from the intent's page
 * and script numbers. The script button and row taps read and write the language flag held in the
 * Setting application object, so the English/translation choice is shared across the app. A single
 * MediaPlayer is replaced on each tap, stopped on back and released in onDestroy.
 */
package normerel.frogprince;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RepetitionActivity extends ListActivity {

	/**
	 * Raw string extras from the starting intent, parsed to numbers in initScript.
	 */
	private String currentPage, currentScript;
	private TextView scriptLabel;
	private ImageView imgView;
	/**
	 * Parallel lists filled by initArrayList: the same index refers to the same script entry in
	 * every list, and currentVoiceFile holds the raw resource name of that entry's audio.
	 */
	private ArrayList<String> english, korean, chinese, japanese, german, spanish, french, currentVoiceFile;
	/**
	 * currentPosition is the entry chosen by the intent; selectedPosition stays -1 until a row is
	 * tapped and then overrides it.
	 */
	private int currentPosition, selectedPosition = -1;
	private MediaPlayer mediaPlayer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repetition);

		// Must run before initScript, which reads the lists this call fills.
		initArrayList();
		initScript();
		
		Button scriptButton = (Button)findViewById(R.id.scriptButton);  
		scriptButton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				Log.v("selectedPosition",""+ selectedPosition);
				Log.v("currentPosition",""+ currentPosition);
				Setting setting = (Setting)getApplicationContext();
				int currentLanguage = setting.getLanguage();
				String language = setting.getLanguageString();
				//Toggle
				if (currentLanguage == 0){
					if (selectedPosition < 0) {
						// Codes other than the six listed fall back to Korean, here and in every
						// similar chain below.
						if (language.equals("kr"))
							scriptLabel.setText(korean.get(currentPosition));
						else if(language.equals("zh"))
							scriptLabel.setText(chinese.get(currentPosition));
						else if(language.equals("ja"))
							scriptLabel.setText(japanese.get(currentPosition));
						else if(language.equals("de"))
							scriptLabel.setText(german.get(currentPosition));
						else if(language.equals("es"))
							scriptLabel.setText(spanish.get(currentPosition));
						else if(language.equals("fr"))
							scriptLabel.setText(french.get(currentPosition));
						else
							scriptLabel.setText(korean.get(currentPosition));
					}
					else {
						if (language.equals("kr"))
							scriptLabel.setText(korean.get(selectedPosition));
						else if(language.equals("zh"))
							scriptLabel.setText(chinese.get(selectedPosition));
						else if(language.equals("ja"))
							scriptLabel.setText(japanese.get(selectedPosition));
						else if(language.equals("de"))
							scriptLabel.setText(german.get(selectedPosition));
						else if(language.equals("es"))
							scriptLabel.setText(spanish.get(selectedPosition));
						else if(language.equals("fr"))
							scriptLabel.setText(french.get(selectedPosition));
						else
							scriptLabel.setText(korean.get(selectedPosition));
					}
					scriptLabel.setTextSize(22);
					// Stored on the application object, so the choice persists for later rows and
					// other screens.
					setting.setLanguage(1);
				}
				//Flip Back
				else {
					if (selectedPosition < 0){
						scriptLabel.setText(english.get(currentPosition));
					}
					else {
						scriptLabel.setText(english.get(selectedPosition));
					}
					scriptLabel.setTextSize(24.5f);
		        
					setting.setLanguage(0);
				}
			}            
		}); 
		
		ListView lv = getListView();
		// Scrolls the list to the entry the screen was opened on.
		lv.setSelection(currentPosition);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				
				Log.v("tag", currentVoiceFile.get(position));
				
				// The previous clip is stopped and released before a new player is made, so at
				// most one player is held.
				if(mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
				}
		    	// Looks up the clip by its name in the raw resources of this package.
		    	int tmpID = getApplicationContext().getResources().getIdentifier(currentVoiceFile.get(position), "raw", "normerel.frogprince");
			    mediaPlayer = MediaPlayer.create(getApplicationContext(), tmpID);
			    mediaPlayer.start();
			    
			    Setting setting = (Setting)getApplicationContext();
				int currentLanguage = setting.getLanguage();
				String language = setting.getLanguageString();
				
				// Shows the tapped entry in whichever language the flag already selects, without
				// toggling it.
				if (currentLanguage == 0){
					scriptLabel.setText(english.get(position));
					scriptLabel.setTextSize(24.5f);
				}
				else {
					if (language.equals("kr"))
						scriptLabel.setText(korean.get(position));
					else if(language.equals("zh"))
						scriptLabel.setText(chinese.get(position));
					else if(language.equals("ja"))
						scriptLabel.setText(japanese.get(position));
					else if(language.equals("de"))
						scriptLabel.setText(german.get(position));
					else if(language.equals("es"))
						scriptLabel.setText(spanish.get(position));
					else if(language.equals("fr"))
						scriptLabel.setText(french.get(position));
					else
						scriptLabel.setText(korean.get(position));
					scriptLabel.setTextSize(22);
				}
				
			}

		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 

	    // Back only stops playback; the player is released later in onDestroy.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (mediaPlayer != null))
	    	mediaPlayer.stop();
	        	
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null)
			mediaPlayer.release();
		super.onDestroy();
	}

	public void initArrayList() {

		ArrayList<Item> scripts = new ArrayList<Item>();

		english = new ArrayList<String>();
		korean = new ArrayList<String>();
		chinese = new ArrayList<String>();
		japanese = new ArrayList<String>();
		german = new ArrayList<String>();
		spanish = new ArrayList<String>();
		french = new ArrayList<String>();
		currentVoiceFile = new ArrayList<String>();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			InputStream inputStream = getResources().openRawResource(R.raw.script);
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();

			// Each entry has 9 strings; index 3 is skipped
			int index = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					if (parser.getName().equalsIgnoreCase("STRING")) {
						// Wraps after the ninth string, so the tenth STRING tag starts the next
						// entry at English again.
						if (index > 8)
							index = 0;
						String tmp = parser.nextText();
						if (index == 0)
							english.add(tmp);
						if (index == 1)
							korean.add(tmp);
						if (index == 2)
							currentVoiceFile.add(tmp);
						if (index == 4)
							chinese.add(tmp);
						if (index == 5)
							japanese.add(tmp);
						if (index == 6)
							german.add(tmp);
						if (index == 7)
							spanish.add(tmp);
						if (index == 8)
							french.add(tmp);
						++index;
					}
				}
				eventType = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			Log.e("XML", "", e);
		}
		
		Setting setting = (Setting)getApplicationContext();
		String language = setting.getLanguageString();
		
		// Each row pairs the English line with the line in the chosen language.
		if (language.equals("kr")){
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), korean.get(i));
				scripts.add(tmp);
			}
		}
		else if(language.equals("zh")){
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), chinese.get(i));
				scripts.add(tmp);
			}
		}
		else if(language.equals("ja")){
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), japanese.get(i));
				scripts.add(tmp);
			}
		}
		else if(language.equals("de")){
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), german.get(i));
				scripts.add(tmp);
			}
		}
		else if(language.equals("es")){
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), spanish.get(i));
				scripts.add(tmp);
			}
		}
		else if(language.equals("fr")){
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), french.get(i));
				scripts.add(tmp);
			}
		}
		else{
			for (int i = 0; i < english.size(); i++) {
				Item tmp = new Item(english.get(i), korean.get(i));
				scripts.add(tmp);
			}
		}

		ItemAdapter itemAdapter = new ItemAdapter(this, R.layout.row, scripts);
		setListAdapter(itemAdapter);
	}
		
	/**
	 * One list row: English text plus its translated detail text.
	 */
	class Item {
		private String text;
		private String detailText;

		public Item(String _text, String _detailText) {
			text = _text;
			detailText = _detailText;
		}

		public String getText() {
			return text;
		}

		public String getDetailText() {
			return detailText;
		}

	}

	/**
	 * Binds Item objects into the row layout for the list view.
	 */
	private class ItemAdapter extends ArrayAdapter<Item> {
		private ArrayList<Item> items;

		public ItemAdapter(Context context, int textViewResourceId,
				ArrayList<Item> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row view when the list supplies one and inflates a new row only
			// otherwise.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}
			Item i = items.get(position);
			if (i != null) {
				TextView text = (TextView) v.findViewById(R.id.text);
				TextView detailText = (TextView) v.findViewById(R.id.detailText);
				if (text != null) {
					text.setText(i.getText());
				}
				if (detailText != null) {
					detailText.setText(i.getDetailText());
				}
				// The shared imgView field is overwritten on every bind, so it refers to the most
				// recently bound row.
				imgView = (ImageView) v.findViewById(R.id.imgView);
				imgView.setImageResource(R.drawable.audio_play);
			}
			return v;
		}

	}
	
	public void initScript() {
		
		Intent intent = getIntent();

		currentPage = intent.getStringExtra("Page Number");
        currentScript = intent.getStringExtra("Script Number");
		
        // Entries of all earlier pages are added to the script number. For page "3", script "2",
        // with pages keyed "0" and "1" holding 4 entries each: delta = 2, sum = 8, currentPosition
        // = 10.
        int delta = Integer.parseInt(currentPage) - 1;
        int sum = 0;
        for (int i = 0; i < delta; i++)
        	sum += getScriptCount(""+i);
        currentPosition = Integer.parseInt(currentScript) + sum;  
    
        Log.v("Current Page",currentPage);
        Log.v("Current Script",currentScript);
        Log.v("Current Position",""+currentPosition);
        
        scriptLabel= (TextView)findViewById(R.id.scriptLabel);
        Setting setting = (Setting)getApplicationContext();
		int currentLanguage = setting.getLanguage();
		String language = setting.getLanguageString();
		
		// Same language selection as the script button, using the stored flag without changing it.
		if (currentLanguage == 0){
			scriptLabel.setText(english.get(currentPosition));
			scriptLabel.setTextSize(24.5f);
		}
		else {
			if (language.equals("kr"))
				scriptLabel.setText(korean.get(currentPosition));
			else if(language.equals("zh"))
				scriptLabel.setText(chinese.get(currentPosition));
			else if(language.equals("ja"))
				scriptLabel.setText(japanese.get(currentPosition));
			else if(language.equals("de"))
				scriptLabel.setText(german.get(currentPosition));
			else if(language.equals("es"))
				scriptLabel.setText(spanish.get(currentPosition));
			else if(language.equals("fr"))
				scriptLabel.setText(french.get(currentPosition));
			else
				scriptLabel.setText(korean.get(currentPosition));
			scriptLabel.setTextSize(22);
		}
		
	}
	
	/**
	 * Counts the STRING tags that follow a KEY whose text equals the given page number, until a
	 * KEY with other text appears, and divides by nine. Integer division truncates: 36 strings
	 * give 4 entries, and 40 strings also give 4.
	 */
	public int getScriptCount(String currentPageNumber) {
		int count = 0;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			InputStream inputStream = getResources().openRawResource(R.raw.script);
			parser.setInput(inputStream, "UTF-8");

			int eventType = parser.getEventType();
			boolean startStore = false;
			int index = 0;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				if (eventType == XmlPullParser.START_TAG) {
					String tmpName = parser.getName();
					
					if (tmpName.equalsIgnoreCase("KEY")) {
						String strTmp = parser.nextText();
						// A matching KEY restarts counting state; any other KEY stops it, so only
						// that page's strings are counted.
						if (strTmp.equals(currentPageNumber)){
							startStore = true;
							index = 0;
						}
						else
							startStore = false;
					}
					
					if (startStore && tmpName.equalsIgnoreCase("STRING")) {
						if (index > 8)
							index = 0;
						// Consumes the string's text so the parser moves past it; only the count
						// is kept.
						parser.nextText();
						++count;
						++index;
					}
				}
				eventType = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			Log.e("XML", "", e);
		}
		// 9 strings per script entry
		return count/9;
	}
}
