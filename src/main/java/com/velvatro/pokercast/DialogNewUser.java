/*
 * Shows a dialog with a name field and yes and no buttons, used either to create a user or to
 * update one. Before it is shown, the caller sets the launch type, the user id, the old name and
 * the context used for the keyboard. onStart fills the field for an update, shows the keyboard and
 * wires up both buttons. A non-empty name on yes is reported to the host activity, which must
 * implement NewUserDialogListener and is handed this fragment. A dialog rebuilt after a rotation
 * closes at once.
 */
package com.velvatro.pokercast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DialogNewUser extends DialogFragment {
	private String _OldName;
	private String _UserId;
	/**
	 * Used by both keyboard runnables. It is set through SetContext, or to the activity when the
	 * fragment is rebuilt, so it must be set before onStart runs.
	 */
	private Context _context;
	private Handler mHandler = new Handler();
	private LAUNCH_TYPE Launch;
	public enum LAUNCH_TYPE{ UPDATE, CREATE }
	/**
	 * Set only when the dialog is rebuilt from saved state, after which onActivityCreated
	 * dismisses it. The values from SetData are not written to the saved state, so a rebuilt
	 * dialog would not have them.
	 */
	private boolean dismiss = false; 
	

	//Interface Implemented by the different activitys in order to comunicate with the dialog.
	public interface NewUserDialogListener {
		void onDialogPositiveClick(DialogFragment dialog);
	}

	// Use this instance of the interface to deliver action events
	NewUserDialogListener mListener;

	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//The following is used is in case the user rotates the screen while the dialog is present.
		 if (savedInstanceState != null){
			 dismiss = true;
			 _context = getActivity();
		 }
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_newuser, null));
		return builder.create();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    if (dismiss){
	        dismiss();
	    }
	}
		
	@Override
	public void onDismiss(final DialogInterface dialog) {
		// The hide request is queued on the handler, so it runs after super.onDismiss below has
		// returned. It still looks up the name field on the closed dialog.
		mHandler.post(new Runnable() {
            public void run() {
            	//Get EditText
    			EditText NameET = (EditText) ((Dialog) dialog).findViewById(R.id.name);
    			
    			//Toggle Keyboard
    			InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
    		    imm.toggleSoftInputFromWindow(NameET.getApplicationWindowToken(), 0, InputMethodManager.HIDE_IMPLICIT_ONLY); 
    			NameET.requestFocus();
            }
        });
		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Only UPDATE prefills the field. With CREATE, or with no type set, the field keeps
	    // whatever the layout gives it.
	    if (Launch == LAUNCH_TYPE.UPDATE)
	    	ShowData();
	    // Get the dialog itself, named AlDialog
	    final AlertDialog AlDialog = (AlertDialog) getDialog();
	    // The dialog could still be null, dunno why
	    if(AlDialog != null)
	    {  
	    	//Keyboard
	    	mHandler.post(new Runnable() {
	            public void run() {
	            	//Get EditText
	    			EditText NameET = (EditText) AlDialog.findViewById(R.id.name);
	    			
	    			//Show Keybord
	    			InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		    imm.toggleSoftInputFromWindow(NameET.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0); 
	    			NameET.requestFocus();
	            }
	        });
	    	
	    	//Yes Button
	            Button positiveButton = (Button) AlDialog.findViewById(R.id.yes_user);
	        positiveButton.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	                //Get EditText
	    			EditText NameET = (EditText) AlDialog.findViewById(R.id.name);
	    			// An empty name shows a toast at the top of the screen and keeps the dialog
	    			// open. A name made only of spaces passes this check.
	    			if(NameET.getText().toString().isEmpty())
	    			{
	    				Toast toast = Toast.makeText(getActivity(), getString(R.string.userEmptyError), Toast.LENGTH_SHORT);
	    		        toast.setGravity(Gravity.TOP, 0, 0);
	    		        toast.show();
	    			}
	    			else	
	    			{
	    				// The listener runs before dismiss, so it can still read the name field
	    				// from this fragment's dialog.
	    				mListener.onDialogPositiveClick(DialogNewUser.this);
	    				dismiss();
	    			}
	            }
	        });
	        //No Button
	        Button negativeButton = (Button) AlDialog.findViewById(R.id.no_user);
	        negativeButton.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	            	dismiss();   
	            }
	        });
	        
	    }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws straight away if the host activity does not implement the listener, since
			// every valid yes click calls it.
			mListener = (NewUserDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NewProfileDialogListener");
		}
	}
	
	public void ShowData () {
		Dialog dialogView = getDialog();
		EditText NameET = (EditText) dialogView.findViewById(R.id.name);
		NameET.setText(_OldName);
	}
	

	public void SetData(String profileId,String oldName) {
        // An empty oldName leaves the previous _OldName in place. A null oldName makes isEmpty
        // throw.
        if(!oldName.isEmpty())
        	_OldName = oldName;
        _UserId = profileId;
	}
	
	public void SetContext(Context context){
		_context = context;
	}


	public void SetLaunchType(LAUNCH_TYPE LT) {
		Launch = LT;				
	}

	public LAUNCH_TYPE GetLaunchType() {		
		return Launch;
	}
	
	public String GetUserId(){
		return _UserId;
	}
}
