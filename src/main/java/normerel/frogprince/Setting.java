/*
 * Application-wide settings object that activities reach through getApplicationContext, holding
 * the script visibility flag, the language mode and the language code.
 */
package normerel.frogprince;

import android.app.Application;

public class Setting extends Application {
	private boolean showScript = true;
	/**
	 * 0 means English is shown; RepetitionActivity stores 1 when the translation is shown.
	 */
	private int language = 0;
	private String languageString;

	public boolean getshowScript() {
		return showScript;
	}

	public void setshowScript(boolean value) {
		showScript = value;
	}
	
	public int getLanguage() {
		return language;
	}

	public void setLanguage(int value) {
		language = value;
	}
	
	public String getLanguageString() {
		return languageString;
	}

	public void setLanguageString(String value) {
		languageString = value;
	}
}
