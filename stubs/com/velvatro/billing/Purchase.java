/* Stand-in for Google Play in-app billing: one purchase of a product (state 0 bought, 1 cancelled). */
package com.velvatro.billing;

public class Purchase {
    private final String mSku;
    private final int mPurchaseState;

    public Purchase(String sku, int purchaseState) {
        mSku = sku;
        mPurchaseState = purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
