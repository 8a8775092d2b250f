/*
 * Robolectric tests of the Remove Ads screen opened from the launcher's menu, with the billing
 * service bound to PlayBillingService or left unbound. openRemoveAds registers the store before
 * the launcher is built, then builds the purchase screen from the intent the launcher started.
 * Checkout answers off the main thread, so each check waits in await, polling while the main
 * looper runs.
 */
package com.jalnetor.emom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.jalnetor.emom.stubs.PlayBillingService;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J7: Remove Ads, through the launcher's Checkout Billing and the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {
    final PlayBillingService store = new PlayBillingService();
    LauncherHost host;
    Intent request;

    /** Binds the store where Android would, then opens Remove Ads from the launcher's menu. */
    Activity openRemoveAds(boolean storeBound) {
        // Registers the store under the billing bind intent and component, so Checkout's bind
        // reaches it.
        if (storeBound) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        }
        host = new LauncherHost();
        request = host.menu(R.id.menu_remove_ads);
        return Robolectric.buildActivity(PurchaseScreenActivity.class, request).setup().get();
    }

    /** Checkout answers on a background thread: idle the main looper until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 tries of about 10 ms each, roughly 3 s, before the final assertion fails the
        // test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductAndBuyingLeavesAdsOn() throws Exception {
        Activity screen = openRemoveAds(true);
        View sku = screen.findViewById(R.id.sku_1);
        await(() -> sku.getVisibility() == View.VISIBLE);
        // The expected title keeps its trailing space.
        assertEquals("Remove Ads ", text(screen, R.id.sku_title));
        assertEquals("Turns the ads off for good.", text(screen, R.id.sku_description));
        assertEquals("Buy $0.99!", text(screen, R.id.sku_price));

        sku.performClick();
        // The store records each buy request; only the ad_free product may have been asked for.
        await(() -> !store.buyRequests.isEmpty());
        assertEquals(Arrays.asList("ad_free"), store.buyRequests);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen answers RESULT_OK with ad_free as the string "true".
        assertEquals("true", result.getStringExtra("ad_free"));

        // the launcher takes the answer: ads stay on, and off for good when bought
        shadowOf(host.launcher).receiveResult(request, Activity.RESULT_OK, result);
        // A "true" answer leaves the permanent ads flag on, read back from the extras of the next
        // rewarded-ad request.
        assertTrue(host.menu(R.id.menu_ad_free_time).getBooleanExtra("adsEnabledPerm", false));
        // Only the string "false" turns the permanent flag off.
        shadowOf(host.launcher).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("ad_free", "false"));
        assertFalse(host.menu(R.id.menu_ad_free_time).getBooleanExtra("adsEnabledPerm", true));
    }

    @Test
    public void withoutBillingServiceBillingIsNotSupported() throws Exception {
        Activity screen = openRemoveAds(false);
        // With no service bound, the screen must end on the not-supported toast, with the product
        // and refresh both hidden.
        await(() -> "Billing is not supported!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sku_1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.network_refresh).getVisibility());
    }

    @Test
    public void noProductShowsRefreshWhichAsksAgain() throws Exception {
        // An empty catalogue makes the inventory return no product.
        store.catalogue.clear();
        Activity screen = openRemoveAds(true);
        View refresh = screen.findViewById(R.id.network_refresh);
        await(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sku_1).getVisibility());

        // each answer of the inventory sets a new result
        Intent firstAnswer = shadowOf(screen).getResultIntent();
        refresh.performClick();
        // Refresh counts as asking again once the screen sets a result intent different from the
        // first.
        await(() -> shadowOf(screen).getResultIntent() != firstAnswer);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }
}
