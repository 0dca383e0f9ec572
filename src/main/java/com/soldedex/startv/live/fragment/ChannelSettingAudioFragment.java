/*
 * Lists the current channel's audio tracks in the channel settings dialog and switches playback to
 * the track the user clicks. The base class builds the view in a fixed order. First the layout is
 * inflated. initViews then finds the list and shows the empty text when the channel has no tracks.
 * loadData reads the channel and its tracks from HomeVariable.currentChannel. setupList creates
 * the adapter with the current track marked, and registerListener routes row events back here. A
 * click on another track switches playback, records it on the channel, saves the channel and
 * informs the channel listener. DPAD_RIGHT hands focus to the title fragment's current view.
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
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.dialog.ChannelSettingDialog;
import com.soldedex.startv.live.ChannelAudioSubtitleManager;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.live.adapter.AudioAdapter;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.widget.CustomerRecycleView;
import com.soldedex.startv.widget.MarqueeTextView;
import com.soldedex.startv.widget.StarTextView;

import java.util.List;

public class ChannelSettingAudioFragment extends ChannelSettingBaseFragment {

    private List<Audio> audios;
    private AudioAdapter audioAdapter;
    private Channel channel;
    private View root;
    private Context context;
    private CustomerRecycleView recyclerView;
    private StarTextView emptyText;
    private LinearLayoutManager layoutManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_setting_audio, container, false);
        return root;
    }

    @Override
    protected void initViews() {
        recyclerView = (CustomerRecycleView) root.findViewById(R.id.recycle_view);
        emptyText = (StarTextView) root.findViewById(R.id.empty);
        // Reads the tracks directly because loadData has not run yet. HomeVariable.currentChannel
        // must be set before the view is created.
        List<Audio> audios = HomeVariable.currentChannel.getAudios();
        if (audios == null || audios.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        channel = HomeVariable.currentChannel;
        audios = channel.getAudios();
    }

    @Override
    protected void setupList() {
        // context is the activity stored in onCreate, which the lifecycle runs before
        // onCreateView.
        layoutManager = new LinearLayoutManager(context);
        // The adapter uses the application context and starts with the channel's current track
        // marked.
        audioAdapter = new AudioAdapter(AppUtil.getAppContext(), audios);
        audioAdapter.setSelectedAudioId(channel.getCurAudioId());
        setupRecyclerView(recyclerView, layoutManager, new MItemDecoration(), new AudioOnScrollListener(), audioAdapter);
    }

    @Override
    protected void registerListener() {
        audioAdapter.setListener(this);
    }

    @Override
    protected void focusSelected() {
        // Needs at least one laid-out row; before layout getChildAt(0) is null and nothing gets
        // focus.
        if (audioAdapter == null || recyclerView == null || audioAdapter.getItemCount() == 0 || recyclerView.getChildAt(0) == null) {
            return;
        } else {
            if (audios == null || audios.size() == 0) {
                return;
            }
            // The top row takes focus first, so some row holds focus even when no track matches or
            // the matching row is not laid out.
            recyclerView.getChildAt(0).requestFocus();
            for (int i = 0; i < audios.size(); i++) {
                if (audios.get(i).getAudioId().equals(channel.getCurAudioId())) {
                    // The row of list position i, when it is laid out; else focus stays on the
                    // first row.
                    View row = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (row != null) {
                        row.requestFocus();
                    }
                    break;
                }
            }
            // Logged only when the list had a row to focus.
            FAHelp.getInstance().logEvent("Live_Show_Audio");
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position, View v) {
        int audioId = audios.get(position).getAudioId();
        // Clicking the track already playing does nothing. Otherwise the steps run in order:
        // switch playback, record the id on the channel, move the adapter's mark and redraw, save
        // the channel, then pass the updated channel to the listener.
        if (audioId != channel.getCurAudioId()) {
            MessageManager.getInstance().getFragment().switchAudio(audioId);
            channel.setCurAudioId(audioId);
            audioAdapter.setSelectedAudioId(audioId);
            audioAdapter.notifyDataSetChanged();
            ChannelAudioSubtitleManager.saveChannel(channel);
            ChannelSettingDialog.isShown = true;
            MessageManager.getInstance().getFragment().channelListener.onChannelUpdated(channel);
            // The screen name joins a fixed prefix, the channel's network id, ts id, service id,
            // its name and the chosen track's language with underscores.
            String screenName = "切换声道_" + channel.getNetworkId() + "_" + channel.getTsId() + "_" + channel.getServiceId() + "_" + channel.getName() + "_" + audios.get(position).getLanguage();
            FAHelp.getInstance().setCurrentScreen(getActivity(), screenName);
        }
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder holder, int position, View v, boolean hasFocus) {
        // A focused row gets the highlighted background, a selected name and the selected text
        // colour. On focus loss, each of these is set back.
        if (v != null) {
            if (hasFocus) {
                v.findViewById(R.id.item_line).setBackgroundResource(R.drawable.view_channel_background);
                ((MarqueeTextView) v.findViewById(R.id.name_text)).setSelected(true);
                ((MarqueeTextView) v.findViewById(R.id.name_text)).setTextColor(context.getResources().getColor(R.color.channel_item_selected_color));
            } else {
                v.findViewById(R.id.item_line).setBackgroundResource(R.color.channel_item_line_background);
                ((MarqueeTextView) v.findViewById(R.id.name_text)).setSelected(false);
                ((MarqueeTextView) v.findViewById(R.id.name_text)).setTextColor(context.getResources().getColor(R.color.channel_item_unselected_color));
            }
        }
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder holder, int position, View v, int keyCode, KeyEvent event) {
        // The base class consumes DPAD_UP on the first row and DPAD_DOWN on the last, so focus
        // stays inside the list.
        if (super.onItemKey(holder, position, v, keyCode, event)){
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Right disables focus on the title items, shows the content area and focuses the
                // title fragment's current view. With no title fragment or no current view, the
                // key is not consumed.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ChannelSettingTitleFragment fragment = ChannelSettingDialog.getInstance().getTitleFragment();
                    if (fragment == null) {
                        return false;
                    }
                    View view = fragment.getCurrentView();
                    if (view != null) {
                        ChannelSettingDialog.getInstance().getTitleFragment().setItemsFocusable(false);
                        ChannelSettingDialog.getInstance().setContentVisible(true);
                        view.setFocusable(true);
                        view.requestFocus();
                        return true;
                    } else {
                        return false;
                    }
            }
        }
        return false;
    }


    /**
     * Both callbacks are empty; it fills the scroll listener argument of setupRecyclerView.
     */
    private class AudioOnScrollListener extends RecyclerView.OnScrollListener {

        public AudioOnScrollListener() {
            super();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds the channel_setting_item_space dimension below every row as spacing between tracks.
     */
    private class MItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = (int) context.getResources().getDimension(R.dimen.channel_setting_item_space);
        }
    }

}
