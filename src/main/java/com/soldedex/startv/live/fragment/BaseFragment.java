/*
 * Base fragment for the live screens. Launching an activity from it applies a zoom-in and
 * roll-down transition, handleKey lets a subclass consume key events, and the over-scroll callback
 * does nothing.
 */
package com.soldedex.startv.live.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.SmoothHorizontalScrollView;

public class BaseFragment extends Fragment implements SmoothHorizontalScrollView.ScrollListener {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs right after the launch call, which is when a pending transition takes effect.
        // getActivity() must be non-null here, so the fragment has to be attached.
        getActivity().overridePendingTransition(R.anim.screen_zoom_in, R.anim.roll_down);
    }

    @Override
    public void startActivityForResult(Intent intent,
                                       int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.screen_zoom_in, R.anim.roll_down);
    }

    /**
     * Returning false means the key is not consumed; subclasses override this to handle keys.
     */
    public boolean handleKey(KeyEvent event) {
        return false;
    }

    @Override
    public void onOverScrolled() {

    }

}
