/*
 * Stand-in for Google Play in-app billing: it answers unpaid. Setup succeeds, the inventory holds
 * no purchase unless a test put one there (putPurchaseForTest), a purchase flow reports failure,
 * and consuming removes the purchase and reports success. Each application has its own inventory.
 */
package com.velvatro.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.WeakHashMap;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<Context, Inventory> sInventories = new WeakHashMap<Context, Inventory>();

    private final Inventory mInventory;

    public IabHelper(Context context, String base64PublicKey) {
        mInventory = inventory(context);
    }

    /** For tests only: puts a purchase into the application's inventory. */
    public static void putPurchaseForTest(Context context, Purchase purchase) {
        inventory(context).mPurchases.put(purchase.getSku(), purchase);
    }

    private static Inventory inventory(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (!sInventories.containsKey(applicationContext))
            sInventories.put(applicationContext, new Inventory());
        return sInventories.get(applicationContext);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK), mInventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        mInventory.mPurchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
    }

    /** The stand-in's purchase flow has already finished, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
