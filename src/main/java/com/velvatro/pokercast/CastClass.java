/*
 * Keeps the app's single Cast session, the poker state the receiver reports, and the premium flag
 * in one Application object shared by the whole process. Selecting a route stores the device and
 * calls launchReceiver, which connects a GoogleApiClient; ConnectionCallbacks then launches the
 * receiver app, registers CustomCastChannel and asks for game progress. Each JSON message from the
 * receiver goes through ParseMessage, which updates the public fields and re-announces changes as
 * local broadcast intents. Billing results set the premium flag in SharedPreferences, and
 * sendPremiumStatus pushes it to the receiver. teardown ends the session and resets every session
 * and game field.
 */
package com.velvatro.pokercast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.velvatro.billing.IabHelper;
import com.velvatro.billing.IabResult;
import com.velvatro.billing.Inventory;
import com.velvatro.billing.Purchase;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CastClass extends Application{
	
	/**
	 * Set in onCreate, so getContext returns null only if it is called before the Application is
	 * created.
	 */
	private static Context mContext;
	
	/**
	 * The log tag is taken from ActivityMain's simple name, so log lines from this class carry
	 * that name.
	 */
	private static final String TAG = ActivityMain.class.getSimpleName();
  private Cast.Listener mCastListener;
  private ConnectionCallbacks mConnectionCallbacks;
  private ConnectionFailedListener mConnectionFailedListener;
  /**
   * Null until a launch succeeds and again after teardown; sendMessage checks it to decide whether
   * the session can carry messages.
   */
  CustomCastChannel mCustomCastChannel;
  /**
   * Set by onConnectionSuspended; onConnected reads it to re-register the channel on the existing
   * session instead of launching the receiver app again.
   */
  boolean mWaitingForReconnect;
  GoogleApiClient mApiClient;
  
  /**
   * The type changes only what happens when nothing is connected: an ACTION send shows a toast, a
   * LIST send fails silently.
   */
  public enum MESSAGE_TYPE{
  	ACTION,
  	LIST;
  }
  
  /**
   * teardown stops the receiver app only when this is true; it is set when a launch succeeds.
   */
  private boolean mApplicationStarted;
  /**
   * Compared with the session saved in preferences when a sender id arrives, to tell a rejoin of
   * the same session from a new one.
   */
  private String mSessionId;
  
  MediaRouteSelector mMediaRouteSelector;
  MediaRouter mMediaRouter;
  MediaRouter.Callback mMediaRouterCallback;
  CastDevice mSelectedDevice;

  String routeId;
  
  /**
   * Filled by the "setsenderid" message and emptied by teardown; the user list is filtered against
   * it.
   */
  public String SenderId = "";
  /**
   * PlayersList, mClassHand and mClassGame are replaced by new objects on teardown, "gamedeleted"
   * and "gameOver", so code that keeps an old reference will not see later updates.
   */
  public ArrayList<ClassPlayers> PlayersList = new ArrayList<ClassPlayers>();
  public ClassHand mClassHand = new ClassHand();
  public ClassGame mClassGame = new ClassGame();
  /**
   * Number of entries in the last "userslist" whose sender equals SenderId.
   */
  public int numberOfPlayersSender = 0;
  public boolean showOverlay = false;
  public boolean isPremium = false;
  /**
   * When true, a premium purchase found by the inventory query is consumed after premium is
   * granted.
   */
  public boolean doConsume = false;
  public boolean isGameCreated;

  /**
   * Keys inside the preferences file named by R.string.PREFS_NAME.
   */
  static final public String senderPref = "com.velvatro.pokercast.senderId";
  static final public String sessionPref = "com.velvatro.pokercast.sessionId";
  static final public String premiumPref = "com.velvatro.pokercast.premium";
  
  /**
   * Delivers the parsed receiver events as intents that stay inside this process.
   */
  LocalBroadcastManager broadcaster;
  
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		
		mMediaRouterCallback = new MyMediaRouterCallback();

		broadcaster = LocalBroadcastManager.getInstance(this);
		
		// Loads the cached premium flag first, so isPremium holds the last stored value while the
		// asynchronous billing query is still running.
		isPremiumVersion();
		
		CreateHelper();
	}
	
	public boolean isPremiumVersion(){

    boolean prem = getBoolSharedPref(premiumPref);
    isPremium = prem;
		
		return isPremium;
	}
	
	IabHelper mHelper;
	
	/**
	 * Builds a new helper on each call and stores it in mHelper; setup runs asynchronously, and
	 * only a successful setup starts the inventory query whose result goes to
	 * mGotInventoryListener.
	 */
	public IabHelper CreateHelper(){
		mHelper = new IabHelper(this, 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		mHelper.enableDebugLogging(false);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
			public void onIabSetupFinished(IabResult result) {
				// The null check covers the helper field being cleared before setup finishes.
				if(result.isSuccess() && mHelper != null)
					mHelper.queryInventoryAsync(mGotInventoryListener);				
			}});
		
		return mHelper;
	}
	
	public Purchase myPurchase;
	/**
	 * When no premium purchase is present, nothing changes and the cached flag stays as it was.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {			
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure())
				return;

			Purchase myPurchasePayload = inventory.getPurchase("com.velvatro.pokercast.premiumversion");
			if(myPurchasePayload != null){
				// A purchase state of 1 leads straight to consumption without granting premium;
				// the consume listener then clears the flag.
				if(myPurchasePayload.getPurchaseState() == 1){
					mHelper.consumeAsync(myPurchasePayload, mConsumeFinishedListener);					
				}
				else{
					isPremium = true;
                    // The preference must be written before sendPremiumStatus, because that method
                    // reloads isPremium from preferences and would otherwise send the old value.
                    setBoolSharedPref(premiumPref, isPremium);
					sendPremiumStatus();
						if(doConsume){
							myPurchase = myPurchasePayload;
							mHelper.consumeAsync(myPurchasePayload, mConsumeFinishedListener);
							}
					}		
			}
		}
	};
	
	/**
	 * Runs whatever the consume result is: the stored flag and isPremium become false and the
	 * receiver is told.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener(){
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Written before sendPremiumStatus for the same reason as above: it reloads the flag
            // from preferences.
            setBoolSharedPref(premiumPref, false);
			isPremium = false;
			sendPremiumStatus();
		}	
	};
	
	/**
	 * Does nothing unless the flag is set; otherwise it repeats the whole setup and query, and
	 * consumption then happens inside the inventory listener.
	 */
	public void doConsume(){
		if(doConsume)
		CreateHelper();
	}
	
	public static Context getContext(){
		return mContext;
	}
	
	public class MyMediaRouterCallback extends MediaRouter.Callback {

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteAdded");
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
        // The device is read from the route's extras and is the one launchReceiver builds its Cast
        // options for.
        mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
        Log.d(TAG, "onRouteSelected");
        launchReceiver();
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
        Log.d(TAG, "onRouteUnselected");
        // teardown already clears mSelectedDevice, so the next line repeats that reset.
        teardown();
        mSelectedDevice = null;
    }
	}
	
