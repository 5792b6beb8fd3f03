/*
 * Manages the user list shown on the cast session: it sends getusers, createuser, modifyuser and
 * deleteuser JSON requests through the shared CastClass object and draws the replies. Replies
 * arrive as a local broadcast named "UserList" carrying "UserListArray"; the receiver is
 * registered in onStart and removed in onStop. Tapping a row opens DialogNewUser in UPDATE mode,
 * the add action opens it in CREATE mode, and a long press opens DialogContext, whose second
 * choice leads to DialogConfirm for deletion. Each of these dialogs reports back through the
 * listener methods this activity implements. onCreate builds the Cast route selector on the
 * application object; discovery callbacks are added in onStart and onResume and removed in
 * onPause.
 */
package com.velvatro.pokercast;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.CastMediaControlIntent;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUsers extends ActionBarActivity 
implements DialogNewUser.NewUserDialogListener, DialogConfirm.ConfirmDialogListener,
DialogContext.ContextDialogListener{
	
	private static final String TAG = ActivityMain.class.getSimpleName();

	BroadcastReceiver receiver;
	protected CastClass app;
	/**
	 * Cached premium state. It hides the buy menu item, is sent with createuser, and only changes
	 * from false to true, in onResume.
	 */
	public boolean isPremium=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_users);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		app = (CastClass) getApplication();
		// configure Cast device discovery
		app.mMediaRouter = MediaRouter.getInstance(getApplicationContext());
		
		// The selector is limited to Cast receivers for the app id in resources. It is kept on the
		// application object so the menu's route button and the discovery callbacks share it.
		app.mMediaRouteSelector = new MediaRouteSelector.Builder()
				.addControlCategory(
						CastMediaControlIntent
						.categoryForCast(getString(R.string.app_id)))
						.build();

		receiver = new BroadcastReceiver() {

			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent i) {
				// Stays null unless a non-empty list arrives, so a missing or empty payload draws
				// an empty, hidden list.
				ArrayList<ArrayList<String>> arrayList = null;
				Bundle extras = i.getExtras();
				if (extras != null && !extras.isEmpty()) {
					Serializable obj = extras.getSerializable("UserListArray");
					// A Serializable ArrayList that prints as "[]" is empty, so the cast and the
					// refresh inside the try are skipped.
					if(obj!=null && !obj.toString().equals("[]"))
						try{
							arrayList = (ArrayList<ArrayList<String>>) obj;
							RefreshListUserPage(arrayList);
						} catch (Exception e) {
							Log.d(TAG,
									"onBroadcastReceivedError: "
											+ e.getLocalizedMessage());
						}
				} 				
				// This refresh runs for every broadcast: with a null list it clears the adapter
				// and hides the ListView, and with a list it draws the same rows again.
				RefreshListUserPage(arrayList);
			}
		};
		// The list is requested again in onStart and onResume, so the screen refreshes whenever it
		// becomes visible.
		GetUserList();
		
		isPremium=app.isPremiumVersion();
	}

	@Override
	protected void onResume(){		
		super.onResume();
		app.mMediaRouter.addCallback(app.mMediaRouteSelector,
				app.mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);	
		// Only the upgrade case is handled. When purchase finished elsewhere, for example on
		// ActivityBilling, the cache is updated and the menu is rebuilt so onCreateOptionsMenu
		// hides the buy item.
		if(app.isPremiumVersion() && !isPremium){
			isPremium=app.isPremiumVersion();
			invalidateOptionsMenu();
		}

		// refresh the user list when resuming this page
		GetUserList();
	}

	@Override
	protected void onPause() {
		// End media router discovery
		app.mMediaRouter.removeCallback(app.mMediaRouterCallback);
		super.onPause();
	}

	@Override
	protected void onStart(){
		super.onStart();
		app.mMediaRouter.addCallback(app.mMediaRouteSelector,
				app.mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);		
		// Broadcasts sent while the activity is stopped are not received, which is why onStart
		// requests the list again right after registering.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				receiver, new IntentFilter("UserList"));
		GetUserList();
	}


	@Override
	protected void onStop(){		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.base_menu, menu);
		// attach to current menu
		MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
		// fetch the media route action provider
		mediaRouteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		android.support.v7.app.MediaRouteActionProvider mediaRouteActionProvider = 
				(android.support.v7.app.MediaRouteActionProvider) MenuItemCompat
				.getActionProvider(mediaRouteMenuItem);
		// Set the MediaRouteActionProvider selector for device discovery.
		mediaRouteActionProvider.setRouteSelector(app.mMediaRouteSelector);
		MenuItem item=menu.findItem(R.id.action_buy_premium);
		// The buy-premium action is visible only while isPremium is false.
		item.setVisible(!isPremium);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch (id) {
		case R.id.action_buy_premium:
			// go to next activity
			Intent intent2 = new Intent(this, ActivityBilling.class);
			startActivity(intent2);
			break;
		case R.id.help:
			showInfo();
			break;
		}
		// Handled items still go to the superclass, so Up navigation and any other items keep
		// their default handling.
		return super.onOptionsItemSelected(item);
	}

	public void showInfo() {
		DialogInfo mInfo = new DialogInfo();
		mInfo.SetData(getString(R.string.help_title),getString(R.string.help_users));
		mInfo.show(getFragmentManager(), "InfoDialogFragment");
	}

	public void newUser(View v) {
		
		DialogNewUser nud = new DialogNewUser();
		nud.SetLaunchType(DialogNewUser.LAUNCH_TYPE.CREATE);
		nud.SetContext(ActivityUsers.this);
		nud.show(getFragmentManager(), "NewUserDialogFragment");

	}

	// Called by DialogNewUser through the
	// DialogNewUser.NewUserDialogListener interface
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// User touched the dialog's positive button
		Dialog dialogView = dialog.getDialog();
		
		// modify user
		DialogNewUser nud = (DialogNewUser) dialog;
		
		EditText NameET = (EditText) dialogView.findViewById(R.id.name);
		String name = NameET.getText().toString();
		
		// The launch type was set by newUser (CREATE) or LaunchModifyUser (UPDATE), so one
		// positive button serves both adding and renaming.
		switch(nud.GetLaunchType()){
		case UPDATE:
			ModifyUser(nud.GetUserId(),name);
			break;
		case CREATE:
			CreateUser(name);
			break;
		}
		// The list is requested after the change so the reply broadcast redraws it.
		GetUserList();
	}

	@Override
	public void onConfirmDialogPositiveClick(DialogFragment dialog) {
		// retrieve user
		Dialog dialogView= dialog.getDialog();
		TextView TxtHolder = (TextView)dialogView.findViewById(R.id.textholder_textview);
		String id = TxtHolder.getText().toString();
		
		JSONObject object = new JSONObject();
		try {
			object.put("id",id);

		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		JSONArray ja = new JSONArray();
		ja.put(object);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("deleteuser", ja);
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		// The message has the shape {"deleteuser":[{"id":"..."}]}, using the id text held in the
		// confirm dialog.
		String JSonMessage = mainObj.toString();
		app = (CastClass) getApplication();
		
		app.sendActionMessage(JSonMessage);
		
		GetUserList();
	}

	@Override
	public void onContextFirstClick(DialogFragment dialog) {
		// retrieve user
		String id ; 
		String name;
		
		DialogContext mContextDialog;
		mContextDialog = (DialogContext) dialog;
		
		View mDialog = mContextDialog.GetData();
		
		TextView contextItem = (TextView) mDialog
				.findViewById(R.id.userel_list);
		// As in the row click handler, a row's TextView keeps the user id in its tag and the name
		// in its text.
		id = contextItem.getTag().toString();
		name = contextItem.getText().toString();
		
		// modify user
		LaunchModifyUser(id, name);

	}

	@Override
	public void onContextSecondClick(DialogFragment dialog) {
		// retrieve user
		String id;
		String name;
		
		DialogContext mContextDialog;
		mContextDialog = (DialogContext) dialog;
		
		View mDialog = mContextDialog.GetData();

		TextView contextItem = (TextView) mDialog.findViewById(R.id.userel_list);
		id = contextItem.getTag().toString();
		name = contextItem.getText().toString();
		
		// Delete user
		DialogConfirm CFD = new DialogConfirm();
		// The prompt joins the confirm message, the user name and a question mark; the id is
		// handed to the dialog so that onConfirmDialogPositiveClick can read it back.
		CFD.SetData(getString(R.string.deleteUserConfirmTitle), getString(R.string.deleteUserConfirmMessage)
				+ name + getString(R.string.questionMark), id);
		CFD.show(getFragmentManager(), "NewConfirmDialogFragment");
	}

	// ////////////// USEFUL METHODS ///////////////

	// retrieve users

	public void GetUserList() {
		JSONObject object = new JSONObject();
		try {
			object.put("getusers", "true");
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		String JSonMessage = object.toString();
		app = (CastClass) getApplication();
		
		// Unlike the create, modify and delete requests, the list request goes through
		// sendListMessage.
		app.sendListMessage(JSonMessage);
	}

	// create user
	public void CreateUser(String name) {
		
		JSONObject object = new JSONObject();
		try {
			object.put("name",name);
			// The cached premium flag is sent with the new user.
			object.put("isPremium", isPremium);

		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		JSONArray ja = new JSONArray();
		ja.put(object);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("createuser", ja);
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		String JSonMessage = mainObj.toString();
		app = (CastClass) getApplication();
		
		app.sendActionMessage(JSonMessage);
	}

	// modify user
	public void ModifyUser(String id, String name) {
		JSONObject object = new JSONObject();
		try {
			object.put("id",id);
			object.put("name", name);
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		JSONArray ja = new JSONArray();
		ja.put(object);
		JSONObject mainObj = new JSONObject();
		try {
			mainObj.put("modifyuser", ja);
		} catch (JSONException e) {
			Log.e(TAG, "Sending message failed", e);
		}
		// The message has the shape {"modifyuser":[{"id":"...","name":"..."}]}.
		String JSonMessage = mainObj.toString();
		app = (CastClass) getApplication();
		
		app.sendActionMessage(JSonMessage);
	}

	/**
	 * Each row is read as [name, id, sender id], and only rows whose sender id equals app.SenderId
	 * are shown. With rows ["Ann","7","s1"] and ["Bob","8","s2"] and SenderId "s1", only Ann is
	 * listed.
	 */
	public void RefreshListUserPage(final ArrayList<ArrayList<String>> arrayList) {
		app = (CastClass) getApplication();
		ArrayList<String> user = new ArrayList<String>();
		ArrayList<String> userId = new ArrayList<String>();
		ListView UserList = (ListView) findViewById(R.id.userlist_listview);

		if (arrayList != null && !arrayList.isEmpty()) {
			for (int j = 0; j < arrayList.size(); j++) {
				if (app.SenderId.equals(arrayList.get(j).get(2))) {
					user.add(arrayList.get(j).get(0));
					userId.add(arrayList.get(j).get(1));
				}
			}
		}

		ListView_Users adapter = new ListView_Users(this,user,userId);
		// An empty adapter hides the ListView entirely instead of showing an empty list.
		if (adapter.isEmpty())
			UserList.setVisibility(View.GONE);
		else
			UserList.setVisibility(View.VISIBLE);

		UserList.setAdapter(adapter);

		// The listeners are set again on every refresh, replacing the ones set on the same
		// ListView before.
		UserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				TextView userText;
				
				String idUser;
			
				String nameUser;

				userText = (TextView) view.findViewById(R.id.userel_list);

				idUser = userText.getTag().toString();
				nameUser = userText.getText().toString();

				LaunchModifyUser(idUser, nameUser);

			}

		});

		UserList.setLongClickable(true);
		// Returning true consumes the long press, so the tap listener does not also open the edit
		// dialog.
		UserList.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,View view, int pos, long id) {
						// retrieve user
						DialogContext mContext = new DialogContext();
						mContext.SetData(pos,view);
						mContext.show(getFragmentManager(), "ContextDialogFragment");
						return true;
					}
		});

	}

	/**
	 * Opens the edit dialog prefilled with the id and name; its positive button returns to
	 * onDialogPositiveClick, which sends ModifyUser and then requests the list.
	 */
	public void LaunchModifyUser(String id,String name) {
		
		DialogNewUser nud = new DialogNewUser();
		nud.SetLaunchType(DialogNewUser.LAUNCH_TYPE.UPDATE);
		nud.SetData(id,name);
		nud.SetContext(ActivityUsers.this);
		nud.show(getFragmentManager(), "NewUserDialogFragment");

	}



}
