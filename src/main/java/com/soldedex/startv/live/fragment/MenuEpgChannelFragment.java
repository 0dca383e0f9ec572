/*
 * Shows the right-hand list of the live player's EPG menu: either the channels of the category
 * picked in the menu dialog, or the stored play history, with a header that switches the history
 * into a delete mode. loadData reads the selected category from the dialog and fills either
 * channels (through ChannelManager) or historyRecords (through the play record DAO); setupAdapter
 * then hands those lists to two RecyclerViews, and bindListeners attaches the row and header
 * listeners, so setupAdapter must run before bindListeners. Row listeners restyle rows on focus,
 * switch playback through the live fragment on click, throttle key repeats and, on DPAD_LEFT, save
 * the focused row and first visible row for later reading through the getters. Clearing history
 * deletes every record and moves the menu to the all-channels category.
 */
package com.soldedex.startv.live.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dialog.HistoryClearDialog;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.live.EpgMenuDialog;
import com.soldedex.startv.live.MenuEpgChannelAdapter;
import com.soldedex.startv.live.MenuEpgHistoryAdapter;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.ChannelUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.widget.CustomerRecycleView;
import com.soldedex.startv.widget.ScrollTextView;
import com.soldedex.startv.widget.StarTextView;
import com.soldedex.startv.widget.StarToast;
import com.soldedex.startv.widget.StarTypeface;

import java.util.List;

/**
 * 播放器菜单的EPG frame 控件及逻辑
 */
public class MenuEpgChannelFragment extends MenuEpgBaseFragment {

    private static final String logTag = MenuEpgChannelFragment.class.getSimpleName();
    /**
     * Layout inflated in createView; initViews, the history header styling and the edit-mode exit
     * all look up child views through it, so createView must have run before any of them.
     */
    private View rootView;

    // frame的加载控件
    private CustomerRecycleView channelRecyclerView;
    /**
     * Second list, for play records; it uses the same row ids as the channel list, which lets
     * findViewByPosition and the focus helpers work on both.
     */
    private CustomerRecycleView historyRecyclerView;
    /**
     * Shown while the history category is active; showChannelList and showHistoryList toggle it
     * against the channel list.
     */
    private LinearLayout placeholderView;
    private LinearLayoutManager channelLayoutManager;
    private LinearLayoutManager historyLayoutManager;

    /**
     * Host activity, set in onCreate; resource lookups in listeners and adapters go through it, so
     * none of them work before onCreate.
     */
    private Context context;

    private MenuEpgChannelAdapter channelAdapter;
    private MenuEpgHistoryAdapter historyAdapter;
    /**
     * Stays null when loadChannels gets a null category; findChannelPosition checks for null, but
     * the click, key and focus code index it directly.
     */
    private List<Channel> channels;
    /**
     * Records from the play record DAO; edit-mode clicks remove entries from this same list before
     * handing it back to the adapter.
     */
    private List<PlayRecord> historyRecords;

    /**
     * Index of the playing channel inside channels; findChannelPosition sets it, defaulting to 0,
     * and a click moves it after rebinding the old row.
     */
    private int channelSelectedPosition;
    /**
     * Snapshot taken when the user leaves the channel list with DPAD_LEFT: the first visible row
     * and the focused row, read back through the getters.
     */
    private int channelScrollPosition = 0;
    private int channelFocusIndex = 0;

    /**
     * Same three values as for channels, kept separately for the history list.
     */
    private int historySelectedPosition;
    private int historyScrollPosition = 0;
    private int historyFocusIndex = 0;
    private RelativeLayout historyTopLayout;
    /**
     * True while history rows are deletable; the header enters it on RIGHT, CENTER or ENTER and it
     * ends on LEFT or BACK from the header or LEFT, BACK or ESCAPE from a row. It changes what row
     * clicks and focus styling do.
     */
    private boolean historyEditMode;

    /**
     * Live playback fragment taken from MessageManager in onCreate; clicks call it to switch
     * channels.
     */
    private ChannelLiveFragment channelLiveFragment;

    /**
     * Bold marks the playing channel and regular the others when a channel row's focus changes.
     */
    private Typeface boldTypeface, regularTypeface, mediumTypeface;

    /**
     * Must be set before loadData; loadData runs inside a try, so a missing dialog leaves the
     * lists unloaded instead of throwing.
     */
    private EpgMenuDialog epgMenuDialog;

    /**
     * Optional; every key reaching onChannelKey is passed to it, and its return value does not
     * change what onChannelKey returns.
     */
    private MenuEpgChannelCallback channelCallback;

    private MenuEpgHistoryCallback historyCallback;

    private boolean focusPending = false;
    /**
     * Set true when a list is left with DPAD_LEFT and false again on UP or DOWN inside a list.
     */
    private boolean leftNavigating;

