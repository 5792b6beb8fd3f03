/*
 * Two-button dialog whose title, first-button visibility and attached view are set by the caller
 * before it is shown. Each button reports to the host activity, which must implement
 * ContextDialogListener, and then closes the dialog. An instance recreated from saved state closes
 * itself once its activity is created instead of being shown again.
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

public class DialogContext extends DialogFragment {

    ContextDialogListener mListener;

    /**
     * Text kept for the caller through SetText and GetText; it is not placed in the layout.
     */
    private String _mText = "";
    private int _pos;
    private View _mView;
    private String _mTitle = "";
    /**
     * When true, onStart hides the first button, leaving only the second choice.
     */
    private boolean _FirstButtonGone = false;

    private String posKey = "_pos";
    private String mTextKey = "_mText";
    private String mTitleKey = "_mTitle";
    private String FirstButtonGoneKey = "_FirstButtonGone";

    /**
     * Set in onCreateDialog when the fragment is rebuilt from saved state, and checked in
     * onActivityCreated.
     */
    private boolean dismiss = false;

    public interface ContextDialogListener {
        public void onContextFirstClick(DialogFragment dialog);
        public void onContextSecondClick(DialogFragment dialog);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A saved-state bundle only marks the dialog for dismissal; its contents are not read back
        // here, and _mView is not written to the bundle.
        if (savedInstanceState != null) {
            dismiss = true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_context, null));

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (dismiss) {
            dismiss();
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(mTextKey, _mText);
        savedInstanceState.putInt(posKey, _pos);
        savedInstanceState.putString(mTitleKey, _mTitle);
        savedInstanceState.putBoolean(FirstButtonGoneKey, _FirstButtonGone);
    }
    @Override
    public void onStart() {
        super.onStart();
        AlertDialog AlDialog = (AlertDialog) getDialog();
        if (AlDialog != null) {

            TextView Title = (TextView) AlDialog.findViewById(R.id.title_context);
            // An empty title, which is the default, hides the title view instead of leaving a
            // blank line.
            if(_mTitle.equals(""))
                Title.setVisibility(View.GONE);
            else
                Title.setText(_mTitle);

            if(_FirstButtonGone){
                Button MSG = (Button) AlDialog.findViewById(R.id.modify_context);
                MSG.setVisibility(View.GONE);
            }

            // The click listener is attached even when this button was hidden above; a hidden
            // button simply cannot be clicked.
            Button positiveButton = (Button) AlDialog.findViewById(R.id.modify_context);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onContextFirstClick(DialogContext.this);
                    dismiss();
                }
            });

            Button negativeButton = (Button) AlDialog.findViewById(R.id.delete_context);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onContextSecondClick(DialogContext.this);
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (ContextDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContextDialogListener");
        }
    }

    /**
     * Stores the position and the view that the choice refers to. GetData hands the view back, for
     * use in the click callbacks, which receive this fragment.
     */
    public void SetData(int pos, View view) {
        _pos = pos;
        _mView = view;
    }

    public View GetData() {
        return _mView;
    }

    public void SetText(String mText) {
        _mText = mText;
    }

    public String GetText() {
        return _mText;
    }

    /**
     * True hides the first button at the next onStart; false keeps it visible.
     */
    public void SetFirstButtonVisibilityFalse(boolean Gone){
        _FirstButtonGone = Gone;
    }

    public void SetTitle(String mTitle){
        _mTitle = mTitle;
    }
}
