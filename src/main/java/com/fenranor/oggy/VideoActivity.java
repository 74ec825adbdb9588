/*
 * Plays a bundled intro video and closes the activity when the video finishes or is tapped,
 * logging an analytics event that records which of these happened. Playback starts when the window
 * gains focus or, if focus is already held, in onResume. onPause saves the position so that
 * resumeVideo can reload the video and seek back to it. pauseState and focusState together decide
 * which callback restarts playback after a pause. A turn to landscape rebuilds the layout and its
 * listeners, then resumes from the saved position.
 */
package com.fenranor.oggy;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends Activity {

	VideoView videoView = null;
	int videoPosition = 0;
	int state = 0;
	boolean pauseState = false; // false: resume state, true: pause state
	boolean focusState = false; // false: focus loss state, true: focus gain state
	
    private static final String TAG = "Oggy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		videoView = findViewById(R.id.videoView1);
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// DeviceType avoids repeating the manufacturer: if the model string already begins
				// with it, the model is sent alone, otherwise both are joined with a space.
				Map<String, String> videoSkipped = new HashMap<String, String>();
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				if (model.startsWith(manufacturer)) {
					videoSkipped.put("DeviceType", model);
				} else {
					videoSkipped.put("DeviceType", manufacturer + " " + model);
				}
				// Each of the four listeners sends its own VideoSkipped value, so the event shows
				// which listener ended the video.
				videoSkipped.put("VideoSkipped", "1m1");
				FlurryAgent.logEvent("StartApp_MenuAfterVideo", videoSkipped);

				// onSkip never reads its View argument, so null is enough here.
				onSkip(null);
			}
			
		});
		videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				
				Map<String, String> videoSkipped = new HashMap<String, String>();
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				if (model.startsWith(manufacturer)) {
					videoSkipped.put("DeviceType", model);
				} else {
					videoSkipped.put("DeviceType", manufacturer + " " + model);
				}
				videoSkipped.put("VideoSkipped", "0m1");
				FlurryAgent.logEvent("StartApp_MenuAfterVideo", videoSkipped);
				
				onSkip(null);
			}
			
		});
		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	// The position must be read before setContentView replaces this VideoView with a new
        	// one that has no video loaded.
        	videoPosition = videoView.getCurrentPosition();
        	setContentView(R.layout.activity_video);
        	videoView = findViewById(R.id.videoView1);
        	// The new view needs fresh listeners, since the ones set in onCreate belong to the
        	// view that was just replaced.
        	videoView.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				
    				Map<String, String> videoSkipped = new HashMap<String, String>();
    				String manufacturer = Build.MANUFACTURER;
    				String model = Build.MODEL;
    				if (model.startsWith(manufacturer)) {
    					videoSkipped.put("DeviceType", model);
    				} else {
    					videoSkipped.put("DeviceType", manufacturer + " " + model);
    				}
    				videoSkipped.put("VideoSkipped", "1m2");
    				FlurryAgent.logEvent("StartApp_MenuAfterVideo", videoSkipped);

    				onSkip(null);
    			}
    			
    		});
        	videoView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

    			@Override
    			public void onCompletion(MediaPlayer mp) {
    				
    				Map<String, String> videoSkipped = new HashMap<String, String>();
    				String manufacturer = Build.MANUFACTURER;
    				String model = Build.MODEL;
    				if (model.startsWith(manufacturer)) {
    					videoSkipped.put("DeviceType", model);
    				} else {
    					videoSkipped.put("DeviceType", manufacturer + " " + model);
    				}
    				videoSkipped.put("VideoSkipped", "0m2");
    				FlurryAgent.logEvent("StartApp_MenuAfterVideo", videoSkipped);
    				onSkip(null);
    			}
    			
    		});
        	// Reloads the video into the new view and seeks to the position saved above.
        	resumeVideo();
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing first means the stored position matches where playback actually stopped.
		videoView.pause();
		videoPosition = videoView.getCurrentPosition();
		pauseState = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The view is looked up again because a landscape change may have replaced the one held in
		// the field.
		videoView = findViewById(R.id.videoView1);
		pauseState = false;
		if (focusState == true) { // focus is already true when coming back, so the focus change won't restart playback
			resumeVideo();
		}
	} 
	
	private void resumeVideo() {
		playVideo();
		// Seeking comes after setVideoURI, which starts the video from its beginning;
		// videoPosition is 0 until onPause or a turn to landscape stores a position.
		videoView.seekTo(videoPosition);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Restarts only on a new gain of focus while not paused, which avoids a second start when
		// onResume has already resumed with focus held.
		if (pauseState == false && hasFocus == true && focusState == false) {
			resumeVideo();
		}
		focusState = hasFocus;
	}
	
	private void playVideo() {
		Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.init_video_1;

        // The small video is chosen when the display fits within 480x320 in either orientation,
        // e.g. 320x480 picks it but 480x800 does not.
        if ((width <= 480 && height <= 320) || (width <= 320 && height <= 480)) {
        	videoPath = "android.resource://" + getPackageName() + "/" + R.raw.init_video_1_small;
        }

		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.start(); 
	}
	
	public void onSkip(View v) {
	    // Stopping playback before finish keeps the video from running on while the activity
	    // closes.
	    videoView.stopPlayback();
	    this.finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
