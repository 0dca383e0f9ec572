/*
 * Left-hand menu of the settings screen: three titles, devices monitor, help and system upgrade,
 * each of which puts its content fragment into settings_container_fl when it gains focus. Content
 * fragments are created on first use and reused afterwards, and currentFragment tracks the one
 * shown. Pressing right on a title clears topSelected and hands focus to
 * currentFragment.focusFirstItem, so the title that loses focus is drawn in its selected state
 * rather than plain; up or down sets topSelected again. Focus callbacks are ignored unless the
 * fragment is resumed.
 */
package com.soldedex.startv.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.SettingsTitle;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.live.adapter.SettingsTitleAdapter;
import com.soldedex.startv.widget.CustomerRecycleView;

import java.util.ArrayList;
import java.util.List;

public class SettingsTitleFragment extends BaseFragment implements RecyclerViewListener {
    public static final String TAG = "SettingsTitleFragment";
    private View rootView;
    private CustomerRecycleView recyclerView;
    private SettingsTitleAdapter adapter;
    private View focusedView;
    /**
     * True while focus moves among the titles, false once right has sent focus to the content
     * pane; it decides how a title that loses focus is drawn.
     */
    private boolean topSelected = true;

    private SettingsSystemUpgradeFragment systemUpgradeFragment;
    private SettingsDevicesMonitorFragment devicesMonitorFragment;
    private SettingsHelpFragment helpFragment;
    private SettingsBaseFragment currentFragment;
    private boolean resumed = false;

    /**
     * Index 0 is devices monitor, 1 help and 2 system upgrade; any other index leaves
     * currentFragment as it was, and that fragment is put in the container again.
     */
    private void selectFragment(int index) {
        switch (index) {
            case 0:
                if (devicesMonitorFragment == null) {
                    devicesMonitorFragment = new SettingsDevicesMonitorFragment();
                }
                currentFragment = devicesMonitorFragment;
                break;
            case 1:
                if (helpFragment == null) {
                    helpFragment = new SettingsHelpFragment();
                }
                currentFragment = helpFragment;
                break;
            case 2:
                if (systemUpgradeFragment == null) {
                    systemUpgradeFragment = new SettingsSystemUpgradeFragment();
                }
                currentFragment = systemUpgradeFragment;
                break;
        }
        replaceFragment(R.id.settings_container_fl, currentFragment, TAG);
    }

    private void replaceFragment(int layoutId, Fragment fragment, @Nullable String tag) {
        try {
            // A null activity makes this line throw, and the catch below swallows it, so no switch
            // happens.
            FragmentManager manager = (getActivity()).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(layoutId, fragment, tag);
            // The commit is skipped while the activity is finishing or destroyed;
            // commitAllowingStateLoss lets it go ahead after state has been saved.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findRecyclerView() {
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.rv_title);
    }

    private void setupAdapter() {
        List<SettingsTitle> data = new ArrayList<>();
        // Each title carries its label and three icon resources, and list order gives them
        // positions 0 to 2.
        SettingsTitle devicesMonitorTitle = new SettingsTitle(getString(R.string.devices_monitor), R.mipmap.settings_device_monitor, R.mipmap.settings_device_monitor_focus2, R.mipmap.settings_device_monitor_select);
        SettingsTitle helpTitle = new SettingsTitle(getString(R.string.help), R.mipmap.settings_help, R.mipmap.settings_help_focus2, R.mipmap.settings_help_select);
        SettingsTitle systemUpgradeTitle = new SettingsTitle(getString(R.string.system_upgrade), R.mipmap.settings_system_upgrade, R.mipmap.settings_system_upgrade_focus2, R.mipmap.settings_system_upgrade_select);
        data.add(devicesMonitorTitle);
        data.add(helpTitle);
        data.add(systemUpgradeTitle);
        adapter = new SettingsTitleAdapter(getActivity(), data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Holds the title row that had focus when right was pressed, set in onItemKey.
     */
    public View getFocusedView() {
        return focusedView;
    }

    public void setFocusedView(View focusedView) {
        this.focusedView = focusedView;
    }

    public void setTopSelected(boolean topSelected) {
        this.topSelected = topSelected;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, View view) {
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, int position, View view,
            boolean hasFocus) {
        if (view == null || !resumed) {
            return;
        }
        // A focused title uses adapter state 1 and switches the content pane to the fragment that
        // SETTINGS_TITLE_TYPE maps its position to.
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.setting_title_focus);
            adapter.updateState((SettingsTitleAdapter.SettingsTitleViewHolder) viewHolder, position,
                    1);
            int index = SettingsTitle.SETTINGS_TITLE_TYPE[position];
            selectFragment(index);
        } else {
            // Losing focus to another title gives state 0 with the plain background; losing it to
            // the content pane gives state 2 with the select background, so the active title stays
            // marked.
            if (topSelected) {
                view.setBackgroundResource(R.color.setting_bg);
                adapter.updateState((SettingsTitleAdapter.SettingsTitleViewHolder) viewHolder, position,
                        0);
            } else {
                view.setBackgroundResource(R.drawable.setting_title_select);
                adapter.updateState((SettingsTitleAdapter.SettingsTitleViewHolder) viewHolder, position,
                        2);
            }
        }
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder viewHolder, int position, View view,
            int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Up on the first title and down on the last are consumed; with three titles the last
            // position is 2.
            if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            } else if (position == adapter.getItemCount() - 1
                    && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }
        // Moving within the list makes the titles the active area again and restores focusability
        // on every attached title row.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            setTopSelected(true);
            setChildrenFocusable(true);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // topSelected is cleared before focus moves to the content pane, so when this
                // title reports losing focus it is drawn with state 2.
                setFocusedView(view);
                setTopSelected(false);
                if (currentFragment != null) {
                    currentFragment.focusFirstItem();
                }
                // Right is consumed even when no content fragment exists yet.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return super.handleKey(event);
    }

    /**
     * Only attached rows are changed: getChildAt returns null for indexes past the rows on screen,
     * and those are skipped.
     */
    public void setChildrenFocusable(boolean focusable) {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view != null) {
                view.setFocusable(focusable);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_title, container, false);
        findRecyclerView();
        setupAdapter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.onDetachedFromRecyclerView(recyclerView);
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
