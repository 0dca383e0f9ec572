/*
 * Lists the current channel's subtitles behind a leading row that turns subtitles off, so row 0 is
 * the off entry and row i + 1 stands for subtitles[i]. loadData copies HomeVariable.currentChannel
 * and its subtitle list into fields that setupList, onItemClick and focusSelected read, so
 * loadData has to run before setupList. A click on a subtitle row enables subtitles in the player,
 * the channel and the adapter; when the id differs from the channel's current one it also asks the
 * live fragment to switch, saves the channel through ChannelAudioSubtitleManager, notifies the
 * live fragment's subtitle listener and sets an analytics screen name. Right from any row returns
 * focus to the title column.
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

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.dialog.ChannelSettingDialog;
import com.soldedex.startv.live.AbstractPlayerView;
import com.soldedex.startv.live.ChannelAudioSubtitleManager;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.live.adapter.SubtitleAdapter;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.widget.CustomerRecycleView;
import com.soldedex.startv.widget.MarqueeTextView;
import com.soldedex.startv.widget.StarTextView;

import java.util.List;

public class ChannelSettingSubtitleFragment extends ChannelSettingBaseFragment implements RecyclerViewListener {
    private Context context;
    private View rootView;
    private CustomerRecycleView recyclerView;
    private LinearLayoutManager layoutManager;
    private SubtitleAdapter subtitleAdapter;
    private List<Subtitle> subtitles;
    private Channel channel;
    private StarTextView emptyText;

    private AbstractPlayerView.IPlayerControl playerControl;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        rootView = layoutInflater.inflate(R.layout.channel_setting_subtitle_fragment, viewGroup, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.subtitle_recycler_view);
        emptyText = (StarTextView) rootView.findViewById(R.id.subtitle_empty_txt);
        // This local list shadows the subtitles field and is read straight from
        // HomeVariable.currentChannel, so the empty message does not depend on loadData; a
        // non-empty list leaves the message's visibility as the layout set it.
        List<Subtitle> subtitles = HomeVariable.currentChannel.getSubtitles();
        if ( subtitles == null || subtitles.size() == 0 ) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupList() {
        layoutManager = new LinearLayoutManager(context);
        subtitleAdapter = new SubtitleAdapter(AppUtil.getAppContext(), HomeVariable.currentChannel.getSubtitles());
        // The adapter starts from the channel's current subtitle id and enabled flag; later
        // changes reach it only through the setters called in onItemClick.
        subtitleAdapter.setSelectedId(channel.getCurSubtitleId());
        subtitleAdapter.setSubtitleEnabled(channel.isEnableSubtitle());
        setupRecyclerView(recyclerView, layoutManager, new MItemDecoration(), new SubtitleOnScrollListener(), subtitleAdapter);
    }

    @Override
    protected void registerListener() {
        subtitleAdapter.setListener(this);
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, int position, View view, boolean hasfocus) {
        if (view != null) {
            if (hasfocus) {
                // A focused row gets the focused background, a running marquee and white text;
                // losing focus reverses all three.
                view.findViewById(R.id.subtitle_item_root).setBackgroundResource(R.drawable.list_item_bg_focused);
                ((MarqueeTextView) view.findViewById(R.id.subtitle_name_txt)).setSelected(true);
                ((MarqueeTextView) view.findViewById(R.id.subtitle_name_txt)).setTextColor(context.getResources().getColor(R.color.white));

            } else {
                view.findViewById(R.id.subtitle_item_root).setBackgroundResource(R.color.list_item_bg);
                ((MarqueeTextView) view.findViewById(R.id.subtitle_name_txt)).setSelected(false);
                ((MarqueeTextView) view.findViewById(R.id.subtitle_name_txt)).setTextColor(context.getResources().getColor(R.color.normal_text_color));
            }
        }
    }

    @Override
    protected void loadData() {
        // channel refers to the same object as HomeVariable.currentChannel, so the setters in
        // onItemClick change that shared channel rather than a copy.
        channel = HomeVariable.currentChannel;
        subtitles = channel.getSubtitles();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The player control is taken once here; onItemClick uses it to turn subtitles on or off.
        playerControl = MessageManager.getInstance().getFragment().getPlayerControl();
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
        // Row 0 turns subtitles off. If they are already off, isSubtitleEnabled is false and nothing
        // happens.
        if (position == 0) {
            if (!subtitleAdapter.isSubtitleEnabled()) {
                return;
            }
            playerControl.setSubtitleEnabled(false);
            channel.setEnableSubtitle(false);
            subtitleAdapter.setSubtitleEnabled(false);
            subtitleAdapter.notifyDataSetChanged();
            channel.setCurSubtitleId(-1);
            //保存新修改的字幕
            ChannelAudioSubtitleManager.saveChannel(channel);
            // The screen name joins a fixed prefix, the channel's network, ts and service ids and
            // its name, and a fixed suffix for the off case.
            String screenName = "\u5207\u6362\u5b57\u5e55_"
                    + channel.getNetworkId() + "_" + channel.getTsId() + "_"
                    + channel.getServiceId() + "_" + channel.getName()
                    + "_\u7981\u6b62\u663e\u793a\u5b57\u5e55";
            FAHelp.getInstance().setCurrentScreen(getActivity(), screenName);
            return;
        }
        // Row positions are one past subtitle indices: position 3 reads subtitles[2].
        int clickSubtitleId = subtitles.get(position - 1).getSubtitleId();
        int subtitleId = channel.getCurSubtitleId();
        // Enabling runs for every subtitle row, including the one already current; the switch,
        // redraw and save below happen only when the clicked id differs.
        playerControl.setSubtitleEnabled(true);
        channel.setEnableSubtitle(true);
        subtitleAdapter.setSubtitleEnabled(true);
        //节目切换字幕，同频道切换字幕
        if(clickSubtitleId != subtitleId) {
            //通知播放器更新
            MessageManager.getInstance().getFragment().switchSubtitle(clickSubtitleId);
            channel.setCurSubtitleId(clickSubtitleId);
            subtitleAdapter.setSelectedId(clickSubtitleId);
            subtitleAdapter.notifyDataSetChanged();
            //保存新修改的字幕
            ChannelAudioSubtitleManager.saveChannel(channel);
            ChannelSettingDialog.isShown = true;
            MessageManager.getInstance().getFragment().subtitleChangeListener.onSubtitleChanged(channel);
            //打点
            String screenName = "\u5207\u6362\u5b57\u5e55_"
                    + channel.getNetworkId() + "_" + channel.getTsId() + "_"
                    + channel.getServiceId() + "_" + channel.getName()
                    + "_" + subtitles.get(position - 1).getLanguage();
            // The screen name has the same layout as in the off case but ends with the chosen
            // subtitle's language.
            FAHelp.getInstance().setCurrentScreen(getActivity(), screenName);

        }
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder viewHolder, int position, View view, int keyCode, KeyEvent event) {
        // The base class gets the first chance at the key; anything it consumes never reaches the
        // right-key handling here.
        if (super.onItemKey(viewHolder, position, view, keyCode, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            final View lastSelectedView = ChannelSettingDialog.getInstance().getTitleFragment()
                    .getCurrentView();
            // Right returns focus to the remembered title row while every other title row is made
            // unfocusable; with no remembered row the key falls through unconsumed.
            if (lastSelectedView != null) {
                ChannelSettingDialog.getInstance().getTitleFragment().setItemsFocusable(false);
                ChannelSettingDialog.getInstance().setContentVisible(true);
                lastSelectedView.setFocusable(true);
                lastSelectedView.requestFocus();
                return true;
            }

        }
        return false;
    }

    @Override
    protected void focusSelected() {
        if (subtitleAdapter != null) {
            // Every guard returns before any focusing or logging, so Live_Show_Subtitle is logged
            // only when a row could be focused.
            if (this.recyclerView == null) {
                return;
            }
            if (subtitleAdapter.getItemCount() == 0) {
                return;
            }
            if ( this.recyclerView.getChildAt(0) == null ) {
                return;
            }
            if ( subtitles == null || subtitles.size() == 0 ) {
                return;
            }
            // Row 0 is focused first as a fallback, then the matching subtitle's row i + 1 when it
            // is laid out. After turning off, the id is -1, matches no subtitle, and focus stays on
            // the off row.
            this.recyclerView.getChildAt(0).requestFocus();
            for (int i = 0; i < subtitles.size(); i++) {
                // getSubtitleId returns an object compared with equals; for example a current id
                // of 7 that matches subtitles[1] focuses row 2.
                if (subtitles.get(i).getSubtitleId().equals(channel.getCurSubtitleId())) {
                    View row = this.recyclerView.getLayoutManager().findViewByPosition(i + 1);
                    if (row != null) {
                        row.requestFocus();
                    }
                    break;
                }
            }
            FAHelp.getInstance().logEvent("Live_Show_Subtitle");
        }
    }

    private class SubtitleOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }
}
