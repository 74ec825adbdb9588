/*
 * Connects native game code to in-app billing through IabHelper and returns results to native code
 * through nativeactionFinished, which takes a callback address and one of the numeric state
 * constants. The expected order is: setup() stores the Activity and GL view, init() reads the SKU
 * list from the skuitems.txt asset and starts the helper, loadSKUItems() queries the store and
 * records owned items, then purchase() and consumePurchase() handle buying, and stop() disposes
 * the helper. All state is static and shared: shopItemList holds the asset's SKUs with a
 * consumable flag and a purchase count, and _inventory holds the last successful query, which the
 * getSku* getters read. Helper calls are posted to the UI thread through the stored Activity.
 */
package com.fenranor.oggy;

import android.app.Activity;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import com.fenranor.oggy.util.IabHelper;
import com.fenranor.oggy.util.IabResult;
import com.fenranor.oggy.util.Inventory;
import com.fenranor.oggy.util.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class GoogleBilling extends Activity {

    // The helper object
    public static IabHelper mHelper;

    // debug settings
    public static final boolean isDebug = false;

    /**
     * Set by setup(). init() reports INIT_BILLING_NO while it is null; getItemList, loadSKUItems,
     * purchase and stop use it without checking.
     */
    private static Activity me = null;
    /**
     * Used only to send a failed-consume report on the GL thread through queueEvent.
     */
    private static GLSurfaceView mGLSurfaceView = null;

    /**
     * Appended last to the key that init() passes to IabHelper.
     */
    private static String base64EncodedPublicKey = "";
    /**
     * Set only by a successful loadSKUItems query. getSkuDescription, getSkuDetails, getSkuTitle
     * and getSkuType use it without a null check, while getSkuPrice returns an empty string when
     * it or the SKU's details are missing.
     */
    private static Inventory _inventory = null;

    // List of available SKU Items
    private static List<ShopItem> shopItemList = null;

    // native constants
    public static int INIT_BILLING_NO = 0;
    public static int INIT_BILLING_YES = 1;
    public static int LOADSKUITEMS_ITEMS_YES = 2;
    public static int LOADSKUITEMS_ITEMS_NO = 3;
    public static int PURCHASE_SUCCESS = 4;
    public static int PURCHASE_ALREADY_PURCHASED = 5;
    public static int PURCHASE_FAIL = 6;
    public static int CONSUMEPURCHASE_YES = 9;
    public static int CONSUMEPURCHASE_NO = 10;
    public static int CONSUMEPURCHASE_NONCONSUMABLE = 11;

    public static void setup(Activity action, GLSurfaceView glView) {
        me = action;
        mGLSurfaceView = glView;
    }

    /**
     * Initializing bill service
     */
    public static boolean init(final long callback_address) {
        // A true result means helper setup was started, not that it succeeded; the outcome arrives
        // later as INIT_BILLING_YES or INIT_BILLING_NO.
        boolean result = false;
        if (me == null) {
            nativeactionFinished(callback_address, INIT_BILLING_NO, null);
        } else {
            // try to prepare the list of available SKUs
            getItemList();

            if (shopItemList == null) {
                nativeactionFinished(callback_address, INIT_BILLING_NO, null);
            } else {
                // the public key is assembled from several parts
                mHelper = new IabHelper(me, getkeyE() + getkeyd() + getkeyW() + getkeyI() + getkeyn() + base64EncodedPublicKey);

                // startSetup reports asynchronously, so the init state reaches native code after
                // init() has returned.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        int resultMessage = INIT_BILLING_NO;
                        if (result.isSuccess()) {
                            resultMessage = INIT_BILLING_YES;
                        }

                        nativeactionFinished(callback_address, resultMessage, null);
                    }
                });

                result = true;
            }
        }

        return result;
    }

    /**
     * Fetch the available item list from file
     */
    private static void getItemList() {
        // Each call builds a new list, so purchase counts recorded earlier are lost.
        shopItemList = new ArrayList<ShopItem>();
        AssetManager am = me.getAssets();
        // read the assets as stream
        InputStream i = null;
        try {
            i = am.open("skuitems.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStreamReader in = new InputStreamReader(i);
        BufferedReader reader = new BufferedReader(in);

        String line = null;
        try {
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each line has the form id;flag. For example, "coins;1" adds a consumable item with id
        // coins, while "gem;0" or any other second field adds a non-consumable one; fields after
        // the second are ignored.
        while (line != null) {
            try {
                ShopItem newItem = new ShopItem();
                String[] splitString = line.split(";");
                newItem.setId(splitString[0]);
                // check if item is consumable
                if (splitString[1].equals("1")) {
                    newItem.setConsumable(true);
                }
                shopItemList.add(newItem);
                // readLine returns null at the end of the asset, which ends the loop.
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search that returns the first item whose id equals id, or null if there is no match.
     */
    private static ShopItem getItemFromShopItemList(String id) {
        boolean found = false;
        int x = 0;
        ShopItem item = null;
        while (!found && x < shopItemList.size()) {
            // check if we found the element with parameter ID
            if (shopItemList.get(x).getId().equals(id)) {
                // store the object
                item = shopItemList.get(x);
                // end loop
                found = true;
            }
            x++;
        }
        return item;
    }

    /**
     * The query list holds every id in shopItemList, which init() must already have filled.
     */
    public static void loadSKUItems(final long callback_address) {
        // List with SKUs
        List<String> skuList = new ArrayList<String>();

        for (int x = 0; x < shopItemList.size(); x++)
            skuList.add(shopItemList.get(x).getId());

        me.runOnUiThread(new Runnable() {
            public void run() {
                // The true argument asks the helper to fetch SKU details as well as purchases; the
                // getSku* getters read those details later.
                mHelper.queryInventoryAsync(true, skuList,
                        new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result,
                                                                 Inventory inventory) {

                                int resultMessage = LOADSKUITEMS_ITEMS_NO;

                                if (result.isSuccess()) {
                                    _inventory = inventory;
                                    resultMessage = LOADSKUITEMS_ITEMS_YES;

                                    // check which items were already purchased
                                    ListIterator<ShopItem> litr = shopItemList.listIterator();
                                    while (litr.hasNext()) {
                                        ShopItem element = litr.next();
                                        // check if the inventory holds a purchase of this item
                                        if (_inventory.hasPurchase(element.getId())) {
                                            element.setPurchased(1);

                                            // consume too
                                            consumePurchase(_inventory.getPurchase(element.getId()), callback_address);

                                        }
                                    }
                                }

                                nativeactionFinished(callback_address, resultMessage, null);
                            }
                        });
            }
        });
    }

    public static String getSkuDescription(String item) {
        return _inventory.getSkuDetails(item).getDescription();
    }

    public static String getSkuPrice(String item) {
        String result = "";
        if (_inventory != null && _inventory.getSkuDetails(item) != null)
            result = _inventory.getSkuDetails(item).getPrice();
        return result;
    }

    public static String getSkuDetails(String item) {
        return _inventory.getSkuDetails(item).getSku();
    }

    public static String getSkuTitle(String item) {
        return _inventory.getSkuDetails(item).getTitle();
    }

    public static String getSkuType(String item) {
        return _inventory.getSkuDetails(item).getType();
    }

    /**
     * Returns true only when the id is in shopItemList with a count above zero; an unknown id
     * gives false.
     */
    public static boolean isPurchased(String item) {
        ShopItem shopItem = getItemFromShopItemList(item);
        boolean result = false;

        if (shopItem != null) {
            if (shopItem.getPurchased() > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static void purchase(final String item, int amount, final long callback_address) {
        if (mHelper != null) {
            // flagEndAsync clears the helper's in-progress marker so that a new purchase flow can
            // start.
            mHelper.flagEndAsync();
        }

        me.runOnUiThread(new Runnable() {
            public void run() {
                // This fixed string is passed as the payload argument of every purchase flow.
                String id = "android_id";

                // 10001 is passed as the activity request code for the purchase flow.
                mHelper.launchPurchaseFlow(me, item, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        int resultMsg = PURCHASE_FAIL;

                        if (result.isFailure()) {
                            // Handle error
                            nativeactionFinished(callback_address, resultMsg, "");
                        } else {
                            // For a successful non-consumable purchase, the item is marked
                            // purchased and PURCHASE_SUCCESS is sent with the SKU, or
                            // PURCHASE_ALREADY_PURCHASED if the response is 7.
                            String SkuID = purchase.getSku();
                            if (result.isSuccess()) {
                                resultMsg = PURCHASE_SUCCESS;

                                // for consumable items
                                ShopItem shopItem = getItemFromShopItemList(item);

                                // A consumable purchase returns here without reporting;
                                // consumePurchase's listener sends the result instead.
                                if (shopItem.isConsumable()) {
                                    // its consumable so consume it!
                                    consumePurchase(purchase, callback_address);
                                    return;
                                } else {
                                    shopItem.setPurchased(1);
                                }

                            }
                            // response 7: item already owned
                            if (result.getResponse() == 7) {
                                resultMsg = PURCHASE_ALREADY_PURCHASED;
                            }
                            nativeactionFinished(callback_address, resultMsg, SkuID);
                        }
                    }
                }, id);
            }
        });
    }

    /**
     * Called after a consumable purchase and for each owned item found in loadSKUItems. A
     * successful consume adds one to the item's count, so isPurchased becomes true after the first
     * consume.
     */
    public static void consumePurchase(Purchase purchase, final long callback_address) {
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                final String SkuID = purchase.getSku();
                if (result.isSuccess()) {
                    // consume did work
                    ShopItem myItem = getItemFromShopItemList(purchase.getSku());
                    myItem.setPurchased(myItem.getPurchased() + 1);
                    nativeactionFinished(callback_address, PURCHASE_SUCCESS, SkuID);
                } else {
                    // consume did not work (throw it back to the user)
                    mGLSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            nativeactionFinished(callback_address, PURCHASE_FAIL, SkuID);
                        }
                    });
                }
            }
        });
    }

    public static void stop() {
        me.runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread. Because mHelper is set to null there, a repeated stop()
                // skips dispose.
                if (mHelper != null) mHelper.dispose();
                mHelper = null;
            }

        });
    }

    /**
     * JNI callback method
     */
    private native static void nativeactionFinished(long callback_address, int state, String data);

    /**
     * Each of these five getters returns one fixed piece of the key. init() joins them in the
     * order E, d, W, I, n, followed by base64EncodedPublicKey.
     */
    private static String getkeyE() {
        return "";
    }

    private static String getkeyd() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }

    private static String getkeyW() {
        return "";
    }

    private static String getkeyI() {
        return "";
    }

    private static String getkeyn() {
        return "";
    }
}
