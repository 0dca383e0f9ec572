/*
 * Base for the channel settings list fragments. onCreateView runs a fixed sequence of hooks that
 * subclasses override (create the view, init views, load data, set up the list, register
 * listeners) and returns the created view. setupRecyclerView applies the shared list configuration
 * and keeps the adapter, which onItemKey later reads for the item count. The fragment also serves
 * as the row listener, with click and focus doing nothing by default.
 */
package com.soldedex.startv.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.widget.CustomerRecycleView;

public class ChannelSettingBaseFragment extends BaseFragment implements RecyclerViewListener {

    /**
     * Set only by setupRecyclerView. onItemKey reads it, so a subclass must call setupRecyclerView
     * before its rows can receive keys.
     */
    private RecyclerView.Adapter adapter;

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void initViews() {

    }

    protected void loadData() {
    }

    protected void setupList() {

    }

    void setupRecyclerView(CustomerRecycleView recyclerView, LinearLayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration, RecyclerView.OnScrollListener onScrollListener, RecyclerView.Adapter adapter) {
        // The list itself takes no focus, so focus lands on its rows, whose listeners handle the
        // keys.
        recyclerView.setFocusable(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Stable ids are switched on here for every adapter passed in.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // With no item animator, a data change redraws rows at once without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(onScrollListener);
        this.adapter = adapter;
    }

    protected void registerListener() {

    }

    protected void focusSelected() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views are found before data loads, and the list and its adapter exist
        // before listeners are registered on that adapter.
        View view = createView(inflater, container);
        initViews();
        loadData();
        setupList();
        registerListener();
        return view;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position, View v) {

    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder holder, int position, View v, boolean hasFocus) {

    }

    // Keeps focus inside the list at its first and last item
    @Override
    public boolean onItemKey(RecyclerView.ViewHolder holder, int position, View v, int keyCode, KeyEvent event) {
        // Example: with 5 items, DPAD_DOWN on position 4 is consumed. Key-up events are never
        // consumed here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || position == adapter.getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }
        }
        return false;
    }

}
