package com.bribetra.sdk.mediation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The contract shared by every ad adapter, whatever its ad format.
 */
public interface g_2 {

    h_2 f();

    void a();

    boolean a(int adType);

    void c();

    void a(f_2 contentRatingLevel);

    void a(JSONObject gdprConsent);

    void e();

    void a(Activity activity);

    void a(a_2 callback);

    e_2 b();

    boolean d();

    void g();
}
