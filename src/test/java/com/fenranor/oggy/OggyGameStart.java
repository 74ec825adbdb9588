/*
 * Drives the game's start under Robolectric and prints what it sees. First it resolves the
 * package's launch intent, builds that activity and prints the content view it shows. It then
 * follows the intent the launcher started into VideoActivity and prints the raw resource being
 * played. Next it acts as the native engine: it registers a BillingService, then calls init and
 * loadSKUItems, each followed by await until ShadowGoogleBilling has recorded one more callback.
 * Last it prints every SKU listed in skuitems.txt and stops billing. The awaited counts 1 and 2
 * assume the static calls list is empty when the test begins.
 */
package com.fenranor.oggy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;
import com.fenranor.engine.ShadowGoogleBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * The game's start: launches the launcher activity as Android does, prints what the player gets,
 * then does the native engine's part for billing.
 */
@RunWith(RobolectricTestRunner.class)
public class OggyGameStart {

    /** Puts the billing service stand-in on the device, where IabHelper finds and binds it. */
    public static BillingService registerBillingService(Application app) {
        // IabHelper resolves its bind intent through the package manager and then binds it, so
        // this one intent is registered for both steps.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName name = new ComponentName("com.android.vending", BillingService.class.getName());
        BillingService store = new BillingService(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name.getPackageName();
        info.serviceInfo.name = name.getClassName();
        // Without this resolve info, querying services for the bind intent finds nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // A bindService with this intent connects to store, an in-process binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, store);
        return store;
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs 500 rounds of 10 ms, about five seconds; idle runs callbacks queued on the main
        // looper from other threads. If done never holds, the loop ends without failing.
        for (int x = 0; x < 500 && !done.getAsBoolean(); x++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName on the launch intent's component starts whatever activity the manifest
        // names as launcher; setup runs create, start, resume and makes it visible.
        Activity game = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Child 0 of android.R.id.content is the view given to setContentView.
        View shown = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("launched " + game.getClass().getSimpleName() + " showing " + shown.getClass().getSimpleName());
        // Takes the intent the launcher started and removes it from the shadow's queue.
        Intent next = shadowOf(game).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().windowFocusChanged(true).get();
        // The URI's last path segment is a numeric resource id, mapped back to an entry name such
        // as init_video_1_small.
        Uri playing = Uri.parse(shadowOf(video.videoView).getVideoURIString());
        System.out.println("in front: " + video.getClass().getSimpleName() + " playing raw/"
                + app.getResources().getResourceEntryName(Integer.parseInt(playing.getLastPathSegment())));

        // the engine's part
        registerBillingService(app);
        // The shadow only records and prints this value, so any long works.
        long address = 4242;
        GoogleBilling.init(address);
        // Waits for the engine callback that init triggers before SKUs are requested.
        await(() -> ShadowGoogleBilling.calls.size() == 1);
        GoogleBilling.loadSKUItems(address);
        await(() -> ShadowGoogleBilling.calls.size() == 2);
        BufferedReader items = new BufferedReader(new InputStreamReader(app.getAssets().open("skuitems.txt")));
        for (String line = items.readLine(); line != null; line = items.readLine()) {
            // The SKU id is the first ';'-separated field; a line without ';' is taken whole.
            String id = line.split(";")[0];
            System.out.println("item " + id + ": " + GoogleBilling.getSkuTitle(id) + ", "
                    + GoogleBilling.getSkuPrice(id) + ", purchased " + GoogleBilling.isPurchased(id));
        }
        GoogleBilling.stop();
        // stop clears mHelper, which the loop polls, so the test waits until it becomes null.
        await(() -> GoogleBilling.mHelper == null);
        System.out.println("billing stopped: mHelper " + GoogleBilling.mHelper);
    }
}
