/*
 * Shows a two-row help list, call center then about us, and opens the matching activity when a row
 * is clicked or the right arrow is pressed on it. createView inflates the layout, finds the list
 * and installs a HelpAdapter that reports clicks, focus changes and keys back to this fragment
 * through RecyclerViewListener. Row positions are the only link between the list and the actions,
 * so the order in setupAdapter must match the position checks in onItemClick and onItemKey. Focus
 * highlighting is applied only while the fragment is resumed.
 */
package com.soldedex.startv.live.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.R;
import com.soldedex.startv.activity.AboutUsActivity;
import com.soldedex.startv.activity.CallCenterActivity;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.live.adapter.HelpAdapter;
import com.soldedex.startv.widget.CustomerRecycleView;

import java.util.ArrayList;
import java.util.List;

public class SettingsHelpFragment extends SettingsBaseFragment
        implements RecyclerViewListener {

    private View rootView;
    private CustomerRecycleView recyclerView;
    private HelpAdapter adapter;
    /**
     * Set in onResume and cleared in onPause; while false, focus callbacks leave row highlighting
     * untouched.
     */
    private boolean resumed = false;

    private void findRecyclerView() {
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.rv_help);
    }

    private void setupAdapter() {
        // Row order fixes the positions used by onItemClick and onItemKey: 0 is call center, 1 is
        // about us.
        List<String> data = new ArrayList<>();
        data.add(getResources().getString(R.string.call_center));
        data.add(getResources().getString(R.string.about_us));
        adapter = new HelpAdapter(getActivity(), data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void startCallCenter() {
        Intent intent = new Intent(getActivity(), CallCenterActivity.class);
        startActivity(intent);
    }

    private void startAboutUs() {
        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
        startActivity(intent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_settings_help, container, false);
        findRecyclerView();
        setupAdapter();
        return rootView;
    }

    @Override
    protected void focusFirstItem() {
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            return;
        }
        // getChildAt returns the first attached row view, which is null before the list has laid
        // out its rows, so nothing is focused then.
        View view = recyclerView.getChildAt(0);
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, View view) {
        if (position == 0) {
            startCallCenter();
        } else if (position == 1) {
            startAboutUs();
        }
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, int position, View view,
            boolean hasFocus) {
        if (view == null || !resumed) {
            return;
        }
        adapter.setItemSelected((HelpAdapter.HelpAdapterViewHolder) viewHolder, hasFocus);
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder viewHolder, int position, View view,
            int keyCode, KeyEvent event) {
        // On a key press, up on the first row and down on the last row are consumed so focus
        // cannot leave the list; with two rows the last position is 1.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            } else if (position == adapter.getItemCount() - 1
                    && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }
        // The base fragment's key handling sees the event next, and anything it consumes skips the
        // right-arrow shortcut below.
        if (super.onKey(view, keyCode, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Right arrow on a row opens the same screen a click would, and is consumed even for a
            // position with no action.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (position == 0) {
                    startCallCenter();
                } else if (position == 1) {
                    startAboutUs();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
