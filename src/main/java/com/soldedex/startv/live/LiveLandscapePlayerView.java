/*
 * Landscape live-player view that inflates its own layout, binds its list views through
 * ButterKnife, and tracks the current channel of a play list. setPlayList must run before any
 * channel navigation, because selectChannel, selectChannelAt and the next/previous methods all
 * read playList. Channel changes reach an optional ChannelBarFragment through showChannelInfo and
 * reach playback through playerControl. Next and previous only update the shown channel and the
 * fragment's currentChannel, and playback waits until updateCurrentChannel. Audio and subtitle
 * changes are pushed only when the id actually differs.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.soldedex.startv.R;
import com.soldedex.startv.adapter.SimpleChannelAdapter;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.live.fragment.ChannelBarFragment;

import java.util.List;

public class LiveLandscapePlayerView extends AbstractPlayerView {

    @BindView(R.id.channelListView)
    ListView channelListView;

    @BindView(R.id.language_lv)
    ListView languageListView;
    @BindView(R.id.language_rl)
    RelativeLayout languageRl;

    @BindView(R.id.channel_rl)
    RelativeLayout channelRl;

    SimpleChannelAdapter channelAdapter;
    PlayListController playList;
    Channel currentChannel;

    private ChannelBarFragment channelBarFragment;

    public LiveLandscapePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveLandscapePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveLandscapePlayerView(Context context) {
        super(context);
        initView(context);
    }

    private void refreshChannelAdapter() {
        // The adapter is refreshed only while the channel list panel is visible; a hidden list
        // keeps its old selection until a later refresh or setPlayList.
        if ( channelRl.getVisibility() == View.VISIBLE) {
            channelAdapter.setSelectedChannel(currentChannel);
            channelAdapter.notifyDataSetChanged();
        }
    }

    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent and then added as a child of this view;
        // ButterKnife binds against it, so the list and panel fields stay null until this method
        // has run.
        View v = inflater.inflate(R.layout.live_landscape_player_view, null);
        ButterKnife.bind(this, v);
        addView(v);
    }

    public void selectChannel(Channel channel) {
        // indexOf matches by equals; a channel that is not in the list gives -1 and is ignored.
        int position = playList.getItems().indexOf(channel);
        if (position >= 0) {
            selectChannelAt(position);
        }
    }

    public void playVideoItem(VideoItem videoItem) {
        // Non-live items are ignored, and live items are cast to Channel, so only Channel objects
        // may report the live type.
        if(videoItem.getVideoType() == VideoItem.TYPE_LIVE) {
            currentChannel = (Channel)videoItem;
            showChannelInfo(currentChannel);
            refreshChannelAdapter();
        }
    }


    public void showRemoteDevices(List<RemoteDevice> remoteDevices) {

        // A null or empty list leaves the devices already set on playerControl unchanged.
        if (remoteDevices != null) {
            if (remoteDevices.size() == 0) {
                return;
            }
            playerControl.setRemoteDevices(remoteDevices);
        }

    }

    public void setPlayList(List<VideoItem> items, VideoItem videoItem) {
        playList = new PlayListController(items, videoItem);
        currentChannel = (Channel) videoItem;
        // The double cast is unchecked, so every item passed in must be a Channel for the
        // adapter's reads to succeed.
        channelAdapter = new SimpleChannelAdapter(getContext(), (List<Channel>) (List<?>) playList.getItems());
        channelAdapter.setSelectedChannel(currentChannel);
        channelListView.setAdapter(channelAdapter);
    }

    @Override
    protected void updateProgress() {

        if (currentChannel != null) {
            currentChannel.getCurrentProgram();
        }
    }

    /**
     * select channel at this position
     */
    public void selectChannelAt(int position) {

        Channel tempChannel = (Channel) playList.getItems().get(position);
        // This is a reference comparison, so reselecting the current channel neither refreshes the
        // info nor restarts playback. An out-of-range position throws from get.
        if (currentChannel != tempChannel) {
            currentChannel = tempChannel;
            playList.setIndex(position);
            showChannelInfo(currentChannel);
            playerControl.playChannel(currentChannel);
        }
    }

    public void showChannelInfo(Channel channel) {
        Log.i(tag, "refreshChannelInfo  channel >> " + channel);
        if(channelBarFragment !=null){
            channelBarFragment.setChannel(channel);
        }
    }

    public void selectNextChannel() {
        Log.i(tag, "updateNextChannel>>");

        // Only the shown channel moves here; nothing is played until updateCurrentChannel runs.
        currentChannel = (Channel)playList.next();
        MessageManager.getInstance().getFragment().currentChannel = currentChannel;
        showChannelInfo(currentChannel);

    }

    public void selectPreviousChannel() {
        Log.i(tag, "updateLastChannel>>");
        currentChannel = (Channel)playList.previous();
        MessageManager.getInstance().getFragment().currentChannel = currentChannel;
        showChannelInfo(currentChannel);
    }

    public void updateCurrentChannel() {

        // Resets the global current category to the all-channels category before replaying
        // currentChannel.
        HomeVariable.currentCategory = ChannelManager.getAllChannelsCategory();

        playerControl.playChannel(currentChannel);

    }

    public void notifyChannelBarChanged(){
        if(channelBarFragment!=null){
            channelBarFragment.updateTime();
        }
    }

    public Channel getSelectedChannel() {
        return currentChannel;
    }

    @OnTouch(R.id.channelListView)
    boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch to the ListView itself, so scrolling and selection
        // still work after show(5000) is called.
        show(5000);
        return false;
    }



    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if(visibility == View.VISIBLE) {
            showChannelInfo(currentChannel);
        }else if(languageListView != null && channelListView != null){
            languageRl.setVisibility(GONE);
            channelRl.setVisibility(GONE);
        }

    }

    public void setAudio(int audioId) {
        if (currentChannel == null) {
            return;
        }

        // Only a different id updates the channel and reaches playerControl; for example, with
        // current audio 2, a request for 2 does nothing.
        if (currentChannel.getCurAudioId() != audioId) {
            currentChannel.setCurAudioId(audioId);
            playerControl.changeAudio(currentChannel);
        }
    }

    public void setChannelBarFragment(ChannelBarFragment channelBarFragment){
        this.channelBarFragment = channelBarFragment;
    }

    public void setSubtitle(int subtitleId) {
        if (currentChannel == null) {
            return;
        }

        if (currentChannel.getCurSubtitleId() != subtitleId) {
            currentChannel.setCurSubtitleId(subtitleId);
            playerControl.changeSubtitle(currentChannel);
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.e(tag, "onAnimationStart");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.e(tag, "onAnimationEnd");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
