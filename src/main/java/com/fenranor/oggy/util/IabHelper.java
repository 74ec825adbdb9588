/*
 * Talks to the Play billing service for items of type inapp. startSetup binds the service and
 * stores its interface in mService once connected, and every later call goes through it; a call
 * made before then throws on the null field, which is caught and reported as IABHELPER_ERROR.
 * Inventory queries and consumes run on new threads and report on the main looper through
 * endAsyncOnMainThread, while the purchase flow starts on the caller's thread and is finished by
 * handleActivityResult. mAsyncInProgress lets only one of these run at a time, and dispose unbinds
 * and drops the service and pending listener.
 */
package com.fenranor.oggy.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API version 3, type inapp) on Google Play's billing service. One async operation
 * runs at a time; results reach the listeners on the main thread. A purchase counts only when its
 * signature verifies against the public key given at construction.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_ERROR = -1001; // the service failed or answered badly
    /**
     * Given when the store answers OK but the purchase data does not match its signature.
     */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    /**
     * Given only when the store screen returns RESULT_CANCELED.
     */
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so listeners of the worker-thread operations always run on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs, and again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set by flagStartAsync and cleared by flagEndAsync; a purchase flow keeps it set until its
     * activity result arrives.
     */
    private boolean mAsyncInProgress = false;
    /**
     * The pending purchase's request code; together with a non-null mPurchaseListener it marks
     * which activity result belongs to this helper.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so the helper holds no activity, and binding and
        // unbinding both go through this same context.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service and reports whether it supports in-app billing.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the bind intent explicit, as bindService requires on current
        // Android, and limits it to the Play Store's service.
        serviceIntent.setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Stays IABHELPER_ERROR if isBillingSupported throws, so the listener is always
                // called.
                int response = IABHELPER_ERROR;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onIabSetupFinished(new IabResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // When no service answers the intent or the bind fails, the listener hears
        // BILLING_UNAVAILABLE at once, and the connection is dropped so dispose does not try to
        // unbind it.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
        }
    }

    public void dispose() {
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Gets the owned purchases and, when querySkuDetails is set, the details of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Throws before the thread starts if another operation is running, so no listener is
        // called for the refused request.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                int response = IABHELPER_ERROR;
                try {
                    String pkg = mContext.getPackageName();
                    Bundle owned = mService.getPurchases(API_VERSION, pkg, ITEM_TYPE_INAPP, null);
                    response = owned.getInt("RESPONSE_CODE");
                    List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The loop stops at once on a non-OK code, so the lists are read only after a
                    // successful answer; entry x of the data pairs with entry x of the signatures.
                    for (int x = 0; response == BILLING_RESPONSE_RESULT_OK && x < data.size(); x++) {
                        // an unverified purchase is not owned
                        if (verify(data.get(x), signatures.get(x))) inv.addPurchase(new Purchase(data.get(x)));
                    }
                    // Item details are fetched only after the owned query succeeded; moreSkus is
                    // copied because the bundle takes an ArrayList, and a null list ends in the
                    // catch below.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        Bundle query = new Bundle();
                        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                        Bundle details = mService.getSkuDetails(API_VERSION, pkg, ITEM_TYPE_INAPP, query);
                        response = details.getInt("RESPONSE_CODE");
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resets any OK already received, so a failure in the details step fails the
                    // whole query even though the inventory may hold some purchases.
                    response = IABHELPER_ERROR;
                }
                final IabResult result = new IabResult(response);
                endAsyncOnMainThread(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Gets the buy intent of sku and starts it for a result from act; handleActivityResult finishes
     * the flow.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // The buy intent is requested synchronously on the calling thread, unlike query and
        // consume.
        flagStartAsync("launchPurchaseFlow");
        int response = IABHELPER_ERROR;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            response = buyIntentBundle.getInt("RESPONSE_CODE");
            // Only on OK are the request code and listener kept and the store screen started; the
            // return leaves the async flag set for handleActivityResult to clear.
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = IABHELPER_ERROR;
        }
        // On any failure the flag is cleared and the listener hears at once, with a null purchase.
        flagEndAsync();
        listener.onIabPurchaseFinished(new IabResult(response), null);
    }

    /**
     * Finishes the purchase flow with the store's answer: cancelled, failed or bought. Returns
     * whether the result was the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no purchase is pending, return false
        // so the activity handles them itself.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a repeated result with the same code is ignored.
        mPurchaseListener = null;
        flagEndAsync();

        int response = IABHELPER_USER_CANCELLED;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing RESPONSE_CODE extra counts as OK; the purchase then stands only if its
            // signature verifies.
            response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (response == BILLING_RESPONSE_RESULT_OK) {
                try {
                    if (verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) purchase = new Purchase(purchaseData);
                    else response = IABHELPER_VERIFICATION_FAILED;
                } catch (Exception e) {
                    // Purchase throws JSONException when the data lacks productId or
                    // purchaseToken.
                    response = IABHELPER_ERROR;
                }
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // Any other result code, or RESULT_OK without data, becomes IABHELPER_ERROR.
            response = IABHELPER_ERROR;
        }
        listener.onIabPurchaseFinished(new IabResult(response), purchase);
        return true;
    }

    /**
     * Consumes purchase by its token.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                int response = IABHELPER_ERROR;
                try {
                    // Stays IABHELPER_ERROR if the call throws, for example when purchase is null.
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final IabResult result = new IabResult(response);
                endAsyncOnMainThread(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    private void endAsyncOnMainThread(final Runnable report) {
        mHandler.post(new Runnable() {
            public void run() {
                // The flag is cleared before the listener runs, so the listener may start the next
                // operation.
                flagEndAsync();
                report.run();
            }
        });
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) throw new IllegalStateException(operation + " while another operation is in progress");
        mAsyncInProgress = true;
    }

    /**
     * Public so callers can clear the flag themselves.
     */
    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    /** Whether signature is the SHA1withRSA signature of data under the public key. */
    private boolean verify(String data, String signature) {
        try {
            // The key is decoded afresh from mSignatureBase64 on each call.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            sig.update(data.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A bad key, bad Base64 or null input all count as not verified, never as an
            // exception.
            return false;
        }
    }
}
