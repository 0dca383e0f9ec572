/*
 * Builds the title column of the channel settings dialog with three rows, audio language, subtitle
 * and share program, labelled from a string array. Focusing a row makes the dialog show that row's
 * page with the content hidden; clicking it or pressing left moves into the page, and right
 * dismisses the dialog. Content pages call getCurrentView and setItemsFocusable to bring focus
 * back here. focusedState decides the background a row keeps when it loses focus: plain while the
 * user moves among titles, and the focused-title drawable once focus has gone into a page.
 */
package com.soldedex.startv.live.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.ChannelSettingTitle;
import com.soldedex.startv.dialog.ChannelSettingDialog;
import com.soldedex.startv.live.adapter.ChannelSettingTitleAdapter;
import com.soldedex.startv.widget.CustomerRecycleView;
import com.soldedex.startv.widget.ScrollTextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelSettingTitleFragment extends ChannelSettingBaseFragment {
    private Context context;
    private View rootView;
    private CustomerRecycleView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChannelSettingTitleAdapter titleAdapter;
    private List<ChannelSettingTitle> titles;
    private String[] titleArray;
    private boolean focusedState;
    private View lastFocusedView;

    private void updateTextColor(View view, boolean isFocus) {
        ScrollTextView textView = (ScrollTextView) view.findViewById(R.id.title_txt);
        textView.setTextColor(context.getResources().getColor(R.color.white_80_opacity));
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        rootView = layoutInflater.inflate(R.layout.title_list_fragment, viewGroup, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.title_recycler_view);
        Animation animation = AnimationUtils.loadAnimation(
                context, R.anim.channelsetting_titlearea_show_anim);
        // Any running animation is cleared before the show animation is attached, so only the show
        // animation stays on the root view.
        rootView.clearAnimation();
        rootView.setAnimation(animation);
    }

    @Override
    protected void setupList() {
        layoutManager = new LinearLayoutManager(context);
        titleAdapter = new ChannelSettingTitleAdapter(titles);
        setupRecyclerView(recyclerView, layoutManager, new MItemDecoration(), new TitleOnScrollListener(), titleAdapter);
    }

    @Override
    protected void registerListener() {
        titleAdapter.setListener(this);
    }

    @Override
    protected void loadData() {
        titles = new ArrayList<>();
        // Entries 0 to 2 of the array label the rows, so it needs at least three items. The list
        // order must follow ChannelSettingTitle.TITLE_TYPE, because onItemFocusChange looks up the
        // page by row position there.
        titleArray = getResources().getStringArray(R.array.ChannelSettingTitle);
        titles.add(new ChannelSettingTitle(ChannelSettingTitle.TYPE_AUDIO_LANGUAGE, titleArray[0]));
        titles.add(new ChannelSettingTitle(ChannelSettingTitle.TYPE_SUBTITLE, titleArray[1]));
        titles.add(new ChannelSettingTitle(ChannelSettingTitle.TYPE_SHARE_PROGRAM, titleArray[2]));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = (int) context.getResources().getDimension(R.dimen.dp_20);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, View view) {
        // A click records the row so content pages can send focus back to it, marks focus as
        // inside the page and reveals the content; unlike the left key it does not focus anything
        // in the page.
        lastFocusedView = view;
        setFocusedState(false);
        ChannelSettingDialog.getInstance().showContent();
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, int position, View view, boolean hasfocus) {
        if (view != null) {
            updateTextColor(view, hasfocus);
            if (hasfocus) {
                view.setBackgroundResource(R.drawable.channelsetting_title_item_bg_current_focused);
                ((ScrollTextView) view.findViewById(R.id.title_txt)).setSelected(true);
                ((ScrollTextView) view.findViewById(R.id.title_txt)).setTextColor(context.getResources().getColor(R.color.white));
                // Focus alone switches the page to match the row but keeps the content hidden
                // until a click or the left key shows it.
                ChannelSettingDialog.getInstance().showFragment(ChannelSettingTitle.TITLE_TYPE[position]);
                ChannelSettingDialog.getInstance().setContentVisible(false);
            } else {
                ((ScrollTextView) view.findViewById(R.id.title_txt)).setSelected(false);
                ((ScrollTextView) view.findViewById(R.id.title_txt)).setTextColor(context.getResources().getColor(R.color.normal_text_color));
                view.setBackgroundResource(focusedState ?
                        R.color.list_item_bg : R.drawable.channelsetting_title_item_bg_focused);
            }
        }
    }

    public void setItemsFocusable(boolean focusable) {
        // Only attached children are reached through getChildAt; a row that is not laid out is
        // skipped and keeps its old focusability.
        int itemCount = titleAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView != null) {
                itemView.setFocusable(focusable);
            }
        }
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder viewHolder, int position, View view, int keyCode, KeyEvent event) {
        if (super.onItemKey(viewHolder, position, view, keyCode, event)) {
            return true;
        }
        // Up or down means the user is moving among titles again, so unfocused rows go back to the
        // plain background and rows a page made unfocusable become reachable again; the method
        // still returns false, so the framework moves focus.
        if (((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setFocusedState(true);
            setItemsFocusable(true);
        }

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right closes the dialog but returns false, so the event also continues to default
            // handling.
            ChannelSettingDialog.getInstance().dismissWithAnimation();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left does what a click does and also asks the current page to focus its selected
            // row; consuming the key keeps focus from moving within this list.
            lastFocusedView = view;
            setFocusedState(false);
            ChannelSettingDialog.getInstance().showContent();
            //设置当前焦点
            ChannelSettingDialog.getInstance().getCurrentFragment().focusSelected();
            return true;
        }
        return false;
    }

    public View getCurrentView() {
        return lastFocusedView;
    }

    public void setFocusedState(boolean focusable) {
        focusedState = focusable;
    }

    public void hidePanel() {
        // Only refocuses the current page's selection; it changes no visibility itself.
        ChannelSettingDialog.getInstance().getCurrentFragment().focusSelected();
    }

    private class TitleOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }
}
