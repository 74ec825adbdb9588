package com.fenranor.oggy;

import static com.fenranor.oggy.OggyGameStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.fenranor.engine.ShadowGoogleBilling;
import com.fenranor.oggy.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BillingService store;
    private OggyGame game;

    @Before
    public void launch() {
        // calls is static, so it is cleared to keep replies from earlier tests from matching.
        ShadowGoogleBilling.calls.clear();
        // setup() runs onCreate, passing this activity and its GL view to GoogleBilling.setup.
        game = Robolectric.buildActivity(OggyGame.class).setup().get();
    }

    /** What reached the engine at address: {address, state, data, thread}. */
    private static Object[] reply(long address) throws InterruptedException {
        // Blocks until a reply with this address exists and returns the first one, so every
        // request in a test needs its own address.
        await(() -> ShadowGoogleBilling.calls.stream().anyMatch(c -> (long) c[0] == address));
        return ShadowGoogleBilling.calls.stream().filter(c -> (long) c[0] == address).findFirst().get();
    }

    private void load() throws InterruptedException {
        // The service must be registered before init, or init answers no.
        store = OggyGameStart.registerBillingService(app);
        assertTrue(GoogleBilling.init(1));
        // Index 1 of a reply is its state and index 2 its data.
        assertEquals(GoogleBilling.INIT_BILLING_YES, reply(1)[1]);
        GoogleBilling.loadSKUItems(2);
        assertEquals(GoogleBilling.LOADSKUITEMS_ITEMS_YES, reply(2)[1]);
    }

    private ShadowActivity.IntentForResult buy(String item, long address) {
        GoogleBilling.purchase(item, 1, address);
        // The purchase opens the store screen through the game activity, so the shadow's next
        // started activity for result holds it.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void initAnswersYesWithServiceAndNoWithoutSetupOrService() throws InterruptedException {
        GoogleBilling.init(1);
        // No billing service is registered yet, so init answers no.
        assertEquals(GoogleBilling.INIT_BILLING_NO, reply(1)[1]);
        GoogleBilling.setup(null, null);
        assertFalse(GoogleBilling.init(2));
        // With no activity set, init returns false; the reply is read as the second recorded call.
        assertEquals(GoogleBilling.INIT_BILLING_NO, ShadowGoogleBilling.calls.get(1)[1]);

        GoogleBilling.setup(game, null);
        OggyGameStart.registerBillingService(app);
        // Once an activity is set and the service registered, init succeeds.
        assertTrue(GoogleBilling.init(3));
        assertEquals(GoogleBilling.INIT_BILLING_YES, reply(3)[1]);
    }

    @Test
    public void loadedShopAnswersGettersAndPurchasedState() throws InterruptedException {
        load();
        // These values come from the item details the registered service lists.
        assertEquals("Bag of coins", GoogleBilling.getSkuTitle("coins"));
        assertEquals("0.99 EUR", GoogleBilling.getSkuPrice("coins"));
        assertEquals("100 coins to spend in the game", GoogleBilling.getSkuDescription("coins"));
        assertEquals("inapp", GoogleBilling.getSkuType("full_game"));
        assertEquals("full_game", GoogleBilling.getSkuDetails("full_game"));
        assertFalse(GoogleBilling.isPurchased("full_game"));
        // An unknown sku gives an empty price and is not purchased.
        assertEquals("", GoogleBilling.getSkuPrice("unknown"));
        assertFalse(GoogleBilling.isPurchased("unknown"));
    }

    @Test
    public void ownedItemWithUnverifiedSignatureIsNotMarkedBought() throws Exception {
        load();
        store.own("full_game");
        GoogleBilling.loadSKUItems(3);
        assertEquals(GoogleBilling.LOADSKUITEMS_ITEMS_YES, reply(3)[1]);
        // The owned item's signature does not verify, so the query drops it, as IabHelper does
        // with every unverified purchase.
        assertFalse(GoogleBilling.isPurchased("full_game"));
    }

    @Test
    public void buyOpensStoreThroughGameAndCancelledOrUnverifiedAnswerFails() throws Exception {
        load();
        ShadowActivity.IntentForResult screen = buy("full_game", 3);
        // The purchase flow uses request code 10001.
        assertEquals(10001, screen.requestCode);
        shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // A cancelled store screen ends as PURCHASE_FAIL with empty data.
        assertEquals(GoogleBilling.PURCHASE_FAIL, reply(3)[1]);
        assertEquals("", reply(3)[2]);

        // The store answers OK with real purchase data but a signature that does not verify.
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", store.own("full_game")).putExtra("INAPP_DATA_SIGNATURE", "");
        shadowOf(game).receiveResult(buy("full_game", 4).intent, Activity.RESULT_OK, bought);
        // The failed verification turns the answer into PURCHASE_FAIL and the item stays unbought.
        assertEquals(GoogleBilling.PURCHASE_FAIL, reply(4)[1]);
        assertFalse(GoogleBilling.isPurchased("full_game"));
    }

    @Test
    public void consumeCountsOwnedItemAndReportsFailureOnGlThread() throws Exception {
        load();
        // Built from the store's own data, so its token matches an owned purchase.
        Purchase coins = new Purchase(store.own("coins"));
        GoogleBilling.consumePurchase(coins, 4);
        assertEquals(GoogleBilling.PURCHASE_SUCCESS, reply(4)[1]);
        assertEquals("coins", reply(4)[2]);
        // A successful consume counts the item as purchased.
        assertTrue(GoogleBilling.isPurchased("coins"));

        GoogleBilling.consumePurchase(coins, 5);
        // Consuming the same purchase a second time fails.
        assertEquals(GoogleBilling.PURCHASE_FAIL, reply(5)[1]);
        // Index 3 holds the name of the thread that delivered the reply, which must be the GL
        // thread.
        assertTrue(((String) reply(5)[3]).startsWith("GLThread"));
    }

    @Test
    public void stopDisposesHelper() throws InterruptedException {
        load();
        GoogleBilling.stop();
        // Draining the main looper runs whatever stop queued there before the helper is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GoogleBilling.mHelper);
    }
}
