/*
 * Tests how OggyGame and VideoActivity behave under Robolectric. They check that a fresh launch
 * shows a GL view and starts the video activity once, and that screen size picks the video. They
 * check the Flurry event written when the video is tapped or ends, that the position survives
 * rotation and pause, and that going to the background leads to a reminder notification. Three
 * helpers are shared: video() builds a focused VideoActivity, playing() turns the video URI into
 * its raw resource name, and lastEvent() reads the newest line the FlurryAgent stub logged.
 */
package com.fenranor.oggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OggyGameTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<VideoActivity> video() {
        // Builds the activity with no intent, then gives it window focus; the other video tests
        // start from this state.
        return Robolectric.buildActivity(VideoActivity.class).setup().windowFocusChanged(true);
    }

    private String playing(VideoActivity v) {
        Uri uri = Uri.parse(shadowOf(v.videoView).getVideoURIString());
        return app.getResources().getResourceEntryName(Integer.parseInt(uri.getLastPathSegment()));
    }

    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
        // Throws if no FlurryAgent event has been logged yet.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchShowsGlViewAndOpensVideoOncePerFreshLaunch() {
        ActivityController<OggyGame> c = Robolectric.buildActivity(OggyGame.class).setup();
        assertTrue(((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
        assertEquals(VideoActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // recreate passes saved state to the new instance; the null shows a restored launch starts
        // no second video.
        c.recreate();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void introPlaysSmallVideoAndItsEndLogsAndReturns() {
        VideoActivity v = video().get();
        assertEquals("init_video_1_small", playing(v));
        shadowOf(v.videoView).getOnCompletionListener().onCompletion(null);
        // The digit before m is 1 for a tap and 0 for the end of the video. The digit after m is
        // the Configuration orientation, 1 for portrait and 2 for landscape, as the next test
        // shows.
        assertEquals("StartApp_MenuAfterVideo {VideoSkipped=0m1, DeviceType=robolectric}", lastEvent());
        assertTrue(v.isFinishing());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void largeScreenPlaysFullVideo() {
        assertEquals("init_video_1", playing(video().get()));
    }

    @Test
    public void tapAndEndBeforeAndAfterTurningToLandscapeWhichKeepsPosition() {
        // DeviceType joins manufacturer and model, so this gives "Maker A1".
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("A1");
        video().get().videoView.performClick();
        assertEquals("StartApp_MenuAfterVideo {VideoSkipped=1m1, DeviceType=Maker A1}", lastEvent());

        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ActivityController<VideoActivity> c = video();
        // Seeking before the rotation, then reading 1500 from the new instance, shows the position
        // is carried over.
        c.get().videoView.seekTo(1500);
        VideoActivity v = c.configurationChange(landscape).get();
        assertEquals(1500, v.videoView.getCurrentPosition());
        v.videoView.performClick();
        assertTrue(lastEvent().contains("VideoSkipped=1m2"));
        // A fresh activity, rotated before it completes, to log an end in landscape.
        v = video().configurationChange(landscape).get();
        shadowOf(v.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(lastEvent().contains("VideoSkipped=0m2"));
    }

    @Test
    public void pauseThenResumeGoesOnFromStoredPosition() {
        ActivityController<VideoActivity> c = video();
        c.get().videoView.seekTo(1500);
        c.pause();
        // Seeking to 0 while paused shows that resume restores the stored 1500 rather than keeping
        // the view's position.
        c.get().videoView.seekTo(0);
        c.resume();
        assertEquals(1500, c.get().videoView.getCurrentPosition());
        assertTrue(c.get().videoView.isPlaying());
    }

    @Test
    public void goingToBackgroundSetsAlarmThatPostsReminderOpeningGame() throws Exception {
        // Pause and then stop, as when the player leaves the game; the alarm is set on this path.
        Robolectric.buildActivity(OggyGame.class).setup().pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // send fires the alarm's PendingIntent at once instead of at its trigger time; idle then
        // runs what it delivers.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Oggy", shadowOf(n).getContentTitle());
        assertEquals(app.getString(R.string.local_notif), shadowOf(n).getContentText());
        // Tapping the reminder opens OggyGame.
        assertEquals(OggyGame.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
