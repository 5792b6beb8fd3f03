package com.velvatro.pokercast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvatro.billing.IabHelper;
import com.velvatro.billing.IabResult;
import com.velvatro.billing.Purchase;

/**
 * Starts the purchase of the premium version with the billing helper that CastClass made. A
 * purchase that goes through has CastClass read the inventory again, which turns premium on.
 */
public class ActivityBilling extends Activity {

    static final String SKU_PREMIUM = "com.velvatro.pokercast.premiumversion";
    static final int RC_REQUEST = 10001;

    protected CastClass app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (CastClass) getApplication();
        app.mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!app.mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure())
                Toast.makeText(getApplicationContext(), getString(R.string.purchaseError), Toast.LENGTH_SHORT).show();
            else
                app.CreateHelper();
            finish();
        }
    };
}