    public void setEpgMenuDialog(EpgMenuDialog epgMenuDialog) {
        this.epgMenuDialog = epgMenuDialog;
    }

    public void setChannelCallback(MenuEpgChannelCallback callback) {
        this.channelCallback = callback;
    }

    public void setHistoryCallback(MenuEpgHistoryCallback callback) {
        this.historyCallback = callback;
    }

    /**
     * Receives each key handled by onChannelKey; for position -1 both the view and the channel are
     * null.
     */
    public interface MenuEpgChannelCallback {
        boolean onItemKey(View view, int keyCode, KeyEvent event, Channel channel);
    }

    /**
     * Receives each key handled by onHistoryKey; for position -1 (the header) the header view is
     * passed with a null record.
     */
    public interface MenuEpgHistoryCallback {
        boolean onHistoryItemKey(View view, int keyCode, KeyEvent event, PlayRecord playRecord);
    }

    /**
     * Shared key step for channel rows: it notifies the callback, tracks whether the user is
     * moving left, and returns false on every path, so the key still goes on to normal focus
     * handling.
     */
    public boolean onChannelKey(int position, View view, int keyCode, KeyEvent event) {
        if (position != -1) {
            if (channelCallback != null) {
                channelCallback.onItemKey(view, keyCode, event, channels.get(position));
            }

            // Vertical movement means the user stayed inside the list.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                leftNavigating = false;
            }
            // Saves where the user was before focus leaves to the left; e.g. row 12 focused with
            // rows 8 onward on screen gives channelFocusIndex 12 and channelScrollPosition 8.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                channelFocusIndex = position;
                channelScrollPosition = channelLayoutManager.findFirstVisibleItemPosition();
                leftNavigating = true;
                return false;
            }
        } else {
            if (channelCallback != null) {
                channelCallback.onItemKey(null, keyCode, event, null);
            }
            // With no row known, the saved position goes back to the top of the list.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                channelFocusIndex = 0;
                channelScrollPosition = 0;
            }
        }
        return false;
    }

    /**
     * History counterpart of onChannelKey, with the same left-navigation bookkeeping; it also
     * returns false on every path.
     */
    public boolean onHistoryKey(int position, View view, int keyCode, KeyEvent event) {
        if (position != -1) {
            if (historyCallback != null) {
                historyCallback.onHistoryItemKey(view, keyCode, event, historyRecords.get(position));
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                leftNavigating = false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                historyFocusIndex = position;
                historyScrollPosition = historyLayoutManager.findFirstVisibleItemPosition();
                leftNavigating = true;
                return false;
            }
        } else if (historyCallback != null) {
            historyCallback.onHistoryItemKey(view, keyCode, event, null);
        }
        return false;
    }

    @Override
    protected void loadData() {
        try {
            Category category = epgMenuDialog.getCategoryFragment().getSelectedCategory();
            if (category == null) {
                category = ChannelManager.getAllChannelsCategory();
                loadChannels(category);
            } else {
                if (category.getCategoryType() == CategoryType.History) {
                    loadHistory();
                } else if (category.getCategoryType() == CategoryType.Setting) {
                    // 设置分类不加载列表
                } else {
                    // Re-fetching by id takes the channel items from ChannelManager's current copy
                    // of the category.
                    category = ChannelManager.getCategoryById(category.getId());
                    loadChannels(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加載频道信息
     */
    public void loadChannels(Category category) {
        // The channel list is made visible before the data is replaced; a null category leaves
        // channels null.
        showChannelList();
        channels = category == null ? null : ChannelUtil.toChannels(category.getVideoItems());
    }


    /**
     * Reloads channels and pushes them into the adapter; before setupAdapter the adapter is null
     * and only the field is updated.
     */
    public void refreshChannels(Category category) {
        loadChannels(category);
        try {
            if (channelAdapter != null) {
                channelAdapter.setChannels(channels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加載观看记录
     */
    public void loadHistory() {
        // Switches to the history view and reads every stored play record from the database.
        showHistoryList();
        historyRecords = DbManager.getInstance(context).getDaoSession().getPlayRecordDao().loadAllOrderDsc();
    }

    /**
     * 刷新适配器
     */
    public void refreshHistoryAdapter() {
        // Reloads history from the database and gives the new list to the adapter, if one exists.
        loadHistory();
        try {
            if (historyAdapter != null) {
                historyAdapter.updateRecords(historyRecords);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself, so callers see later edits such as edit-mode removals.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    public List<PlayRecord> getHistoryRecords() {
        // Returns the live history list, which edit-mode deletions shrink in place.
        return historyRecords;
    }

    /**
     * 返回某个频道在RecyclerView的Item View
     */
    private View findViewByPosition(CustomerRecycleView recyclerView, int position) {
        // Searches only the rows currently attached to the RecyclerView, so it returns null for
        // rows scrolled off screen; e.g. with rows 5 to 11 attached, asking for 3 returns null.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            // The adapter must store the row's position as a numeric String tag on the row root;
            // any other tag makes the parse or cast throw.
            int pos = Integer.valueOf((String) view.findViewById(R.id.live_rl_channellist_item).getTag());
            if (pos == position) return view;
        }
        return null;
    }


    /**
     * 根据选择列表设置焦点和选择
     */
    private void focusCategory(Category category) {
        // Scrolls the selected row to the top, then after 100 ms, once layout has run, focuses it;
        // if that child is not attached, the first attached row gets focus instead.
        if (category != null && category.getCategoryType() == CategoryType.History) {
            // Recomputes historySelectedPosition from the current channel before scrolling.
            findHistoryPosition();
            historyLayoutManager.scrollToPositionWithOffset(historySelectedPosition, 0);
            historyRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scrollPosition = historyLayoutManager.findFirstVisibleItemPosition();
                    // Child index is selected row minus first visible row; e.g. 10 records with
                    // row 9 selected cannot scroll to the top, first visible may be 4, giving
                    // child 5.
                    View channelItemView = historyRecyclerView.getChildAt(historySelectedPosition - scrollPosition);
                    if (channelItemView == null) {
                        channelItemView = historyRecyclerView.getChildAt(0);
                        if (channelItemView == null)
                            return;
                    }
                    channelItemView.requestFocus();
                }
            }, 100L);
        } else {
            // Channel branch, also taken when the category is null.
            findChannelPosition();
            channelLayoutManager.scrollToPositionWithOffset(channelSelectedPosition, 0);
            channelRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scrollPosition = channelLayoutManager.findFirstVisibleItemPosition();
                    View channelItemView = channelRecyclerView.getChildAt(channelSelectedPosition - scrollPosition);
                    if (channelItemView != null) {
                        // Scrolls by the row's top offset so the selected row lines up with the
                        // top edge before it takes focus.
                        channelRecyclerView.smoothScrollBy(0, channelItemView.getTop());
                    } else {
                        channelItemView = channelRecyclerView.getChildAt(0);
                        if (channelItemView == null)
                            return;
                    }
                    channelItemView.requestFocus();
                }
            }, 100L);
        }
    }

    /**
     * Row listener for the history list: styles focus, deletes records in edit mode or plays them
     * otherwise, and filters keys.
     */
    private class HistoryListener implements RecyclerViewListener {
        /**
         * One listener serves every history row, so this throttle timestamp is shared across them.
         */
        long lastKeyTime = 0L;

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, int position, View itemView, boolean hasFocus) {
            if (itemView != null) {
                StarTextView startvProgNumTextView = (StarTextView) itemView.findViewById(R.id.live_star_tv_channellist_item_startvprognum);
                ScrollTextView programTextView = (ScrollTextView) itemView.findViewById(R.id.live_star_stv_channellist_item_programname);
                ImageView leftUpIcon = (ImageView) itemView.findViewById(R.id.live_iv_channellist_item_left_up);
                ImageView rightUpIcon = (ImageView) itemView.findViewById(R.id.live_iv_channellist_item_right_up);
                ImageView centerIcon = (ImageView) itemView.findViewById(R.id.live_iv_channellist_item_centertb);

                //设置焦点
                if (hasFocus) {
                    // 设置背景
                    if (itemView.getId() == R.id.live_rl_channellist_item) {
                        // In edit mode a focused row shows its delete icon instead of the focus
                        // background.
                        if (historyEditMode) {
                            itemView.findViewById(R.id.live_iv_channellist_item_delete).setVisibility(View.VISIBLE);
                        } else {
                            itemView.findViewById(R.id.live_rl_channellist_item).setBackgroundResource(R.drawable.epg_item_focus_bg);
                        }
                    }
                    if (historyEditMode) {
                        startvProgNumTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_edit_focus));
                        programTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_edit_focus));
                    } else {
                        startvProgNumTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_focus));
                        programTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_focus));
                        // Outside edit mode, moving onto a row clears the header title's selected
                        // state.
                        MenuEpgChannelFragment.this.rootView.findViewById(R.id.live_star_tv_frame_history_top_text).setSelected(false);

                    }

                    // The program name stays selected only while its row has focus; blur clears it
                    // again.
                    programTextView.setSelected(true);
                    leftUpIcon.setBackgroundResource(R.mipmap.epg_item_left_up_focus);
                    rightUpIcon.setBackgroundResource(R.mipmap.epg_item_right_up_focus);
                    centerIcon.setBackgroundResource(R.mipmap.epg_item_centertb_focus);

                } else {
                    // 设置背景
                    if (itemView.getId() == R.id.live_rl_channellist_item) {
                        // Blurring in edit mode hides the delete icon and leaves the background
                        // alone.
                        if (historyEditMode) {
                            itemView.findViewById(R.id.live_iv_channellist_item_delete).setVisibility(View.GONE);
                        } else {
                            itemView.findViewById(R.id.live_rl_channellist_item).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    startvProgNumTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_normal));
                    programTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_normal));
                    programTextView.setSelected(false);
                    leftUpIcon.setBackgroundResource(R.mipmap.epg_item_left_up_normal);
                    rightUpIcon.setBackgroundResource(R.mipmap.epg_item_right_up_normal);
                    centerIcon.setBackgroundResource(R.mipmap.epg_item_centertb_normal);
                }
            }
        }

        /**
         * 选择添加到历史记录中的频道
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position, View itemView) {
            // Positions outside the list are ignored.
            if (position < 0) return;
            if (position > historyRecords.size() - 1) return;
            if (historyEditMode) {
                // Removes the record from memory and deletes its database row by network,
                // transport stream and service id.
                PlayRecord record = historyRecords.remove(position);
                DbManager.getInstance(context).getDaoSession().getPlayRecordDao()
                        .deleteById(record.getNetworkId(), record.getTsId(), record.getServiceId());
                // The adapter gets the shortened list before notifyItemRemoved so the removal
                // animation matches the data.
                historyAdapter.setRecords(historyRecords);
                historyAdapter.notifyItemRemoved(position);
                // Removing the last row moves focus to the new last row; e.g. 5 records, delete
                // position 4, size becomes 4, so row 3 is focused if it is attached.
                if (historyRecords.size() > 0 && position == historyRecords.size()) {
                    View targetView = findViewByPosition(historyRecyclerView, historyRecords.size() - 1);
                    if (targetView != null) {
                        targetView.findViewById(R.id.live_rl_channellist_item).requestFocus();
                    }
                }
                // Deleting the final record clears history the same way as the header's clear
                // action.
                if (historyRecords.size() == 0) {
                    clearHistory();
                }
            } else {
                // Outside edit mode a click plays the recorded channel if it still exists.
                PlayRecord record = historyRecords.get(position);
                Channel channel = ChannelManager.findChannel(record.getNetworkId().intValue(), record.getTsId().intValue(),
                        record.getServiceId().intValue());
                if (channel != null) {
                    // Clicking the channel that is already playing does nothing.
                    if (MessageManager.getInstance().isSameChannelRecord(HomeVariable.currentChannel, record)) {
                        return;
                    }
                    channelLiveFragment.selectChannel(channel);
                    HomeVariable.currentCategory = epgMenuDialog.getCategoryFragment().getCurrentCategory();
                    // The old selected row is rebound before the index moves and the new one
                    // after, so both redraw their playing state.
                    historyAdapter.notifyItemChanged(historySelectedPosition);
                    historySelectedPosition = position;
                    historyAdapter.notifyItemChanged(position);
                    epgMenuDialog.refreshCategories();

                    // Screen name for analytics, built from the channel's three ids and name.
                    String screenName = "History中选择频道_" + channel.getNetworkId()
                            + "_" + channel.getTsId()
                            + "_" + channel.getServiceId()
                            + "_" + channel.getName();
                    FAHelp.getInstance().setCurrentScreen(getActivity(), screenName);
                } else {
                    // The record points to a channel ChannelManager no longer has.
                    StarToast.makeStarText(context, getResources().getString(R.string.recorded_channel_unavailable), Toast.LENGTH_SHORT).showToast();
                }
            }
        }

        @Override
        public boolean onItemKey(RecyclerView.ViewHolder holder, int position, View itemView, int keyCode, KeyEvent event) {
            // Throttles key downs: one within 200 ms of the last accepted down is consumed, and
            // any other action resets the timer; e.g. downs at 1000, 1150 and 1250 ms give accept,
            // consume, accept.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                if (now - lastKeyTime < 200L) {
                    return true;
                } else {
                    lastKeyTime = now;
                }
            } else {
                lastKeyTime = 0L;
            }

            // Only key downs on rows inside the list are handled further.
            if (event.getAction() == KeyEvent.ACTION_DOWN && position >= 0 && position <= historyRecords.size() - 1) {
                // 最上面一个节点处理
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // UP on the top row sends focus to the history header.
                    if (position == 0) itemView.setNextFocusUpId(R.id.live_rl_frame_history_top_content);
                }

                // 最下面一个节点处理
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // DOWN on the last row is consumed so focus stays in the list.
                    if (position == historyAdapter.getItemCount() - 1) return true;
                }

                // On a middle row, any key is consumed while the row below is not attached, e.g.
                // during a scroll.
                if (position > 0 && position < historyAdapter.getItemCount() - 1 && findViewByPosition(historyRecyclerView, position + 1) == null) {
                    return true;
                }
                // In edit mode these keys end edit mode, restore the header hint and styling, and
                // restyle this row as a normal focused row; the key is consumed so focus stays on
                // the row.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (historyEditMode) {
                        historyEditMode = false;
                        rootView.findViewById(R.id.live_tv_frame_history_top_clear).setVisibility(View.GONE);
                        rootView.findViewById(R.id.live_ll_frame_history_top_hint).setVisibility(View.VISIBLE);

                        rootView.findViewById(R.id.live_star_tv_frame_history_top_text).setSelected(false);
                        ((ImageView) rootView.findViewById(R.id.live_iv_frame_history_top_logo)).setImageResource(R.mipmap.epg_history_logo_normal);
                        ((StarTextView) rootView.findViewById(R.id.live_star_tv_frame_history_top_text)).setTextColor(getResources().getColor(R.color.epg_item_text_normal));
                        rootView.findViewById(R.id.live_iv_history_line).setVisibility(View.GONE);

                        itemView.findViewById(R.id.live_iv_channellist_item_delete).setVisibility(View.GONE);
                        itemView.findViewById(R.id.live_rl_channellist_item).setBackgroundResource(R.drawable.epg_item_focus_bg);
                        ((StarTextView) itemView.findViewById(R.id.live_star_tv_channellist_item_startvprognum)).setTextColor(context.getResources().getColor(R.color.epg_item_text_focus));
                        ((StarTextView) itemView.findViewById(R.id.live_star_stv_channellist_item_programname)).setTextColor(context.getResources().getColor(R.color.epg_item_text_focus));
                        return true;
                    }
                }
                // Left-navigation bookkeeping and the external callback come last.
                if (onHistoryKey(position, itemView, keyCode, event)) return true;
            }
            return false;
        }
    }


    /**
     * 频道列表
     */
    private class ListenerChannel implements RecyclerViewListener {

        /**
         * Throttle timestamp shared by every channel row, as in HistoryListener.
         */
        long lastKeyTime = 0L;

        /**
         * Styles a channel row for focus or blur, then picks the typeface from whether the row is
         * the one playing.
         */
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, int position, View itemView, boolean hasFocus) {

            if (itemView != null) {
                RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.live_rl_channellist_item);
                StarTextView startvProgNumTextView = (StarTextView) itemView.findViewById(R.id.live_star_tv_channellist_item_startvprognum);
                ScrollTextView programTextView = (ScrollTextView) itemView.findViewById(R.id.live_star_stv_channellist_item_programname);
                ImageView leftUpIcon = (ImageView) itemView.findViewById(R.id.live_iv_channellist_item_left_up);
                ImageView rightUpIcon = (ImageView) itemView.findViewById(R.id.live_iv_channellist_item_right_up);
                ImageView centerIcon = (ImageView) itemView.findViewById(R.id.live_iv_channellist_item_centertb);

                //设置焦点
                if (hasFocus) {
                    // 设置背景
                    if (itemView.getId() == R.id.live_rl_channellist_item) {
                        itemView.findViewById(R.id.live_rl_channellist_item).setBackgroundResource(R.drawable.epg_item_focus_bg);
                    }
                    startvProgNumTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_focus));

                    programTextView.setSelected(true);
                    programTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_focus));
                    leftUpIcon.setBackgroundResource(R.mipmap.epg_item_left_up_focus);
                    rightUpIcon.setBackgroundResource(R.mipmap.epg_item_right_up_focus);
                    centerIcon.setBackgroundResource(R.mipmap.epg_item_centertb_focus);
                } else {
                    // 设置背景
                    if (itemView.getId() == R.id.live_rl_channellist_item) {
                        itemView.findViewById(R.id.live_rl_channellist_item).setBackgroundColor(Color.TRANSPARENT);
                    }
                    startvProgNumTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_normal));

                    programTextView.setSelected(false);
                    programTextView.setTextColor(context.getResources().getColor(R.color.epg_item_text_normal));
                    leftUpIcon.setBackgroundResource(R.mipmap.epg_item_left_up_normal);
                    rightUpIcon.setBackgroundResource(R.mipmap.epg_item_right_up_normal);
                    centerIcon.setBackgroundResource(R.mipmap.epg_item_centertb_normal);
                }

                // The adapter must set this Boolean tag on every row; a missing tag unboxes null
                // and throws.
                Boolean isPlaying = (Boolean) itemView.getTag(R.id.live_channel_item_playing_flag);
                if (isPlaying) {
                    startvProgNumTextView.setTypeface(boldTypeface);
                    programTextView.setTypeface(boldTypeface);
                } else {
                    startvProgNumTextView.setTypeface(regularTypeface);
                    programTextView.setTypeface(regularTypeface);
                }
            }
        }

        /**
         * 选择的跳转按键事件
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position, View itemView) {
            // Out-of-range positions are ignored.
            if (position < 0) return;
            if (position > channels.size() - 1) return;
            Channel channel = channels.get(position);
            // Playback switches only when the live fragment accepts the channel, but the selection
            // marker below moves in either case.
            if (channelLiveFragment.updateCurrentChannel(channel)) {
                channelLiveFragment.selectChannel(channel);
                HomeVariable.currentCategory = epgMenuDialog.getCategoryFragment().getCurrentCategory();
                String screenName = "频道列表菜单点击_" + HomeVariable.currentCategory.getName() + "_"
                        + channel.getNetworkId() + "_"
                        + channel.getTsId() + "_"
                        + channel.getServiceId() + "_"
                        + channel.getName();
                FAHelp.getInstance().setCurrentScreen(getActivity(), screenName);
            }
            // 刷新
            channelAdapter.notifyItemChanged(channelSelectedPosition);
            // Rebinding before and after the index change redraws both the old and the new
            // selected row.
            channelSelectedPosition = position;
            channelAdapter.notifyItemChanged(channelSelectedPosition);
            // Refreshes the category list so it reflects the new current channel.
            epgMenuDialog.refreshCategories();
        }

        @Override
        public boolean onItemKey(RecyclerView.ViewHolder holder, int position, View itemView, int keyCode, KeyEvent event) {
            // Same 200 ms key-down throttle as the history rows.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                if (now - lastKeyTime < 200L) {
                    return true;
                } else {
                    lastKeyTime = now;
                }
            } else {
                lastKeyTime = 0L;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN && position >= 0 && position <= channels.size() - 1) {
                // 最上面一个节点处理
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // UP on the first channel is consumed; unlike history, no header sits above.
                    if (position == 0) return true;
                }
                // 最下面一个节点处理
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // DOWN on the last channel is consumed.
                    if (position == channelAdapter.getItemCount() - 1) return true;
                }

                // Middle rows consume keys while the next row is not attached yet.
                if (position > 0 && position < channelAdapter.getItemCount() - 1 && findViewByPosition(channelRecyclerView, position + 1) == null) {
                    return true;
                }
                if (onChannelKey(position, itemView, keyCode, event)) return true;
            }
            return false;
        }
    }

    /**
     * 定位并聚焦当前播放的记录
     */
    public void prepareHistory() {
        // Finds the playing record and focuses it if its row is on screen; no scrolling is done.
        findHistoryPosition();
        focusHistoryItem();
    }

    /**
     * Finds the playing channel and focuses it if its row is on screen; no scrolling is done.
     */
    public void prepareChannels() {
        findChannelPosition();
        focusChannelItem();
    }


    /**
     * Both scroll listeners are empty; they only fill configureRecyclerView's scroll listener
     * argument.
     */
    private class ChannelOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }


    private class HistoryOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }

    /**
     * 重置频道列表元素间距
     */
    private class MItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each row gets the same bottom gap from a dimension resource, including the last row.
            outRect.bottom = (int) context.getResources().getDimension(R.dimen.epg_item_space);
        }
    }

    /**
     * Resets to 0, then scans every channel; the last match wins, e.g. matches at 3 and 9 give 9.
     * With no current channel the result is 0.
     */
    public void findChannelPosition() {
        channelSelectedPosition = 0;
        if (HomeVariable.currentChannel == null) {
            return;
        }
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                if (MessageManager.getInstance().isSameChannel(HomeVariable.currentChannel, channels.get(i))) {
                    channelSelectedPosition = i;
                }
            }
        }
    }


    /**
     * Same scan over history; historyRecords must already be loaded, since it is not checked for
     * null.
     */
    public void findHistoryPosition() {
        historySelectedPosition = 0;
        if (HomeVariable.currentChannel == null) {
            return;
        }
        for (int i = 0; i < historyRecords.size(); i++) {
            if (MessageManager.getInstance().isSameChannelRecord(HomeVariable.currentChannel, historyRecords.get(i))) {
                historySelectedPosition = i;
            }
        }
    }

    /**
     * Channel mode: the list is visible and the placeholder stays hidden but keeps its space.
     */
    public void showChannelList() {
        channelRecyclerView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.INVISIBLE);
    }

    /**
     * History mode: the placeholder shows and the channel list is hidden but keeps its space.
     */
    public void showHistoryList() {
        placeholderView.setVisibility(View.VISIBLE);
        channelRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        channelLiveFragment = MessageManager.getInstance().getFragment();

        regularTypeface = StarTypeface.getTypeface(context, StarTypeface.TYPEFACE_ROBOTO_REGULAR);
        mediumTypeface = StarTypeface.getTypeface(context, StarTypeface.TYPEFACE_ROBOTO_MEDIUM);
        boldTypeface = StarTypeface.getTypeface(context, StarTypeface.TYPEFACE_ROBOTO_BLACK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the base class builds the view, focuses the playing row of the selected category;
        // Setting or no category skips this, and non-history categories are fetched again by id.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //设置焦点
        if (epgMenuDialog != null) {
            Category category = epgMenuDialog.getCategoryFragment().getSelectedCategory();
            if (category != null && category.getCategoryType() != CategoryType.Setting) {
                if (category.getCategoryType() == CategoryType.History) {
                    focusCategory(category);
                } else {
                    Category tmpCategory = ChannelManager.getCategoryById(category.getId());
                    focusCategory(tmpCategory);
                }
            }
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false; the base class places the returned view.
        rootView = inflater.inflate(R.layout.menu_epg_channel, parent, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        // Only looks up views; adapters and listeners are attached later in setupAdapter and
        // bindListeners.
        channelRecyclerView = (CustomerRecycleView) rootView.findViewById(R.id.live_rv_channellist);
        historyRecyclerView = (CustomerRecycleView) rootView.findViewById(R.id.live_rv_history_channellist);
        placeholderView = (LinearLayout) rootView.findViewById(R.id.live_ll_history_placeholder_view);
        historyTopLayout = (RelativeLayout) rootView.findViewById(R.id.live_rl_frame_history_top_content);
    }

    /**
     * Styles the history header: in edit mode only the clear button reacts to focus, otherwise the
     * whole header shows focus background, logo, text colour and divider line.
     */
    void updateTopFocusStyle(View v, boolean hasFocus) {
        if (historyEditMode) {
            View clearView = v.findViewById(R.id.live_frame_history_top_clear_content);
            if (hasFocus) {
                clearView.setBackgroundResource(R.drawable.epg_history_clear_focus);
                // setBackgroundResource can replace padding with the drawable's own, so the
                // horizontal padding is set again after each background change.
                clearView.setPadding((int) getResources().getDimension(R.dimen.epg_history_clear_padding),
                        0,
                        (int) getResources().getDimension(R.dimen.epg_history_clear_padding), 0);
                clearView.setSelected(true);
            } else {
                v.findViewById(R.id.live_rl_frame_history_top_content).setBackgroundColor(Color.TRANSPARENT);
                clearView.setBackgroundResource(R.drawable.epg_history_clear_normal);
                clearView.setPadding((int) getResources().getDimension(R.dimen.epg_history_clear_padding),
                        0,
                        (int) getResources().getDimension(R.dimen.epg_history_clear_padding), 0);
                clearView.setSelected(false);
                ((StarTextView) v.findViewById(R.id.live_star_tv_frame_history_top_text_edit)).setTextColor(getResources().getColor(R.color.epg_item_text_normal));
            }
        } else {
            StarTextView channelCategoryTextView = (StarTextView) v.findViewById(R.id.live_star_tv_frame_history_top_text);
            if (hasFocus) {
                // Normal-mode focus: highlighted background, focused logo and text colour, and the
                // divider shown.
                v.findViewById(R.id.live_rl_frame_history_top_content).setBackgroundResource(R.drawable.epg_item_focus_bg);
                ((ImageView) v.findViewById(R.id.live_iv_frame_history_top_logo)).setImageResource(R.mipmap.epg_history_logo_focus);
                channelCategoryTextView.setTextColor(getResources().getColor(R.color.epg_item_text_focus));
                channelCategoryTextView.setSelected(true);
                v.findViewById(R.id.live_iv_history_line).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.live_rl_frame_history_top_content).setBackgroundColor(Color.TRANSPARENT);
                ((ImageView) v.findViewById(R.id.live_iv_frame_history_top_logo)).setImageResource(R.mipmap.epg_history_logo_normal);
                channelCategoryTextView.setTextColor(getResources().getColor(R.color.epg_item_text_normal));
                channelCategoryTextView.setSelected(false);
                v.findViewById(R.id.live_iv_history_line).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs both adapters from setupAdapter; each list gets a single listener instance for all its
     * rows.
     */
    @Override
    protected void bindListeners() {
        //频道列表适配器设置
        channelAdapter.setListener(new ListenerChannel());

        //历史记录
        historyAdapter.setListener(new HistoryListener());

        // One object handles both focus styling and keys for the history header.
        HistoryTopListener historyTopListener = new HistoryTopListener();
        historyTopLayout.setOnFocusChangeListener(historyTopListener);
        historyTopLayout.setOnKeyListener(historyTopListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 将频道列表的复用/加载 管理模块与RecyclerView 连接起来
     */
    @Override
    protected void setupAdapter() {
        // Adapters get whatever lists loadData left, which can still be null.
        channelLayoutManager = new LinearLayoutManager(context);
        channelAdapter = new MenuEpgChannelAdapter(context, channels);
        configureRecyclerView(channelRecyclerView, channelLayoutManager, new MItemDecoration(), new ChannelOnScrollListener(), channelAdapter);

        historyLayoutManager = new LinearLayoutManager(context);
        historyAdapter = new MenuEpgHistoryAdapter(context, historyRecords);
        // The history list gets the same spacing decoration as the channel list.
        configureRecyclerView(historyRecyclerView, historyLayoutManager, new MItemDecoration(), new HistoryOnScrollListener(), historyAdapter);
    }

    public boolean isHistoryEditMode() {
        return historyEditMode;
    }

    /**
     * The four getters below return the values saved on DPAD_LEFT.
     */
    public int getChannelScrollPosition() {
        return channelScrollPosition;
    }

    public int getHistoryScrollPosition() {
        return historyScrollPosition;
    }

    public int getChannelFocusIndex() {
        return channelFocusIndex;
    }

    public int getHistoryFocusIndex() {
        return historyFocusIndex;
    }

    public LinearLayoutManager getChannelLayoutManager() {
        return channelLayoutManager;
    }

    public LinearLayoutManager getHistoryLayoutManager() {
        return historyLayoutManager;
    }

    /**
     * Header handler: toggles edit mode, opens the clear dialog, and forwards other keys to
     * onHistoryKey with position -1.
     */
    private class HistoryTopListener implements View.OnFocusChangeListener, View.OnKeyListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            updateTopFocusStyle(v, hasFocus);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            // Entering edit mode requires not already being in it, so CENTER or ENTER in edit mode
            // falls to the dialog branch below. The first attached history row must exist, since
            // getChildAt(0) is used directly.
            if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !historyEditMode) {
                historyEditMode = true;
                v.findViewById(R.id.live_ll_frame_history_top_hint).setVisibility(View.GONE);
                v.findViewById(R.id.live_tv_frame_history_top_clear).setVisibility(View.VISIBLE);
                historyRecyclerView.getChildAt(0).requestFocus();
                return true;
            }
            // In edit mode CENTER or ENTER on the header asks before clearing all history.
            if (historyEditMode && (action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                showClearHistoryDialog();
                return true;
            }
            // Leaving edit mode from the header restores the hint and the focused header look,
            // since focus stays on the header.
            if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_BACK) && historyEditMode) {
                historyEditMode = false;
                v.findViewById(R.id.live_tv_frame_history_top_clear).setVisibility(View.GONE);
                v.findViewById(R.id.live_ll_frame_history_top_hint).setVisibility(View.VISIBLE);
                v.findViewById(R.id.live_rl_frame_history_top_content).setBackgroundResource(R.drawable.epg_item_focus_bg);
                ((ImageView) v.findViewById(R.id.live_iv_frame_history_top_logo)).setImageResource(R.mipmap.epg_history_logo_focus);
                ((StarTextView) v.findViewById(R.id.live_star_tv_frame_history_top_text)).setTextColor(getResources().getColor(R.color.epg_item_text_focus));
                v.findViewById(R.id.live_iv_history_line).setVisibility(View.VISIBLE);
                return true;
            }
            // Other keys only reach the history callback.
            if (onHistoryKey(-1, v, keyCode, event)) return true;
            return false;
        }
    }


    /**
     * 播放记录清除对话框
     */
    private void showClearHistoryDialog() {
        // The first listener dismisses the dialog and clears history; the second only dismisses
        // it.
        HistoryClearDialog dialog = HistoryClearDialog.newInstance(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearHistory();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), HistoryClearDialog.class.getSimpleName());
    }

    // 清空过程
    public void clearHistory() {
        // Deletes every stored play record, then resets the menu; historyRecords in memory is not
        // changed here.
        DbManager.getInstance(context).getDaoSession().getPlayRecordDao().deleteAll();
        resetAfterClear();
    }

    public void resetAfterClear() {
        // The order matters. The dialog is told first, then all channels are selected and focused,
        // and only after that is the category list rebuilt, which drops the empty History category.
        EpgMenuDialog.getInstance().onHistoryCleared();
        // After clearing, the all-channels category becomes the selection.
        Category categoryNext = ChannelManager.getAllChannelsCategory();
        EpgMenuDialog.getInstance().getCategoryFragment().selectCategory(categoryNext);
        prepareChannels();
        EpgMenuDialog.getInstance().getCategoryFragment().reloadCategories();
    }

    void focusChannelItem() {
        // Focuses the selected channel row only when the index is inside channels and its row is
        // attached; channels must be non-null here.
        if(channelSelectedPosition >= 0 && channelSelectedPosition <  channels.size()){
            View channelItemView = findViewByPosition(channelRecyclerView, channelSelectedPosition);
            if (channelItemView != null) {
                channelItemView.findViewById(R.id.live_rl_channellist_item).requestFocus();
            }
        }

    }

    void focusHistoryItem() {
        // History counterpart: needs loaded historyRecords and focuses only an attached row.
        if(historySelectedPosition >= 0 && historySelectedPosition < historyRecords.size()){
            View historyItemView = findViewByPosition(historyRecyclerView, historySelectedPosition);
            if (historyItemView != null) {
                historyItemView.findViewById(R.id.live_rl_channellist_item).requestFocus();
            }
        }
    }
}
