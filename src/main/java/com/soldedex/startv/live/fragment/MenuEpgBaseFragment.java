/*
 * Gives every EPG menu column fragment the same creation sequence. onCreateView calls the five
 * abstract hooks in a fixed order: inflate the root view, look up child views, build the data,
 * create the adapter, then attach listeners. configureRecyclerView gives each column list the same
 * setup: vertical, not focusable, with stable ids and no item animator.
 */
package com.soldedex.startv.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.widget.CustomerRecycleView;

/**
 * EPG菜单各栏Fragment的基类
 */
public abstract class MenuEpgBaseFragment extends BaseFragment{

    /**
     * Called first by onCreateView, so the view returned here exists before any later hook looks
     * up its children.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void setupAdapter();

    protected abstract void bindListeners();

    /**
     * 配置RecyclerView
     */
    void configureRecyclerView(CustomerRecycleView recyclerView, LinearLayoutManager layoutManager,
            RecyclerView.ItemDecoration itemDecoration,
            RecyclerView.OnScrollListener onScrollListener,
            RecyclerView.Adapter adapter) {
        // 列表不能获得焦点
        recyclerView.setFocusable(false);
        // 设置方向是垂直方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        adapter.setHasStableIds(true);
        // Stable ids are set before setAdapter, because RecyclerView refuses to change this flag
        // once the adapter has registered observers.
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
        // it.
        recyclerView.setItemAnimator(null);
        // 优化
        recyclerView.setHasFixedSize(true);
        // 添加分割线
        recyclerView.addItemDecoration(itemDecoration);
        // 添加滑动监听
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters: the data must exist before setupAdapter builds an adapter from it, and
        // listeners are bound last because they act on that adapter.
        View rootView = createView(inflater, container);
        initViews();
        loadData();
        setupAdapter();
        bindListeners();

        return rootView;
    }

}
