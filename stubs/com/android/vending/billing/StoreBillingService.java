// Stand-in for the Play store's in-app billing service (the store is not available here). It
// answers as a store that holds one product listing and has sold nothing: no purchases, the
// listing's price, and a buy intent for the store's purchase screen, which nothing here serves,
// so no purchase is ever made and the app stays unpaid. It makes no key and signs nothing.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class StoreBillingService extends IInAppBillingService.Stub {
    public static final String STORE_PACKAGE = "com.android.vending";
    /** The store's listing: its one product and that product's price. */
    private static final String PRODUCT_ID = "unlock_full_version";
    private static final String PRICE = "$2.99";

    private final Context context;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        // Each entry here has only productId, type and price, while the Play store's JSON also
        // carries title, description, price in micros and currency code.
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (sku.equals(PRODUCT_ID))
                details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", PRICE)).toString());
        Bundle reply = reply();
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchaseScreen = new Intent().setClassName(STORE_PACKAGE, STORE_PACKAGE + ".billing.PurchaseActivity");
        Bundle reply = reply();
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = reply();
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return reply;
    }

    private static Bundle reply() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        return reply;
    }
}
