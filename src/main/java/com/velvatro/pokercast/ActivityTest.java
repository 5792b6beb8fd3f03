/*
 * A test screen whose button handlers each build a JSON request and hand it to the shared
 * CastClass application object to send. createUsers sends one createuser request per requested
 * user, counts them in players, then asks for the user list. startGame reports that running count
 * as playersNumber, so users should be created before a game is started. setCards sends the ten
 * card fields as one fakeCards entry, and consume sets the application's doConsume flag before
 * calling its doConsume method.
 */
package com.velvatro.pokercast;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTest extends ActionBarActivity {

	BroadcastReceiver receiverGameDeleted;
	protected CastClass app;
	/**
	 * Running count of users created by createUsers on this screen, sent as playersNumber by
	 * startGame; it is never reset, so creating 3 and then 2 users reports 5.
	 */
	int players=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// CreateUser reads app.isPremium before it re-fetches app, so it depends on this
		// assignment having happened first.
		app = (CastClass) getApplication();

		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){		
		super.onPause();
	}	
	
	@Override
	protected void onStart(){
		super.onStart();
			
	}
	
	@Override
	protected void onStop(){
		super.onStop();	

	}
	
	public void createUsers(View v){
		EditText usersEditText = (EditText)findViewById(R.id.usersEditText);
		String usersEditTextString = usersEditText.getText().toString();
		// Empty or non-numeric text makes parseInt throw NumberFormatException; zero or a negative
		// number skips the loop, but the user list is still requested.
		int usersEditTextInt = Integer.parseInt(usersEditTextString);
		for(int i = 0; i < usersEditTextInt; i++){
			players++;
			// Names restart at User0 on every call, so a second call of 2 sends User0 and User1
			// again while players still grows.
			CreateUser("User" + String.valueOf(i));
		}
		// One list request is sent after all the create requests, not one per user.
		GetUserList();
	}
	
	public void reloadCast(View v){
		JSONObject object = new JSONObject();
		try {
			// The reload flag is the string "true", not a boolean, and a JSONException here is
			// dropped without logging.
			object.put("reload", "true");
		} catch (JSONException e) {
			
		}
		String JSonMessage = object.toString();
		app = (CastClass) getApplication();
		app.sendMessage(JSonMessage,CastClass.MESSAGE_TYPE.LIST);
	}
	
	
	public void setCards(View v){
		EditText usersEditText = (EditText)findViewById(R.id.carduserText);
		String userSend = usersEditText.getText().toString();
		// A blank user field falls back to "hand" as the target.
		if(userSend.isEmpty())
			userSend="hand";
		
		EditText card11Text = (EditText)findViewById(R.id.card11Text);
		String card11TextS = card11Text.getText().toString();
		EditText card12Text = (EditText)findViewById(R.id.card12Text);
		String card12TextS = card12Text.getText().toString();
		
		EditText card21Text = (EditText)findViewById(R.id.card21Text);
		String card21TextS = card21Text.getText().toString();
		EditText card22Text = (EditText)findViewById(R.id.card22Text);
		String card22TextS = card22Text.getText().toString();
		
		EditText card31Text = (EditText)findViewById(R.id.card31Text);
		String card31TextS = card31Text.getText().toString();
		EditText card32Text = (EditText)findViewById(R.id.card32Text);
		String card32TextS = card32Text.getText().toString();
		
		EditText card41Text = (EditText)findViewById(R.id.card41Text);
		String card41TextS = card41Text.getText().toString();
		EditText card42Text = (EditText)findViewById(R.id.card42Text);
		String card42TextS = card42Text.getText().toString();
		
		EditText card51Text = (EditText)findViewById(R.id.card51Text);
		String card51TextS = card51Text.getText().toString();
		EditText card52Text = (EditText)findViewById(R.id.card52Text);
		String card52TextS = card52Text.getText().toString();
		
			// Each card text field's value goes under a key named after its field id, from card11
			// to card52: five pairs, two keys per pair.
			JSONObject object = new JSONObject();
		try {
			object.put("user", userSend);
			object.put("card11", card11TextS);
			object.put("card12", card12TextS);
			object.put("card21", card21TextS);
			object.put("card22", card22TextS);
			object.put("card31", card31TextS);
			object.put("card32", card32TextS);
			object.put("card41", card41TextS);
			object.put("card42", card42TextS);
			object.put("card51", card51TextS);
			object.put("card52", card52TextS);

		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		// The payload is wrapped in a one-element array under "fakeCards", giving
		// {"fakeCards":[{"user":...,"card11":...}]}; CreateUser and startGame use the same
		// envelope.
		JSONArray ja = new JSONArray();
		ja.put(object);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("fakeCards", ja);
		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		String JSonMessage = mainObj.toString();
		
		app = (CastClass) getApplication();
		app.sendActionMessage(JSonMessage);

	}
	
	public void CreateUser(String name){	
		JSONObject object = new JSONObject();
		try {
			object.put("name", name);
			// The premium flag comes from the application object, not from a field of this
			// activity.
			object.put("isPremium", app.isPremium);
		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		JSONArray ja = new JSONArray();
		ja.put(object);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("createuser", ja);
		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		String JSonMessage = mainObj.toString();
		
		app = (CastClass) getApplication();
		app.sendActionMessage(JSonMessage);
		
	}
	
	public void GetUserList() {
		JSONObject object = new JSONObject();
		try {
			object.put("getusers", "true");
		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		String JSonMessage = object.toString();
		app = (CastClass) getApplication();
		
		// The list request goes through sendMessage with the LIST type, while create, start and
		// card requests use sendActionMessage.
		app.sendMessage(JSonMessage,CastClass.MESSAGE_TYPE.LIST);
	}
	
	public void startGame(View v){
		JSONObject object = new JSONObject();
		try {
			// The blind and chip amounts are fixed strings; only playersNumber is an int, and it
			// is 0 if createUsers was not pressed first.
			object.put("littleBlind", "5");
			object.put("bigBlind", "10");
			object.put("chipsAmount", "100");
			object.put("playersNumber", players);
		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		JSONArray ja = new JSONArray();
		ja.put(object);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("startgame", ja);
		} catch (JSONException e) {
			Log.e(ActivityTest.class.getSimpleName(), "Sending message failed", e);
		}
		String JSonMessage = mainObj.toString();
		app = (CastClass) getApplication();
		
		app.sendActionMessage(JSonMessage);
	}
	
	
	public void consume(View v){
		app = (CastClass) getApplication();
		
		// The flag is set before the call, so doConsume runs with doConsume already true.
		app.doConsume = true;
		app.doConsume();
	}

}
