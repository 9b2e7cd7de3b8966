/*
 * Info screen whose one button hands a plain-text email to an app the user picks in a chooser; the
 * recipient is fixed and the subject and body come from string resources. The back key returns to
 * the main menu: it is swallowed on key-down and handled on release.
 */
package normerel.frogprince;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class InfoActivity extends Activity{

	private Button letterButton;

	private String subject;
	private String email_message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		// Resolved once at creation and reused by every click.
		subject = getString(R.string.subject);
		email_message = getString(R.string.email_message);

		letterButton = (Button)findViewById(R.id.letterButton);

		letterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Send e-mail
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain"); 
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, email_message);
				// The chooser asks the user to pick an app even when a default handler exists.
				startActivity(Intent.createChooser(emailIntent,"Send mail..."));
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) { // Consume the back key press; it is handled in onKeyUp
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true; 
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent(this, BookLayout.class);
			// Clears any activities above an existing BookLayout in the task instead of stacking a
			// new menu on top. finish then removes this screen.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
