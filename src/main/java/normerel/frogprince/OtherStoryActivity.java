/*
 * Shows a menu of twelve story buttons and swaps it for an in-page WebView when one is tapped.
 * Each story listener calls initLoadingProcess to hide the menu, show the WebView, progress bar
 * and close button, then loads the matching string resource as a URL. The close button reverses
 * those visibility changes. Releasing the back key instead leaves for BookLayout. Every listener
 * reads the button, WebView and progress bar fields, so initButtons and the findViewById calls in
 * onCreate must run before any click can arrive.
 */
package normerel.frogprince;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

public class OtherStoryActivity extends Activity {

    /**
     * Hidden by initButtons and made visible only by initLoadingProcess, so it appears only while
     * a story page is on screen.
     */
    private Button closeButton;
    
    /**
     * All twelve story buttons are assigned together in initButtons and are shown or hidden as one
     * group, always the opposite of the WebView.
     */
    private Button littlePrinceButton;
    private Button peterPanButton;
    private Button aliceInWonderlandButton;
    private Button sleepingBeautyButton;
    private Button snowWhiteButton;
    private Button cinderellaButton;
    private Button frogPrinceButton;
    private Button threeLittlePigsButton;
    private Button windSunButton;
    private Button pinocchioButton;
    private Button flandersDogButton;
    private Button gyunwooJicknyoButton;