/**
 * Shows a toast and stops if Play services are not available; otherwise it builds a client bound
 * to mSelectedDevice and starts connecting, and all further progress arrives in
 * ConnectionCallbacks or ConnectionFailedListener.
 */
private void launchReceiver() {
    // Let's first check if Google Play services are available
    int connResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
    if (connResult != ConnectionResult.SUCCESS) {
        createToastError(getString(R.string.googlePlayError));
    } else {
        try {
            // An app disconnect reported by the Cast listener ends the whole session through
            // teardown.
            mCastListener = new Cast.Listener() {
                @Override
                public void onApplicationDisconnected(int errorCode) {
                    teardown();
                }
            };
            
            mConnectionCallbacks = new ConnectionCallbacks();
            mConnectionFailedListener = new ConnectionFailedListener();

            Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
                    .builder(mSelectedDevice, mCastListener);

            mApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Cast.API, apiOptionsBuilder.build())
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(mConnectionFailedListener)
                    .build();

            // connect returns at once; onConnected or onConnectionFailed follows later.
            mApiClient.connect();
        } catch (Exception e) {
        	createToastError(getString(R.string.castError1) + e.getLocalizedMessage());
        }
    }
}
	
private class ConnectionCallbacks implements
        GoogleApiClient.ConnectionCallbacks {

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected");

        // teardown may have cleared the client between the connect request and this callback.
        if (mApiClient == null) {
            // We got disconnected in the meantime.
            return;
        }

        try {
            // After a suspension the receiver app may still be running on the same session, so
            // only the message callbacks are registered again.
            if (mWaitingForReconnect) {
                mWaitingForReconnect = false;

                // Check if the receiver app is still running
                if ((connectionHint != null)
                        && connectionHint
                                .getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
                    Log.d(TAG, "App  is no longer running");
                    teardown();
                } else {
                    // Re-create the custom message channel
                    try {
                        Cast.CastApi.setMessageReceivedCallbacks(
                                mApiClient,
                                mCustomCastChannel.getNamespace(),
                                mCustomCastChannel);
                        // Asks the receiver for game progress again so the state held here catches
                        // up after the gap.
                        isGameStarted();
                    } catch (IOException e) {
                        Log.e(TAG, "Exception while creating channel", e);
                    }
                }
            } else {
                // Launch the receiver app
                Cast.CastApi.launchApplication(mApiClient, getString(R.string.app_id), false)
                        .setResultCallback(
                                new ResultCallback<Cast.ApplicationConnectionResult>() {
                                    @Override
                                    public void onResult(
                                            Cast.ApplicationConnectionResult result) {
                                        Status status = result.getStatus();
                                        Log.d(TAG,
                                                "ApplicationConnectionResultCallback.onResult: statusCode"
                                                        + status.getStatusCode());
                                        // On failure the user sees a toast and the half-open
                                        // session is torn down.
                                        if (status.isSuccess()) {
                                            ApplicationMetadata applicationMetadata = result
                                                    .getApplicationMetadata();
                                            // Kept for teardown's stopApplication and for the
                                            // session comparison in the "setsenderid" handling.
                                            mSessionId = result.getSessionId();
                                            String applicationStatus = result
                                                    .getApplicationStatus();
                                            boolean wasLaunched = result
                                                    .getWasLaunched();
                                            Log.d(TAG,
                                                    "application name: "
                                                            + applicationMetadata
                                                                    .getName()
                                                            + ", status: "
                                                            + applicationStatus
                                                            + ", sessionId: "
                                                            + mSessionId
                                                            + ", wasLaunched: "
                                                            + wasLaunched);
                                            mApplicationStarted = true;
                                            // Create the custom message channel
                                            mCustomCastChannel = new CustomCastChannel();
                                            try {
                                                Cast.CastApi
                                                        .setMessageReceivedCallbacks(
                                                                mApiClient,
                                                                mCustomCastChannel.getNamespace(),
                                                                mCustomCastChannel);
                                            } catch (IOException e) {
                                                Log.e(TAG,
                                                        "Exception while creating channel",
                                                        e);
                                            }
                                            
                                            // Sends {"isGameStarted":[{"sendgameprogress":true}]}
                                            // so the receiver reports the current game.
                                            isGameStarted();
 
                                        } else {
                                            Log.e(TAG,
                                                    "application could not launch");
                                            createToastError(getString(R.string.castError2));
                                            teardown();
                                        }
                                    }
                                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch application", e);
            createToastError(getString(R.string.castError3)+e.getLocalizedMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended");
        // The next onConnected then takes the reconnect branch.
        mWaitingForReconnect = true;
    }
}

private class ConnectionFailedListener implements
        GoogleApiClient.OnConnectionFailedListener {

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed ");
        // The toast text ends with the numeric error code from the failed connection.
        createToastError(getString(R.string.castError4)+result.getErrorCode());
        teardown();
    }
}

/**
 * Stops the receiver app and removes the channel only when the app was started and the client is
 * connected or connecting, then drops the client. A second call finds mApiClient null and only
 * resets the fields below.
 */
private void teardown() {
    Log.d(TAG, "teardown");
    if (mApiClient != null) {
        if (mApplicationStarted) {
            if (mApiClient.isConnected() || mApiClient.isConnecting()) {
                try {
                    // The receiver app is stopped before the channel callbacks are removed and the
                    // client is disconnected.
                    Cast.CastApi.stopApplication(mApiClient, mSessionId);
                    if (mCustomCastChannel != null) {
                        Cast.CastApi
                                .removeMessageReceivedCallbacks(mApiClient,
                                        mCustomCastChannel.getNamespace());
                        mCustomCastChannel = null;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Exception while removing channel", e);
                }
                mApiClient.disconnect();
            }
            mApplicationStarted = false;
        } else {
            // Nothing was launched, so disconnecting the client is enough.
            mApiClient.disconnect();
        }
        mApiClient = null;
    }
    mSelectedDevice = null;
    mWaitingForReconnect = false;
    mSessionId = null;
    // Resetting these fields leaves a later route selection starting with no sender, players, hand
    // or game.
    SenderId = "";
    isGameCreated = false;
    PlayersList = new ArrayList<ClassPlayers>();
    mClassHand = new ClassHand();
    mClassGame = new ClassGame();
}

public boolean sendActionMessage(String s){
	return sendMessage(s,MESSAGE_TYPE.ACTION);
}

public boolean sendListMessage(String s){
	return sendMessage(s,MESSAGE_TYPE.LIST);
}

/**
 * Returns true once the send has been handed to the Cast API, not when it is delivered; a delivery
 * failure is only logged in the result callback. It returns false when the client or channel is
 * missing or the call throws.
 */
public boolean sendMessage(String MessageToSend, MESSAGE_TYPE mMessageType){
	boolean messageSent = false; 
	
	if (mApiClient != null && mCustomCastChannel != null) {
    try {
        Cast.CastApi.sendMessage(mApiClient,
                mCustomCastChannel.getNamespace(),
                MessageToSend).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status result) {
                        if (!result.isSuccess()) {
                            Log.e(TAG, "Sending message failed");
                        }
                    }
                });
        messageSent = true;
    } catch (Exception e) {
        Log.e(TAG, "Exception while sending message", e);
        createToastError(getString(R.string.cast_send_exception)+e.getLocalizedMessage());
    }
	} else if(mMessageType == MESSAGE_TYPE.ACTION){
    createToastError(getString(R.string.cast_not_connected));
	}
	
	return messageSent;	
}

class CustomCastChannel implements Cast.MessageReceivedCallback {
	
public String getNamespace() {
    // The same namespace string is used to register the callbacks, remove them and send messages.
    return getString(R.string.namespace);
}

@Override
public void onMessageReceived(CastDevice castDevice, String namespace,
        String message) {
    Log.d(TAG, "onMessageReceived: " + message);
    ParseMessage(message);
}

/**
 * Each top-level key is checked on its own in a fixed order, so one message can carry several
 * sections. A JSONException stops the remaining sections, but the sections before it have already
 * changed state; the error is only logged.
 */
private void ParseMessage(String message){
	try {
		
		JSONObject jsonObj = new JSONObject(message);
		
		JSONArray jsonusers;
    ArrayList<ArrayList<String>> users;
    
    // Each entry becomes [name, id, sender]; the whole list is broadcast, not only this sender's
    // users.
    if(jsonObj.optJSONArray("userslist")!= null){
			users = new ArrayList<ArrayList<String>>();   
			jsonusers = jsonObj.getJSONArray("userslist");   
  
	    for (int i = 0; i < jsonusers.length(); i++) {   
	    	JSONObject c = jsonusers.getJSONObject(i); 
	    	ArrayList<String> inner = new ArrayList<String>();
	    	inner.add(c.getString("name"));
	    	inner.add(c.getString("id"));
	    	inner.add(c.getString("sender"));
	      users.add(inner);
	    }
	    
	    
	    ArrayList<String> user_array = new ArrayList<String>();    
	    
	    // Example: with SenderId "s1" and entries [A,1,s1], [B,2,s2], [C,3,s1], user_array holds A
	    // and C, so numberOfPlayersSender becomes 2.
	    for(int i=0; i<users.size(); i++){    	
	    	if(SenderId.equals(users.get(i).get(2))){
	    		user_array.add(users.get(i).get(0));
	    	}    		
	    }
	    
	    numberOfPlayersSender = user_array.size();
	    
	    Intent intent = new Intent("UserList");
	    Bundle mBundle = new Bundle();
	    mBundle.putSerializable("UserListArray", users);
	    if(message != null)
	    	intent.putExtras(mBundle);
	    // Listeners receive the lists under the action "UserList" and the extra "UserListArray".
	    broadcaster.sendBroadcast(intent);

    }
    if(jsonObj.optJSONArray("gamestarted") != null){
    	JSONArray genres = jsonObj.getJSONArray("gamestarted");    
	   	
	   	// Only the first array element is read, here and in the "errorMessage" and "setsenderid"
	   	// sections.
	   	JSONObject c = genres.getJSONObject(0); 
	   	
	   	// The flag is stored even when false, but the "gameStarted" broadcast is sent only when it
	   	// is true.
	   	isGameCreated =  c.getBoolean("isGameCreated");
	   	
	   	if(isGameCreated){
		   	Intent intent = new Intent("gameStarted");
		  	broadcaster.sendBroadcast(intent);
		   	}
    }
    
    // "gamedeleted" and "gameOver" reset the same state and differ only in the broadcast action.
    if(jsonObj.optJSONArray("gamedeleted") != null){
    	isGameCreated = false;
    	PlayersList = new ArrayList<ClassPlayers>();
    	mClassHand = new ClassHand();
    	mClassGame = new ClassGame();
    	Intent intent = new Intent("gameDeleted");
    	broadcaster.sendBroadcast(intent);
    }
    
    if(jsonObj.optJSONArray("gameOver") != null){
    	isGameCreated = false;
    	PlayersList = new ArrayList<ClassPlayers>();
    	mClassHand = new ClassHand();
    	mClassGame = new ClassGame();
    	Intent intent = new Intent("gameOver");
    	broadcaster.sendBroadcast(intent);
    }
    
    if(jsonObj.optJSONArray("overlay") != null){
    	// No code here sets showOverlay back to false, teardown included.
    	showOverlay = true;
    	Intent intent = new Intent("overlay");
    	broadcaster.sendBroadcast(intent);
    }   
    
    if(jsonObj.optJSONArray("errorMessage") != null){
    	JSONArray genres = jsonObj.getJSONArray("errorMessage");    
   	
	   	JSONObject c = genres.getJSONObject(0); 
	   	
	   	int errorCode =  c.getInt("errorCode");
    	// Codes 0 to 2 map to string resources; any other code yields null text for the toast.
    	String errorText = getErrorMessage(errorCode);
    	Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_SHORT).show(); 
    }
    
    if(jsonObj.optJSONArray("setsenderid") != null){
    	JSONArray genres = jsonObj.getJSONArray("setsenderid");    
   	
	   	JSONObject c = genres.getJSONObject(0); 
	   	
	   	// The stored session and sender are read before being overwritten below, so the comparison
	   	// uses the previous run's values.
	   	SenderId =  c.getString("sender");
	   	
      String oldSession = getStringSharedPref( sessionPref);
      String oldSender = getStringSharedPref( senderPref);
	   	
      
	   	// Example: stored session "abc" equals the current mSessionId "abc" and the stored sender
	   	// is "x"; updateSender sends x→new id and the user list is requested. A null mSessionId or
	   	// an empty stored session skips this.
	   	if(oldSession.equals(mSessionId) && !oldSession.isEmpty()){
	   		updateSender(oldSender,SenderId);
	   		GetUserList();
	   	}
	   	  	
	   	saveStringSharedPref(sessionPref, mSessionId);
	   	saveStringSharedPref(senderPref, SenderId);	   	
	   	
	   	// The receiver hears the premium status only once it has assigned a sender id.
	   	sendPremiumStatus();	   	
    }
    
    if(jsonObj.optJSONArray("playerstatus") != null){
    	// The list is cleared in place and refilled, so it mirrors only the latest "playerstatus"
    	// message.
    	if(PlayersList != null)
    		PlayersList.clear();
    	
    	jsonusers = jsonObj.getJSONArray("playerstatus");   
  	    
  	    for (int i = 0; i < jsonusers.length(); i++) {   
  		 JSONObject c = jsonusers.getJSONObject(i);
  		 
  		 String Name = c.getString("name");
  		 int Id = c.getInt("id");
  		 String senderId = c.getString("sender");
  		 int chipsAmount = c.getInt("chipsAmount");
  		 int currentBet = c.getInt("currentBet");
  		 boolean Dealer = c.getBoolean("dealer");
  		 boolean littleBlind = c.getBoolean("littleBlind");
  		 boolean bigBlind = c.getBoolean("bigBlind");
  		 boolean isActive = c.getBoolean("isActive");
  		 boolean isAllin = c.getBoolean("isAllin");
  		 boolean hasPlayed = c.getBoolean("hasPlayed");
  		 // Card values are read as doubles and passed on as doubles to ClassPlayers.
  		 double Card1 = c.getDouble("card1");
  		 double Card2 = c.getDouble("card2");  		 
  		 
  		 ClassPlayers object = new ClassPlayers(
         		Name,
         		Id,
         		senderId,
         		chipsAmount,
         		currentBet,
         		Dealer,
         		littleBlind,
         		bigBlind,
         		Card1,
         		Card2,
         		isActive,
         		hasPlayed,
         		isAllin);
  		 
  		PlayersList.add(object);

  	    }
  	    
  	  Intent intent = new Intent("CheckData");
  	  Bundle mBundle = new Bundle();
  	  mBundle.putSerializable("CheckDataArray", PlayersList);
  	  if(message != null)
  	  	intent.putExtras(mBundle);
  	  // The rebuilt list goes out under the action "CheckData" and the extra "CheckDataArray".
  	  broadcaster.sendBroadcast(intent); 
    }
    if(jsonObj.optJSONArray("handstatus") != null){
    	
    	jsonusers = jsonObj.getJSONArray("handstatus");   
  	    
  	    // Each entry is passed to setHand in array order, and no broadcast is sent for this
  	    // section.
  	    for (int i = 0; i < jsonusers.length(); i++) {   
  		 JSONObject c = jsonusers.getJSONObject(i);
  		 
  		 int chipsAmount = c.getInt("chipsAmount");
  		 int currentHandType = c.getInt("currentHandType");
  		 int minimumBet = c.getInt("currentBet");  		 
  		 double Card1 = c.getDouble("card1");
  		 double Card2 = c.getDouble("card2");
  		 double Card3 = c.getDouble("card3");
  		 double Card4 = c.getDouble("card4");
  		 double Card5 = c.getDouble("card5");
  		 
  		 mClassHand.setHand(chipsAmount, currentHandType, minimumBet, Card1, Card2, Card3, Card4, Card5);
  	    }  
  	    
    }
    // Like "handstatus", each entry is passed to setGame in order and nothing is broadcast.
    if(jsonObj.optJSONArray("gamestatus") != null){
    	JSONArray genres = jsonObj.getJSONArray("gamestatus");    

    for (int i = 0; i < genres.length(); i++) {    
      JSONObject c = genres.getJSONObject(i);    
      
      int littleBlind = c.getInt("littleBlind");
      int bigBlind = c.getInt("bigBlind");
      int chipsAmount = c.getInt("chipsAmount");
      int numberPlayers = c.getInt("numberPlayers");
      String senderId = c.getString("senderId");
      
      mClassGame.setGame(littleBlind, bigBlind , chipsAmount, numberPlayers, senderId);      
    }
    }  	
	} catch (JSONException e) {
    Log.d(TAG, "onMessageReceivedError: "+e.getLocalizedMessage());
	}
}

}

