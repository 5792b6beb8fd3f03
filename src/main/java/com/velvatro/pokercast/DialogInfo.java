/*
 * Information dialog that shows a title and a message set by the caller with SetData. The texts
 * survive recreation through the saved-instance bundle and are written into the layout in onStart.
 * Its only button closes the dialog, and nothing is reported back to the activity.
 */
package com.velvatro.pokercast;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogInfo extends DialogFragment {
    private String Message;
    private String Title;

    private String messageKey = "Message";
    private String titleKey = "Title";

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Restores the texts only when the message key is present; otherwise the SetData values
        // stay.
        if (savedInstanceState != null && savedInstanceState.containsKey(messageKey)) {
            Message = savedInstanceState.getString(messageKey);
            Title = savedInstanceState.getString(titleKey);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_info, null));
        return builder.create();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(messageKey, Message);
        savedInstanceState.putString(titleKey, Title);
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog AlDialog = (AlertDialog) getDialog();
        // Skipped when there is no dialog, so the texts and the button are set up only while the
        // dialog exists.
        if (AlDialog != null) {
            ShowData();

            Button positiveButton = (Button) AlDialog.findViewById(R.id.info_confirm_button);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void SetData(String ext_Title, String ext_Message) {
        Message = ext_Message;
        Title = ext_Title;
    }

    /**
     * The title goes to the dialog's own title bar, and the message goes into the text view of the
     * inflated layout.
     */
    public void ShowData() {
        Dialog dialogView = getDialog();

        //DIALOG TITLE
        dialogView.setTitle(Title);

        TextView MSG = (TextView) dialogView.findViewById(R.id.text_info_dialog);
        MSG.setText(Message);
    }
}
