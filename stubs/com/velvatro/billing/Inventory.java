/* Stand-in for Google Play in-app billing: the purchases owned, by product id. */
package com.velvatro.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