private String getErrorMessage(int errorCode){
	String errorString = null;
	
	switch(errorCode){
	case 0:
		errorString = getString(R.string.castNumPlayersError);					
		break;
	case 1:
		errorString = getString(R.string.castChangePlayerError);					
		break;
	case 2:
		errorString = getString(R.string.castGameError);					
		break;
	}
	
	return errorString;
}

private void createToastError(String toastError){
	Toast toast = Toast.makeText(getApplicationContext(), toastError, Toast.LENGTH_SHORT);
 toast.show();
}

private void saveStringSharedPref(String prefName, String value){	
	//Used for storing last session within app
	SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
  SharedPreferences.Editor editor = settings.edit();
  editor.putString(prefName, value);
  // commit writes synchronously, so a read that follows sees the new value.
  editor.commit();	
	
}

private String getStringSharedPref(String prefName){	
	//Used for retrieving last session within app
  SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
  // A missing key yields "", which the session check treats as no saved session.
  String oldSession = settings.getString(prefName, "");
  
  return oldSession;
}

private boolean getBoolSharedPref(String prefName){
	SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
  // A missing key yields false, so premium is off until a purchase has been stored.
  boolean bool = settings.getBoolean(prefName, false);
  
  return bool;	
}

private void setBoolSharedPref(String prefName, boolean value){
  SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
  SharedPreferences.Editor editor = settings.edit();
  editor.putBoolean(prefName, value);
	editor.commit();
}