    /**
     * Both are shared by the progress callback, the close listener and initLoadingProcess, which
     * all toggle their visibility.
     */
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onPause() {
        Log.d("OnPause", "OnPause in OtherStoryActivity");
        // Only a request to the runtime to collect garbage before pausing; it may be ignored.
        System.gc();
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("onResume", "onResume in OtherStoryActivity");
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because findViewById in initButtons and below returns null
        // without it and the listener setup would then fail.
        setContentView(R.layout.other_story);
        Log.d("onCreate", "onCreate in OtherStoryActivity");

        // Must run before any setOnClickListener call below, since those calls dereference the
        // button fields it fills.
        initButtons();
        webView = (WebView) findViewById(R.id.webView);
        // The WebView stays hidden until a story is chosen, leaving only the button menu visible.
        webView.setVisibility(View.GONE);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Progress runs from 0 to 100. A value of 40, for example, moves the bar to 40 and keeps
        // it visible, while 100 hides it. This callback is the only place the bar is hidden after
        // a load finishes.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if(progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Undoes initLoadingProcess: hides the close button, WebView and progress bar, then shows
        // all twelve story buttons again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stops the load first, so that later progress callbacks below 100 cannot make the
                // bar visible again over the restored menu.
                webView.stopLoading();

                closeButton.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                
                littlePrinceButton.setVisibility(View.VISIBLE);
                peterPanButton.setVisibility(View.VISIBLE);
                aliceInWonderlandButton.setVisibility(View.VISIBLE);
                sleepingBeautyButton.setVisibility(View.VISIBLE);
                snowWhiteButton.setVisibility(View.VISIBLE);
                cinderellaButton.setVisibility(View.VISIBLE);
                frogPrinceButton.setVisibility(View.VISIBLE);
                threeLittlePigsButton.setVisibility(View.VISIBLE);
                windSunButton.setVisibility(View.VISIBLE);
                pinocchioButton.setVisibility(View.VISIBLE);
                flandersDogButton.setVisibility(View.VISIBLE);
                gyunwooJicknyoButton.setVisibility(View.VISIBLE);
            }
        });

        // Each story listener follows the same pattern. initLoadingProcess runs before loadUrl, so
        // the view is visible and its settings are applied before the page starts loading.
        littlePrinceButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.little_prince));
            }
        });

        peterPanButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.peter_pan));
            }
        });

        aliceInWonderlandButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	initLoadingProcess();
                webView.loadUrl(getString(R.string.alice_in_wonderland));
            }
        });

        sleepingBeautyButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.sleeping_beauty));
            }
        });

        snowWhiteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.snow_white));
            }
        });

        cinderellaButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.cinderella));
            }
        });

        frogPrinceButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.frog_prince));
            }
        });

        threeLittlePigsButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.three_little_pigs));
            }
        });

        windSunButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.wind_sun));
            }
        });

        pinocchioButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.pinocchio));
            }
        });

        flandersDogButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.flanders_dog));
            }
        });

        gyunwooJicknyoButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initLoadingProcess();
                webView.loadUrl(getString(R.string.gyunwoo_jicknyo));
            }
        });
    }

    /**
     * Consuming the back press here stops the default handling on key down. The actual back
     * behaviour happens on key up in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
    	boolean performed = false;
    	
    	// Back is handled in full here and reported as consumed. Every other key falls through to
    	// the default handling.
    	switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Halts any page still loading before this screen is left.
                webView.stopLoading();                
                Intent intent = new Intent(OtherStoryActivity.this, BookLayout.class);
                // With CLEAR_TOP, if BookLayout is already in this task, the activities above it,
                // including this one, are closed rather than a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Must follow startActivity directly so that the custom slide animations replace
                // the default transition.
                overridePendingTransition(R.anim.animation_top_in, R.anim.animation_top_out);

        		performed = true;

            	break;
    		// Non-back keys keep their normal behaviour, and that call's result is returned.
    		default :
    			performed = super.onKeyUp(keyCode, event);
    			break;
    	}
    	
    	return performed;
    }

    /**
     * Looks up and hides the close button on every call. The story buttons are looked up and given
     * their backgrounds only while littlePrinceButton is still null. Because all twelve are
     * assigned together, that one null check stands for the whole group.
     */
    public void initButtons() {
    	closeButton = (Button)findViewById(R.id.closeButton);
    	closeButton.setVisibility(View.GONE);
    	
        if (littlePrinceButton == null) {
            littlePrinceButton = (Button)findViewById(R.id.little_prince);
            peterPanButton = (Button)findViewById(R.id.peter_pan);
            aliceInWonderlandButton = (Button)findViewById(R.id.alice_in_wonderland);
            sleepingBeautyButton = (Button)findViewById(R.id.sleeping_beauty);
            snowWhiteButton = (Button)findViewById(R.id.snow_white);
            cinderellaButton = (Button)findViewById(R.id.cinderella);
            frogPrinceButton = (Button)findViewById(R.id.frog_prince);
            threeLittlePigsButton = (Button)findViewById(R.id.three_little_pigs);
            windSunButton = (Button)findViewById(R.id.wind_sun);
            pinocchioButton = (Button)findViewById(R.id.pinocchio);
            flandersDogButton = (Button)findViewById(R.id.flanders_dog);
            gyunwooJicknyoButton = (Button)findViewById(R.id.gyunwoo_jicknyo);
            
            // Each button's background comes from the drawable sharing its name.
            littlePrinceButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.little_prince));
            peterPanButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.peter_pan));
            aliceInWonderlandButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.alice_in_wonderland));
            sleepingBeautyButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sleeping_beauty));
            snowWhiteButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.snow_white));
            cinderellaButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cinderella));
            frogPrinceButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.frog_prince));
            threeLittlePigsButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.three_little_pigs));
            windSunButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.wind_sun));
            pinocchioButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pinocchio));
            flandersDogButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.flanders_dog));
            gyunwooJicknyoButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.gyunwoo_jicknyo));
        }
    }

    /**
     * Switches the screen from the menu to the story view. Zoom, JavaScript, wide viewport and
     * built-in zoom controls are set again on every story tap. Repeating them is harmless, since
     * each call sets the same values.
     */
    public void initLoadingProcess() {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Shown before the load begins so the bar is present when the first onProgressChanged
        // arrives. It is hidden later by that callback at 100 or by the close button.
        progressBar.setVisibility(View.VISIBLE);
        
        littlePrinceButton.setVisibility(View.GONE);
        peterPanButton.setVisibility(View.GONE);
        aliceInWonderlandButton.setVisibility(View.GONE);
        sleepingBeautyButton.setVisibility(View.GONE);
        snowWhiteButton.setVisibility(View.GONE);
        cinderellaButton.setVisibility(View.GONE);
        frogPrinceButton.setVisibility(View.GONE);
        threeLittlePigsButton.setVisibility(View.GONE);
        windSunButton.setVisibility(View.GONE);
        pinocchioButton.setVisibility(View.GONE);
        flandersDogButton.setVisibility(View.GONE);
        gyunwooJicknyoButton.setVisibility(View.GONE);
        
        // Made visible last, once the menu is hidden, so the close button is the only way back to
        // the menu without leaving the screen.
        closeButton.setVisibility(View.VISIBLE);
    }
}
