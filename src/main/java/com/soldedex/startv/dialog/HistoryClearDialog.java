package com.soldedex.startv.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.R;

/**
 * Asks whether all play history should be cleared. OK and Cancel hand the dialog and the button
 * to the listeners, which decide whether to dismiss it.
 */
public class HistoryClearDialog extends DialogFragment implements View.OnClickListener {

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private View cancelBtn;

    public static HistoryClearDialog newInstance(DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        // As in ShareProgramDialog, the listeners live on the instance and are not restored if
        // the fragment is recreated.
        HistoryClearDialog dialog = new HistoryClearDialog();
        dialog.positiveListener = positiveListener;
        dialog.negativeListener = negativeListener;
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            positiveListener.onClick(getDialog(), Dialog.BUTTON_POSITIVE);
        } else {
            negativeListener.onClick(getDialog(), Dialog.BUTTON_NEGATIVE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_history_clear, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        cancelBtn = view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing cannot be undone, so Cancel takes the focus. As in ShareProgramDialog, this
        // waits 100 ms for the dialog window to settle, which would otherwise focus OK.
        cancelBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelBtn.requestFocus();
            }
        }, 100);
    }
}
