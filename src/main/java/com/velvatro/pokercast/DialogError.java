/*
 * Error dialog whose title, message and extra text are set by the caller through SetData. The
 * texts are restored from the saved-instance bundle after recreation and written into the layout
 * in onStart. Its single button and cancelling the dialog, for example with back or a touch
 * outside it, both call onErrorDialogPositiveClick on the host activity, which must implement
 * ErrorDialogListener.
 */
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

public class DialogError extends DialogFragment {
    ErrorDialogListener mListener;

    private String Message;
    private String TextHolder;
    private String Title;

    private String messageKey = "Message";
    private String titleKey = "Title";
    private String textHolderKey = "TextHolder";

    public interface ErrorDialogListener {
        public void onErrorDialogPositiveClick(DialogFragment dialog);
    }

    /**
     * Cancelling reports the same callback as the button, so the host gets one signal however the
     * dialog is closed.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        mListener.onErrorDialogPositiveClick(DialogError.this);
        super.onCancel(dialog);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Texts come back from the bundle only when the message key is present; otherwise the
        // SetData values stay.
        if (savedInstanceState != null && savedInstanceState.containsKey(messageKey)) {
            Message = savedInstanceState.getString(messageKey);
            Title = savedInstanceState.getString(titleKey);
            TextHolder = savedInstanceState.getString(textHolderKey);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_error, null));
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
        AlertDialog AlDialog = (AlertDialog) getDialog();
        if (AlDialog != null) {
            ShowData();

            // On click the listener runs before dismiss. dismiss does not pass through onCancel,
            // so the callback fires once per click.
            Button positiveButton = (Button) AlDialog.findViewById(R.id.yes_button);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onErrorDialogPositiveClick(DialogError.this);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown with the activity's name, at attach time.
            mListener = (ErrorDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ErrorDialogListener");
        }
    }

    public void SetData(String ext_Title, String ext_Message, String ext_TextHolder) {
        Message = ext_Message;
        Title = ext_Title;
        TextHolder = ext_TextHolder;
    }

    /**
     * The order is {Message, Title, TextHolder}, not the title-first order of SetData.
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
