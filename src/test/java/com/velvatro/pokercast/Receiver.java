package com.velvatro.pokercast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.cast.Cast;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper: plays the user's part on the screens and the receiver's part behind CastClass. */
final class Receiver {
    private Receiver() {
    }

    static CastClass app() {
        return (CastClass) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu that the screen's action bar shows. */
    static Menu menu(Activity activity) {
        idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static void clickCastButton(Activity activity) {
        MediaRouteActionProvider castButton = (MediaRouteActionProvider) MenuItemCompat
                .getActionProvider(menu(activity).findItem(R.id.media_route_menu_item));
        castButton.onCreateActionView().performClick();
    }

    /** Connects through the screen's cast button, then the receiver gives this phone its id. */
    static void connect(Activity activity, String senderId) {
        clickCastButton(activity);
        receive("{\"setsenderid\":[{\"sender\":\"" + senderId + "\"}]}");
        sent().clear();
    }

    /** A message from the receiver, as CastClass's channel gets it. */
    static void receive(String message) {
        Cast.CastApi.receiveMessage(app().mApiClient, app().getString(R.string.namespace), message);
        idle();
    }

    static List<String> sent() {
        return Cast.CastApi.getSentMessages(app().mApiClient);
    }

    static Dialog dialog(Activity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /** Clicks the screen's button that shows the text, as its layout wires it. */
    static void clickButton(Activity activity, int textId) {
        idle();
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(textId))) {
                view.performClick();
                idle();
                return;
            }
        throw new AssertionError("no button " + activity.getString(textId));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
