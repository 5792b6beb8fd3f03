package com.velvatro.pokercast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * The launcher: the cast button, buy-premium and help in the action bar, and a button for each
 * screen.
 */
public class ActivityMain extends ActionBarActivity {

    protected CastClass app;

    public boolean isPremium = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        app = (CastClass) getApplication();
        app.mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        app.mMediaRouteSelector = new MediaRouteSelector.Builder()
          .addControlCategory(CastMediaControlIntent.categoryForCast(getString(R.string.app_id)))
          .build();

        isPremium = app.isPremiumVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        if ( app.isPremiumVersion() && ! isPremium )
        {
            isPremium = app.isPremiumVersion();
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        app.mMediaRouter.removeCallback(app.mMediaRouterCallback);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        mediaRouteActionProvider.setRouteSelector(app.mMediaRouteSelector);
        MenuItem item = menu.findItem(R.id.action_buy_premium);
        item.setVisible(!isPremium);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_buy_premium:
                startActivity(new Intent(this, ActivityBilling.class));
                break;
            case R.id.help:
                DialogInfo mInfo = new DialogInfo();
                mInfo.SetData(getString(R.string.help_title), getString(R.string.help_main));
                mInfo.show(getFragmentManager(), "InfoDialogFragment");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openUsers(View view) {
        startActivity(new Intent(this, ActivityUsers.class));
    }

    public void openNewGame(View view) {
        startActivity(new Intent(this, ActivityNewGame.class));
    }

    public void openPreferences(View view) {
        startActivity(new Intent(this, ActivityPreferences.class));
    }

    public void openTest(View view) {
        startActivity(new Intent(this, ActivityTest.class));
    }
}
