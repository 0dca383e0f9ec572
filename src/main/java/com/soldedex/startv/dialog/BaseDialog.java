package com.soldedex.startv.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

/**
 * Dialog fragment that receives its dialog's key events through onKey. Subclasses override onKey;
 * returning false leaves the key to the dialog's default handling.
 */
public class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists once onCreateDialog has run, which is before this.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
