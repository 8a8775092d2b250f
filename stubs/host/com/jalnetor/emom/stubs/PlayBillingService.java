// Stand-in (stubs/) for the Play Store's in-app billing service, bound where Android would bind the store.
package com.jalnetor.emom.stubs;

import android.os.Bundle;
import com.android.vending.billing.IInAppBillingService;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers billing supported and SKU details for the ids asked that its small catalogue holds. It
 * holds no purchases, and a buy request leaves the app unpaid (the user cancelled). Nothing is
 * charged and nothing leaves this machine.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    /** SKU id to its details, as the store sends them. */
    public final Map<String, String> catalogue = new LinkedHashMap<>();
    /** The SKU ids of the buy requests received. */
    public final List<String> buyRequests = new ArrayList<>();

    public PlayBillingService() {
        catalogue.put("ad_free", "{\"productId\":\"ad_free\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"title\":\"Remove Ads (EMOM Timer)\",\"description\":\"Turns the ads off for good.\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}");
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override public int isBillingSupported(int apiVersion, String packageName, String type) { return OK; }

    @Override public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extras) { return OK; }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(id)) details.add(catalogue.get(id));
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        buyRequests.add(sku);
        return response(USER_CANCELED);
    }

    @Override public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extras) {
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override public int consumePurchase(int apiVersion, String packageName, String token) { return USER_CANCELED; }

    @Override public int stub(int apiVersion, String packageName, String type) { return OK; }

    @Override public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extras) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }
}
