package com.velvatro.pokercast;

import static com.velvatro.pokercast.Receiver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.velvatro.billing.IabHelper;
import com.velvatro.billing.Purchase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Buying premium, and the premium flag that the billing inventory sets. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String PREMIUM = "{\"premiumStatus\":[{\"premiumStatus\":true}]}";
    static final String NOT_PREMIUM = "{\"premiumStatus\":[{\"premiumStatus\":false}]}";
    ActivityMain main;
    SharedPreferences prefs;

    @Before
    public void connect() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Receiver.connect(main, "s1");
        prefs = app().getSharedPreferences(app().getString(R.string.PREFS_NAME), 0);
    }

    @Test
    public void buyFromTheMenuIsRefusedAsUnpaid() {
        shadowOf(main).clickMenuItem(R.id.action_buy_premium);
        ActivityBilling billing = Robolectric.buildActivity(ActivityBilling.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(billing.getString(R.string.purchaseError), ShadowToast.getTextOfLatestToast());
        assertTrue(billing.isFinishing());
        assertFalse(app().isPremium);
        assertFalse(prefs.contains(CastClass.premiumPref));
        assertTrue(sent().isEmpty());
    }

    @Test
    public void aPurchaseTurnsPremiumOnAndHidesBuyPremium() {
        ActivityController<ActivityUsers> users = Robolectric.buildActivity(ActivityUsers.class).setup();
        assertTrue(menu(users.get()).findItem(R.id.action_buy_premium).isVisible());
        sent().clear();
        IabHelper.putPurchaseForTest(app(), new Purchase("com.velvatro.pokercast.premiumversion", 0));
        app().CreateHelper();
        assertTrue(app().isPremium);
        assertTrue(prefs.getBoolean(CastClass.premiumPref, false));
        assertEquals(Arrays.asList(PREMIUM), sent());
        users.pause().resume();
        assertFalse(menu(users.get()).findItem(R.id.action_buy_premium).isVisible());
    }

    @Test
    public void consumeOnTheTestScreenTurnsPremiumOff() {
        IabHelper.putPurchaseForTest(app(), new Purchase("com.velvatro.pokercast.premiumversion", 0));
        app().CreateHelper();
        ActivityTest test = Robolectric.buildActivity(ActivityTest.class).setup().get();
        clickButton(test, R.string.consume);
        assertFalse(app().isPremium);
        assertFalse(prefs.getBoolean(CastClass.premiumPref, true));
        assertEquals(Arrays.asList(PREMIUM, PREMIUM, NOT_PREMIUM), sent());
        app().CreateHelper();
        assertFalse(app().isPremium);
    }

    @Test
    public void aPurchaseInState1IsConsumedWithoutPremium() {
        IabHelper.putPurchaseForTest(app(), new Purchase("com.velvatro.pokercast.premiumversion", 1));
        app().CreateHelper();
        app().CreateHelper();
        assertFalse(app().isPremium);
        assertEquals(Arrays.asList(NOT_PREMIUM), sent());
    }
}
