/*
 * Base for settings-page fragments. onCreateView inflates through createView and caches the host
 * activity's title fragment. onKey sends DPAD_LEFT back to that title column: it turns off focus
 * on the title's children, re-enables only its focused view and moves focus there. The key is
 * consumed even when no title view is focused.
 */
package com.soldedex.startv.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.activity.SettingsActivity;

public class SettingsBaseFragment extends BaseFragment implements View.OnKeyListener {

    private SettingsTitleFragment titleFragment;

    /**
     * The default returns null, so a subclass that does not override it shows no view.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void focusFirstItem() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container);
        // The host must be a SettingsActivity; the cast throws otherwise.
        titleFragment = ((SettingsActivity) getActivity()).getTitleFragment();
        return view;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && titleFragment != null) {
                View focusedView = titleFragment.getFocusedView();
                if (focusedView != null) {
                    titleFragment.setChildrenFocusable(false);
                    focusedView.setFocusable(true);
                    focusedView.requestFocus();
                }
                return true;
            }
        }
        return false;
    }

}
