package com.velvatro.pokercast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/*
 *  This Custom Dialog is used to notify people that is their turn to play.
 *  It will only close by pressing a button that calls it own defined listener.
 */
public class DialogNextPlayer extends DialogFragment {
	private String Message;
	private String Title;
	private String TextHolder;	
	private String messageKey = "Message";
    private String titleKey = "Title";
    private String textHolderKey = "TextHolder";
    private boolean dismiss = false;
	
    //Interface Implemented by the different activitys in order to comunicate with the dialog.
	public interface NextPlayerDialogListener {
		void onNextPlayerPositiveClick(DialogFragment dialog, boolean canceled);
	}

	// Use this instance of the interface to deliver action events
	NextPlayerDialogListener mListener;

	@SuppressLint("InflateParams")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//The following is used is in case the user rotates the screen while the dialog is present.
		if (savedInstanceState != null){
			// Recreated after a configuration change, so the dialog is flagged to close in
			// onActivityCreated. The texts are read back only if the message key was saved.
			dismiss = true;
	    	if(savedInstanceState.containsKey(messageKey)){
				Message = savedInstanceState.getString(messageKey);
				Title = savedInstanceState.getString(titleKey);
				TextHolder = savedInstanceState.getString(textHolderKey);
			}
	    }
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_nextplayer, null));
		return builder.create();
	}
	
	public void onSaveInstanceState(Bundle savedState) {
	    savedState.putString(messageKey, Message);
	    savedState.putString(titleKey, Title);
	    savedState.putString(textHolderKey, TextHolder);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    if (dismiss){
	        dismiss();
	    }
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a dialog closed after recreation reports here, with the restore flag true. A confirm
		// click has reported in onClick; the back key, an outside touch or teardown report nothing.
		if (dismiss)
			mListener.onNextPlayerPositiveClick(DialogNextPlayer.this, dismiss);
		super.onDismiss(dialog);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Get the dialog itself, named AlDialog
	    final AlertDialog AlDialog = (AlertDialog) getDialog();
	    // The dialog could still be null, dunno why
	    if(AlDialog != null)
	    {  	
	    	// Refilled on every start, so text set through SetData before showing is displayed.
	    	ShowData();
	    	//Yes Button
	            Button positiveButton = (Button) AlDialog.findViewById(R.id.nextplayer_confirm_button);
	        positiveButton.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	                mListener.onNextPlayerPositiveClick(DialogNextPlayer.this, dismiss);
					dismiss();
	            }
	        });	        
	    }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement NextPlayerDialogListener, or attaching throws.
			mListener = (NextPlayerDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement NextPlayerListener");
		}
	}
	
	// Use this method to pass the data that will get UPDATED in the dialog.
	public void SetData(String ext_Title,String ext_Message,String ext_TextHolder){
		Message = ext_Message;
		Title = ext_Title;
		TextHolder = ext_TextHolder;
	}
	
	// Return the Information on the Dialog.
	public String[] GetData(){
		// The order differs from SetData: SetData("T", "M", "H") returns {"M", "T", "H"}.
		String ret[] = {Message , Title , TextHolder};
		return ret;
	}
	
	//Updates the popup with the latest Data
	public void ShowData () {
		final Dialog dialogView = getDialog();
		dialogView.setTitle(Title);
		TextView MSG = (TextView) dialogView.findViewById(R.id.text_textview);
		MSG.setText(Message);
		TextView TxtHolder = (TextView) dialogView.findViewById(R.id.textholder_textview);
		TxtHolder.setText(TextHolder);
	}
}
