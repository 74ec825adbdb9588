/*
 * Parses the service's item JSON once at construction, throwing JSONException on malformed text,
 * and reads each field on demand; optString makes a missing field come back as an empty string
 * rather than null.
 */
package com.fenranor.oggy.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the billing service lists them.
 */
public class SkuDetails {

    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }
}
