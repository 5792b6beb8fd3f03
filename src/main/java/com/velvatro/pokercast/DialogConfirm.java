/*
 * Yes/no dialog whose title, message and extra text are set by the caller with SetData before it
 * is shown. The texts survive recreation through the saved-instance bundle and are written into
 * the inflated layout in onStart. Yes calls back the host activity and then closes; no only
 * closes.
 */
package com.velvatro.pokercast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogConfirm extends DialogFragment {
    /**
     * Host activity, captured in onAttach; only the yes button uses it.
     */
    ConfirmDialogListener mListener;

    private String Message;
    private String TextHolder;
    private String Title;

    private String messageKey = "Message";
    private String titleKey = "Title";
    private String textHolderKey = "TextHolder";

    public interface ConfirmDialogListener {
        public void onConfirmDialogPositiveClick(DialogFragment dialog);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Texts are restored only when the bundle holds the message key, that is, after a pass
        // through onSaveInstanceState; a fresh show keeps the SetData values.
        if (savedInstanceState != null && savedInstanceState.containsKey(messageKey)) {
            Message = savedInstanceState.getString(messageKey);
            Title = savedInstanceState.getString(titleKey);
            TextHolder = savedInstanceState.getString(textHolderKey);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The layout is inflated without a parent because the dialog supplies its own container.
        // Its views are looked up in onStart, once the dialog exists.
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null));
        return builder.create();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(messageKey, Message);
        savedInstanceState.putString(titleKey, Title);
        savedInstanceState.putString(textHolderKey, TextHolder);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If there is no dialog, nothing is filled in or wired.
        AlertDialog AlDialog = (AlertDialog) getDialog();
        if (AlDialog != null) {
            ShowData();

            Button positiveButton = (Button) AlDialog.findViewById(R.id.yes_button);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onConfirmDialogPositiveClick(DialogConfirm.this);
                    dismiss();
                }
            });

            Button negativeButton = (Button) AlDialog.findViewById(R.id.no_button);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown with the activity's name, so a host without the interface
            // fails at attach time rather than on the first click.
            mListener = (ConfirmDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ConfirmDialogListener");
        }
    }

    public void SetData(String ext_Title, String ext_Message, String ext_TextHolder) {
        Message = ext_Message;
        Title = ext_Title;
        TextHolder = ext_TextHolder;
    }

    /**
     * Returns {Message, Title, TextHolder} in that order, which is not the title-first order of
     * SetData.
     */
    public String[] GetData() {
        String[] tmpString = {Message, Title, TextHolder};
        return tmpString;
    }

    /**
     * Relies on getDialog returning the created dialog, as it does when called from onStart.
     */
    public void ShowData() {
        Dialog dialogView = getDialog();

        //DIALOG TITLE
        dialogView.setTitle(Title);

        TextView MSG = (TextView) dialogView.findViewById(R.id.text_textview);
        MSG.setText(Message);

        TextView TxtHolder = (TextView) dialogView.findViewById(R.id.textholder_textview);
        TxtHolder.setText(TextHolder);
    }
}