/**
 * Sent as an ACTION message, so the user sees a toast if no session is connected.
 */
public void isGameStarted(){
	JSONObject object = new JSONObject();
	try {
		object.put( "sendgameprogress", true);
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}
	JSONArray ja = new JSONArray();
	ja.put(object);
	JSONObject mainObj = new JSONObject();
	try {
		mainObj.put("isGameStarted", ja);
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}	                
	String JSonMessage = mainObj.toString();
	sendActionMessage(JSonMessage);
}

/**
 * Reloads isPremium from preferences before building the message, so the stored value is what the
 * receiver gets; it is sent as a LIST message, so nothing is shown when disconnected.
 */
public void sendPremiumStatus(){
	
	isPremiumVersion();
	
	JSONObject object = new JSONObject();
	try {
		object.put( "premiumStatus", isPremium);
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}
	JSONArray ja = new JSONArray();
	ja.put(object);
	JSONObject mainObj = new JSONObject();
	try {
		mainObj.put("premiumStatus", ja);
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}	                
	String JSonMessage = mainObj.toString();
	sendListMessage(JSonMessage);
}

/**
 * Sends {"updateSender":[{"oldSender":…,"newSender":…}]} so the receiver can move players from the
 * previous sender id to the new one.
 */
public void updateSender(String oldSender, String newSender){
	JSONObject object = new JSONObject();
	try {
		object.put( "oldSender", oldSender);
		object.put( "newSender", newSender);
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}
	JSONArray ja = new JSONArray();
	ja.put(object);
	JSONObject mainObj = new JSONObject();
	try {
		mainObj.put("updateSender", ja);
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}	                
	String JSonMessage = mainObj.toString();
	sendActionMessage(JSonMessage);
}

/**
 * Unlike the other requests, this one is a flat object {"getusers":"true"} with a string value and
 * no wrapping array.
 */
public void GetUserList(){
	JSONObject object = new JSONObject();
	try {
		object.put( "getusers", "true");
	} catch (JSONException e) {
		Log.e(TAG, "Sending message failed", e);
	}	  	                
	String JSonMessage = object.toString();
	sendListMessage(JSonMessage);
}

}
