/*
 * Lets the user change game settings. On the device that created the current game, this includes
 * the blinds, which are sent as a "changegame" message. Every device can set the undo bar timeout,
 * and multi-player devices can also set the next-player timeout; both timeouts are stored in
 * SharedPreferences in milliseconds but shown and entered in seconds. onCreate sets isCreator and
 * multiPlayerDevice from the shared game state, and those two flags drive which controls are
 * visible and which checks changePreferences runs. While the screen is started, local
 * "gameDeleted" or "gameOver" broadcasts send the user back to the main screen. Cast route
 * callback handling follows the same lifecycle pattern as the other screens.
 */
package com.velvatro.pokercast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.CastMediaControlIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPreferences extends ActionBarActivity {
    /**
     * Preference key for the undo bar timeout, stored in milliseconds.
     */
    public static final String undoPref = "com.velvatro.pokercast.undo";
    /**
     * Preference key for the next-player timeout, stored in milliseconds.
     */
    public static final String undoNextPlayer = "com.velvatro.pokercast.undoNextPlayer";

    private static final String TAG = ActivityMain.class.getSimpleName();

	protected CastClass app;

    BroadcastReceiver receiverGameDeleted;
    BroadcastReceiver receiverGameOver;
    /**
     * True only when a game is set and its sender id equals this device's SenderId.
     */
    private boolean isCreator = false; 
    private boolean isPremium = false;
    /**
     * True when more than one player uses this sending device.
     */
    private boolean multiPlayerDevice = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        app = (CastClass) getApplication();
        app.mMediaRouter = MediaRouter.getInstance(getApplicationContext());
        app.mMediaRouteSelector = new MediaRouteSelector.Builder()
          .addControlCategory(CastMediaControlIntent.categoryForCast(getString(R.string.app_id)))
          .build();
        
        // Both receivers do the same thing: open the main screen and close this one, so settings
        // for a game that no longer exists cannot be submitted.
        receiverGameDeleted = new BroadcastReceiver() {
			 @Override
			 public void onReceive(Context context, Intent intent) {
				 Intent intentActivity = new Intent(ActivityPreferences.this, ActivityMain.class);
				 startActivity(intentActivity);
				 finish();
			 }
        };

        receiverGameOver = new BroadcastReceiver() {
			 @Override
			 public void onReceive(Context context, Intent intent) {
				 Intent intentActivity = new Intent(ActivityPreferences.this, ActivityMain.class);
				 startActivity(intentActivity);
				 finish();
			 }
       };
		 
		// With no game set, both flags stay false, so only the undo timeout is shown and checked.
		if ( app.mClassGame.isSet ) {
			if ( app.SenderId.equals(app.mClassGame._senderId) )
				isCreator = true;
			if ( app.numberOfPlayersSender > 1 )
				multiPlayerDevice = true;
		}
		setControlsVisibile();
		loadData();
        	
	    isPremium = app.isPremiumVersion();
	}
	
    /**
     * A value of -1 means the key was never saved, and the default is then parsed from the
     * undobar_hide_delay resource.
     */
    private int getUndoTimeout() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
    	int precUndo = settings.getInt(undoPref, -1);
        if ( precUndo == -1 )
    		precUndo = Integer.parseInt(getString(R.integer.undobar_hide_delay));
    	return precUndo;
    }

    private int getNextPlayerTimeout() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
    	int precUndo = settings.getInt(undoNextPlayer, -1);
        if ( precUndo == -1 )
    		precUndo = Integer.parseInt(getString(R.integer.nextplayer_hide_delay));
    	return precUndo;
    }

    private void loadData() {
        if ( isCreator ) {

    		if ( app.mClassGame.isSet ) {
    			EditText littleBlindEdit = (EditText)findViewById(R.id.littleBlindEditText);
    	    	EditText bigBlindEdit = (EditText)findViewById(R.id.bigBlindEditText);

    	    	littleBlindEdit.setText(String.valueOf(app.mClassGame._littleBlind));
    	    	bigBlindEdit.setText(String.valueOf(app.mClassGame._bigBlind));
    		}
        }
        EditText undoTimeEdit = (EditText)findViewById(R.id.undotimeoutEditText);
        // Converts stored milliseconds to whole seconds for display: 5000 shows "5", and 2500
        // shows "2" because of integer division.
        undoTimeEdit.setText(String.valueOf(getUndoTimeout()/1000));   
        EditText nextplayerEdit = (EditText)findViewById(R.id.nextplayerEditText);
        nextplayerEdit.setText(String.valueOf(getNextPlayerTimeout()/1000));   
    }
    
    private void setControlsVisibile() {
    	int visibilityInt;

    	// Blind fields are shown only to the game's creator.
    	if ( isCreator )
    		visibilityInt = View.VISIBLE;
    	else
    		visibilityInt = View.GONE;
    	
    	TextView littleBlind = (TextView)findViewById(R.id.littleBlindTextView);
    	EditText littleBlindEdit = (EditText)findViewById(R.id.littleBlindEditText);
    	TextView bigBlind = (TextView)findViewById(R.id.bigBlindTextView);
    	EditText bigBlindEdit = (EditText)findViewById(R.id.bigBlindEditText);
    	
    	littleBlind.setVisibility(visibilityInt);
    	littleBlindEdit.setVisibility(visibilityInt);
    	bigBlind.setVisibility(visibilityInt);
    	bigBlindEdit.setVisibility(visibilityInt);

    	// Next-player fields are shown only on devices with more than one player.
    	if ( multiPlayerDevice )
    		visibilityInt = View.VISIBLE;
    	else
    		visibilityInt = View.GONE;

    	TextView nextPlayer = (TextView)findViewById(R.id.nextplayerTextView);
    	EditText nextplayerEdit = (EditText)findViewById(R.id.nextplayerEditText);
    	nextPlayer.setVisibility(visibilityInt);
    	nextplayerEdit.setVisibility(visibilityInt);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The route callback is attached again on every resume and removed in onPause.
        app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        if ( app.isPremiumVersion()  &&  ! isPremium )
        {
            isPremium = app.isPremiumVersion();
        	invalidateOptionsMenu();
        }
    }
    
    @Override
    protected void onPause() {
    	hideKeyboard();
    	// The route callback is removed here, so that the next screen, which starts before this one
    	// stops, keeps it.
    	app.mMediaRouter.removeCallback(app.mMediaRouterCallback);
    	super.onPause();    	
    }
    
    @Override
    protected void onStart() {
       super.onStart();
       LocalBroadcastManager.getInstance(this).registerReceiver((receiverGameDeleted),
          new IntentFilter("gameDeleted")
       );
       LocalBroadcastManager.getInstance(this).registerReceiver((receiverGameOver),
          new IntentFilter("gameOver")
       );
       app.mMediaRouter.addCallback(app.mMediaRouteSelector, app.mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }
    @Override
    protected void onStop() {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGameDeleted);
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGameOver);
      super.onStop();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        mediaRouteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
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

      return super.onOptionsItemSelected(item);
    }
    
    public void showInfo() {
		DialogInfo mInfo = new DialogInfo();
		mInfo.SetData(getString(R.string.help_title), getString(R.string.help_preferences));
		mInfo.show(getFragmentManager(), "InfoDialogFragment");
    }

    public void changePreferences(View view) {
    	EditText littleBlind = (EditText)findViewById(R.id.littleBlindEditText);
    	EditText bigBlind = (EditText)findViewById(R.id.bigBlindEditText);
    	EditText undoTime = (EditText)findViewById(R.id.undotimeoutEditText);
        EditText nextplayerEdit = (EditText)findViewById(R.id.nextplayerEditText);
    	
    	String littleBlindString = littleBlind.getText().toString();
        String bigBlindString = bigBlind.getText().toString();
        String undoTimeString = undoTime.getText().toString();
        String nextplayerString = nextplayerEdit.getText().toString();

        // Empty fields become "0" so parsing succeeds; hidden blind fields left empty also parse
        // as 0.
        if ( undoTimeString.isEmpty() )
        	undoTimeString = "0";
        if ( littleBlindString.isEmpty() )
        	littleBlindString = "0";
        if ( bigBlindString.isEmpty() )
        	bigBlindString = "0";
        if ( nextplayerString.isEmpty() )
        	nextplayerString = "0";

        int littleBlindInt, bigBlindInt, undoTimeInt, nextplayerInt;
        // On a parse failure the screen shows a toast and closes without saving or sending
        // anything.
        try {
            littleBlindInt = Integer.parseInt(littleBlindString);
            bigBlindInt = Integer.parseInt(bigBlindString);
            undoTimeInt = Integer.parseInt(undoTimeString);
            nextplayerInt = Integer.parseInt(nextplayerString);
        } catch (NumberFormatException e) {
            showToast(getString(R.string.numberFormatError));
            finish();
            return;
        }
    	
        boolean errorFound = false;
        
        // Blind checks run only for the creator, so the values of hidden blind fields do not
        // matter for other devices.
        if ( isCreator )
        {
	    	if ( littleBlindString.isEmpty() )
	    		errorFound = showToast(getString(R.string.littleBlindEmptyError));
	    	
	    	if ( bigBlindString.isEmpty() )
	    		errorFound = showToast(getString(R.string.bigBlindEmptyError));
		    
	        if ( littleBlindInt <= 0 )
	    		errorFound = showToast(getString(R.string.littleBlindError));
	        
	    	if ( bigBlindInt <= littleBlindInt )
	    		errorFound = showToast(getString(R.string.bigBlindError));

	    	// Compared with the game's current chips per player; with 100 chips, a little blind of
	    	// 100 is rejected.
	    	if ( app.mClassGame._chipsAmount <= littleBlindInt )
		    		errorFound = showToast(getString(R.string.littleBlindChipsError));

	    	
	    	if ( app.mClassGame._chipsAmount <= bigBlindInt )
	    		errorFound = showToast(getString(R.string.bigBlindChipsError));
	    	
        }
        
    	// Next-player checks run only on multi-player devices; 0 is accepted.
    	if ( multiPlayerDevice ) {
	        if ( nextplayerString.isEmpty() )
	        	errorFound = showToast(getString(R.string.nextPlayerTimeoutEmptyError));
	        
	        if ( nextplayerInt < 0 )
	    		errorFound = showToast(getString(R.string.nextPlayerTimeoutError));
    	}

        if ( undoTimeString.isEmpty() )
        	errorFound = showToast(getString(R.string.undoTimeoutEmptyError));
        
        // A timeout of 0 is accepted; only negative values are rejected.
        if ( undoTimeInt < 0 )
    		errorFound = showToast(getString(R.string.undoTimeoutError));
        
    	// The new blinds are sent without comparing them with the current ones, so resubmitting
    	// unchanged values still sends a message.
    	if ( !errorFound && isCreator )   
    		sendChangeGameMessage(littleBlindString, bigBlindString);

    	// Writes only when the entered seconds differ from the stored value in whole seconds; with
    	// 2500 stored, entering 2 writes nothing.
    	if ( !errorFound && getUndoTimeout()/1000 != undoTimeInt )
    		saveUndoTimeout( undoTimeInt );
        
        // loadData fills this field even when it is hidden, so on single-player devices the value
        // normally matches the stored one and nothing is written.
        if ( !errorFound && getNextPlayerTimeout()/1000 != nextplayerInt )
    		saveNextPlayerTimeout( nextplayerInt );

        if ( !errorFound )
    		showToast(getString(R.string.preferencesSaved));
        
    	// The screen closes whether or not errors were found; the toasts use the application
    	// context, so they stay visible after it closes.
    	finish();
    }

    private void saveUndoTimeout( int undoTime) {
        SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
        SharedPreferences.Editor editor = settings.edit();
        // Converts seconds to milliseconds: 5 is stored as 5000.
        editor.putInt(undoPref, undoTime*1000);
        editor.commit();
    }      

   private void saveNextPlayerTimeout( int undoTime) {
        SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(undoNextPlayer, undoTime*1000);
        editor.commit();
    }      

    /**
     * Produces, for example, {"changegame":[{"littleBlind":"5","bigBlind":"10"}]}; a put failure
     * is only logged and the message is still sent.
     */
    public void sendChangeGameMessage(String littleBlind, String bigBlind){
        //create JSON object to hold message info
          JSONObject object = new JSONObject();
          try {
              object.put("littleBlind",  littleBlind);
              object.put("bigBlind",   bigBlind);
          } catch (JSONException e) {
              Log.e(TAG, "Sending message failed", e);
          }
          JSONArray ja = new JSONArray();
          ja.put(object);
          JSONObject mainObj = new JSONObject();
          try {
			mainObj.put("changegame", ja);
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
          String JSonMessage = mainObj.toString();
          
          app = (CastClass) getApplication();
  	      app.sendActionMessage(JSonMessage);
    }
    
    /**
     * Always returns true so callers can assign the result straight to errorFound.
     */
    private boolean showToast(String message) {
    	Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
    	toast.show();
    	return true;
    }

    private void hideKeyboard() {
    	// Check if no view has focus:
    	View view = this.getCurrentFocus();
    	if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    }
    
}
