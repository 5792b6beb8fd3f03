/*
 * Collects the little blind, big blind, starting chips and player count from a form, checks them,
 * and sends them as a "startgame" JSON message through the shared application object. The
 * application object also holds the media router, its route selector and its callback. This screen
 * builds the selector in onCreate, attaches the callback in onStart and onResume, and detaches it
 * in onPause. The screen gives way to the play screen in two cases: a game already exists when it
 * is created, or a local "gameStarted" broadcast arrives between onStart and onStop. The menu adds
 * the cast button, a help dialog and a premium purchase item that is hidden once premium is
 * active.
 */
package com.velvatro.pokercast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.cast.CastMediaControlIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewGame  extends ActionBarActivity {

    private static final String TAG = ActivityNewGame.class.getSimpleName();

    /**
     * Upper bound on starting chips per player, checked in startGame.
     */
    private static int chipsLimitAmount = 999999; 

    /**
     * Shared application object, so the router, selector and callback set here are the ones every
     * screen uses.
     */
    protected CastClass app;
    
    /**
     * Premium state as of the last menu build; onResume compares against it to decide whether the
     * menu must be rebuilt.
     */
    public boolean isPremium = false;

    BroadcastReceiver receiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        app = (CastClass) getApplication();
        // The selector matches only cast devices that can run the receiver app named by the app_id
        // string, and it is stored on the application object for the route callback.
        app.mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        app.mMediaRouteSelector = new MediaRouteSelector.Builder()
          .addControlCategory(CastMediaControlIntent.categoryForCast(getString(R.string.app_id)))
          .build();

        // When a game already exists the form is skipped; launchPlayGame finishes this activity,
        // so the user never sees it.
        if (app.isGameCreated)
        	launchPlayGame();
        
        receiver = new BroadcastReceiver() {
   			 @Override
   			 public void onReceive(Context context, Intent intent) {
   				 launchPlayGame();
   			 }
        };
        
        isPremium = app.isPremiumVersion();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        // Only a change from non-premium to premium triggers a rebuild, for example after
        // returning from the billing screen; invalidateOptionsMenu makes onCreateOptionsMenu run
        // again and hide the buy item.
        if ( app.isPremiumVersion() &&  ! isPremium )
        {
            isPremium = app.isPremiumVersion();
        	invalidateOptionsMenu();
        }
    }
    
    @Override
    protected void onPause() {
    	hideKeyboard();
    	// The route callback is added in both onStart and onResume, and removed here, so that the
    	// next screen, which starts before this one stops, keeps it.
    	app.mMediaRouter.removeCallback(app.mMediaRouterCallback);
    	super.onPause();
    }

    private void hideKeyboard() {
    	// Check if no view has focus:
    	View view = this.getCurrentFocus();
    	// With no focused view there is no window token to pass, so the keyboard is left alone.
    	if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    }
    
    
    @Override
    protected void onStart() {
       super.onStart();
       // Registered only while started and paired with the unregister in onStop, so a
       // "gameStarted" broadcast sent while this screen is stopped is not seen here.
       LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
          new IntentFilter("gameStarted")
       );
       app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }
    @Override
    protected void onStop() {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
      super.onStop();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        mediaRouteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        // The cast button lists only routes that match the selector built in onCreate.
        mediaRouteActionProvider.setRouteSelector(app.mMediaRouteSelector);
        MenuItem item = menu.findItem(R.id.action_buy_premium);
        item.setVisible(!isPremium);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
	        case R.id.action_buy_premium:
	        	Intent intent = new Intent(this, ActivityBilling.class);
	        	startActivity(intent);
	        	break;
	        case R.id.help:
	        	showInfo();
	        	break;
	        default:
	        	break;
        }

      // Every item, including those handled above, is still passed on to the base class.
      return super.onOptionsItemSelected(item);
    }
    
    public void showInfo() {
		DialogInfo mInfo = new DialogInfo();
		mInfo.SetData(getString(R.string.help_title), getString(R.string.help_newgame));
		mInfo.show(getFragmentManager(), "InfoDialogFragment");
    }



    /**
     * Finishing removes the form from the back stack, so pressing back on the play screen does not
     * return here.
     */
    public void launchPlayGame() {
    	
    	Intent intent = new Intent(this, ActivityPlayGame.class);
    	startActivity(intent);
    	finish();
    }
    


    /**
     * Produces, for example,
     * {"startgame":[{"littleBlind":"10","bigBlind":"20","chipsAmount":"1000","playersNumber":"4"}]},
     * with values kept as the typed strings; a put failure is only logged and the message is still
     * sent.
     */
    public void sendStartGameMessage(String littleBlind, String bigBlind, String chipsAmount, String numberPlayers ){
        //create JSON object to hold message info
          JSONObject object = new JSONObject();
          try {
              object.put("littleBlind",  littleBlind);
              object.put("bigBlind",   bigBlind);
              object.put("chipsAmount",  chipsAmount);
              object.put("playersNumber", numberPlayers);
          } catch (JSONException e) {
              Log.e(TAG, "Sending message failed", e);
          }
          JSONArray ja = new JSONArray();
          ja.put(object);
          JSONObject mainObj = new JSONObject();
          try {
			mainObj.put("startgame", ja);
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
          String JSonMessage = mainObj.toString();
          
          app = (CastClass) getApplication();
  	      app.sendActionMessage(JSonMessage);

    }
    
    /**
     * The View parameter is unused; the signature fits a click handler.
     */
    public void startGame(View view) {
    	EditText littleBlind = (EditText)findViewById(R.id.littleBlindEditText);
    	EditText bigBlind = (EditText)findViewById(R.id.bigBlindEditText);
    	EditText chipsAmount = (EditText)findViewById(R.id.chipsPersonEditText);
    	EditText playersNumber = (EditText)findViewById(R.id.numberplayersEditText);
    	
    	String littleBlindString = littleBlind.getText().toString();
        String bigBlindString = bigBlind.getText().toString();
        String chipsAmountString = chipsAmount.getText().toString();
        String playersNumberString = playersNumber.getText().toString();

        // Empty fields become "0" so parseInt does not throw; an empty field then fails a range
        // check below, e.g. an empty player count becomes 0 and triggers the player number error.
        if ( chipsAmountString.isEmpty() )
        	chipsAmountString = "0";
        if ( playersNumberString.isEmpty() )
        	playersNumberString = "0";
        if ( littleBlindString.isEmpty() )
        	littleBlindString = "0";
        if ( bigBlindString.isEmpty() )
        	bigBlindString = "0";

        int littleBlindInt, bigBlindInt, chipsAmountInt, playersNumberInt;
        // Text that is not an integer, or is out of int range such as "99999999999", stops here
        // with a single toast and sends nothing.
        try {
            littleBlindInt = Integer.parseInt(littleBlindString);
            bigBlindInt = Integer.parseInt(bigBlindString);
            chipsAmountInt = Integer.parseInt(chipsAmountString);
            playersNumberInt = Integer.parseInt(playersNumberString);
        } catch (NumberFormatException e) {
            showToast(getString(R.string.numberFormatError));
            return;
        }
    	
        // Each failing check shows its own toast, and because showToast returns true, errorFound
        // stays true once set.
        boolean errorFound = false;
        
    	if ( littleBlindString.isEmpty() )
    		errorFound = showToast(getString(R.string.littleBlindEmptyError));
    	
    	if ( bigBlindString.isEmpty() )
    		errorFound = showToast(getString(R.string.bigBlindEmptyError));

        if ( chipsAmountString.isEmpty() )
    		errorFound = showToast(getString(R.string.chipsAmountEmptyError));
	
        if ( playersNumberString.isEmpty() )
    		errorFound = showToast(getString(R.string.playerNumberEmptyError));
    
        // Accepts 2 to 10 players inclusive.
        if ( playersNumberInt < 2 || playersNumberInt > 10 )
    		errorFound = showToast(getString(R.string.playerNumberError));
	 
        if ( littleBlindInt <= 0 )
    		errorFound = showToast(getString(R.string.littleBlindError));
        
    	// The big blind must be strictly larger: 10/20 passes, 20/20 fails.
    	if ( bigBlindInt <= littleBlindInt )
    		errorFound = showToast(getString(R.string.bigBlindError));

    	// Chips must exceed both blinds; with blinds 10/20, 20 chips fails and 21 passes.
    	if ( chipsAmountInt <= littleBlindInt  || chipsAmountInt <= bigBlindInt )
    		errorFound = showToast(getString(R.string.chipsAmountError));

    	// For example, 1000000 exceeds the 999999 limit and is rejected.
    	if ( chipsAmountInt > chipsLimitAmount )
    		errorFound = showToast(getString(R.string.chipsAmountLimitError));
    	
    	// The original strings are sent rather than the parsed ints, so "010" is sent as "010".
    	if ( !errorFound )   
    		sendStartGameMessage(littleBlindString, bigBlindString, chipsAmountString, playersNumberString);


    }
    

    
    /**
     * Always returns true so callers can assign the result straight to errorFound.
     */
    private boolean showToast(String message) {
    	Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
    	toast.show();
    	return true;
    }
    
}
