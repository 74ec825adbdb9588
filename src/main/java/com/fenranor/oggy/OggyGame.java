/*
 * Loads the native library oggy when the class loads, draws through a GLSurfaceView run by
 * EngineRenderer, and hands the activity and view to GoogleBilling.setup in onCreate. Lifecycle
 * calls are passed on to the GL view, each stop arms the reminder alarm, and activity results go
 * to the billing helper before the default handling.
 */
package com.fenranor.oggy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.fenranor.engine.EngineRenderer;

/**
 * The launcher: the engine's GL view, billing set up on it, and the intro video on a fresh launch.
 */
public class OggyGame extends Activity {

    static {
        System.loadLibrary("oggy");
    }

    private GLSurfaceView mGLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLView = new GLSurfaceView(this);
        mGLView.setRenderer(new EngineRenderer());
        setContentView(mGLView);
        GoogleBilling.setup(this, mGLView);

        // A saved bundle means the activity is being recreated, so the intro video plays only on a
        // fresh start.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, VideoActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView has to be told of pause and resume so it can stop and restart its render
        // thread.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    @Override
    protected void onStop() {
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same pending intent on every stop, so
        // set() replaces the earlier alarm instead of adding another.
        super.onStop();
        // the reminder notification comes a day after the game went to the background
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper claims only the result of its own pending purchase; any other result, or any
        // result while no helper exists, falls through.
        if (GoogleBilling.mHelper == null || !GoogleBilling.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
