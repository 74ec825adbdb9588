// Stand-in for Google Play's billing service (a billing service, not rebuilt here): a small
// catalogue for the items in skuitems.txt. It answers unpaid: it owns nothing until a test's own
// call to own(), it cannot sign purchases, and its buy screen is never paid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BillingService extends IInAppBillingService.Stub {

    /** id, title, description, price */
    private static final String[][] CATALOGUE = {
            {"coins", "Bag of coins", "100 coins to spend in the game", "0.99 EUR"},
            {"full_game", "Full game", "Unlocks every level", "2.99 EUR"}};

    private final Context context;
    /** purchase data by sku, and sku by purchase token */
    private final Map<String, String> owned = new HashMap<String, String>(), tokens = new HashMap<String, String>();

    public BillingService(Context context) {
        this.context = context;
    }

    /** A test's own call: the store now holds a purchase of sku. Returns its purchase data. */
    public synchronized String own(String sku) throws JSONException {
        String token = "token." + (tokens.size() + 1);
        String data = new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", token).toString();
        owned.put(sku, data);
        tokens.put(token, sku);
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3; // 3: billing unavailable
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>(), wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        try {
            for (String[] item : CATALOGUE) {
                if (wanted.contains(item[0])) {
                    details.add(new JSONObject().put("productId", item[0]).put("type", type).put("title", item[1])
                            .put("description", item[2]).put("price", item[3]).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (owned.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 7); // item already owned
        } else {
            Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Collections.nCopies(owned.size(), "")));
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String sku = tokens.get(purchaseToken);
        return sku != null && owned.remove(sku) != null ? 0 : 8; // 8: item not owned
    }
}
