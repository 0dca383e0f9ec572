package com.soldedex.startv.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.gateway.GatewayService;
import com.soldedex.gateway.protocol.CardRate;
import com.soldedex.gateway.protocol.DecoderInfo;
import com.soldedex.gateway.protocol.Device;
import com.soldedex.gateway.protocol.PlayInfo;
import com.soldedex.gateway.protocol.RecordInfo;
import com.soldedex.gateway.protocol.RemotePlayRecord;
import com.soldedex.gateway.protocol.RemotePlayService;
import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.RouterInfo;
import com.soldedex.gateway.protocol.TimeInfo;
import com.soldedex.startv.R;
import com.soldedex.startv.activity.HomeActivity;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.application.StarApplication;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.ChannelCurrentAudioSubtitle;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.bean.VideoItem;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.dao.PlayRecordDao;
import com.soldedex.startv.dialog.ChannelSettingDialog;
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.AbstractPlayerView;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.live.EpgMenuDialog;
import com.soldedex.startv.live.LiveLandscapePlayerView;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.player.HmcPlayer;
import com.soldedex.startv.player.IPlayer;
import com.soldedex.startv.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-playback screen hosted by HomeActivity. It plays channels through HmcPlayer on its two
 * surfaces, holds the play list in LiveLandscapePlayerView, shows the channel bar and the password
 * entry for locked channels, and opens the EPG menu and the channel-setting dialog. Other screens
 * reach it through MessageManager.getFragment().
 */
public class ChannelLiveFragment extends BaseFragment implements HomeActivity.OnBackPressedListener,
        AbstractPlayerView.IPlayerControl, IPlayer.Listener, LivePwdFragment.PwdEditOnKeyListener {

    public static final String TAG = ChannelLiveFragment.class.getSimpleName();

    /**
     * Sent by ContentService after the channel data in the database changed.
     */
    private static final String ACTION_CONTENT_UPDATE = "com.soldedex.content.update";

    private static final int BAR_SHOW_TIME = 5000;
    private static final int NUMBER_INPUT_DELAY = 2000;
    private static final int NUMBER_MAX_DIGITS = 4;

    /**
     * The channel the player was last asked for. LiveLandscapePlayerView also writes it while the
     * selection moves with channel up/down.
     */
    public Channel currentChannel;

    /**
     * Set before SettingsActivity opens from the menu; on return the menu goes back to All
     * Channels.
     */
    public boolean categoryReset;

    public ChannelUpdateListener channelListener = new ChannelUpdateListener() {
        @Override
        public void onChannelUpdated(Channel channel) {
            playerView.showChannelInfo(channel);
        }
    };

    public SubtitleChangeListener subtitleChangeListener = new SubtitleChangeListener() {
        @Override
        public void onSubtitleChanged(Channel channel) {
            playerView.showChannelInfo(channel);
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GatewayManager gatewayManager = GatewayManager.getInstance();

    private HmcPlayer hmcPlayer;
    private LiveLandscapePlayerView playerView;
    private ChannelBarFragment channelBarFragment;
    private LivePwdFragment pwdFragment;

    private List<VideoItem> channels = new ArrayList<>();
    private List<RemoteDevice> remoteDevices = new ArrayList<>();
    private final StringBuilder numberInput = new StringBuilder();
    /**
     * Set when an overlay took the BACK key-down, so the BACK that follows does not count toward
     * the double-press exit.
     */
    private boolean backHandled;

    private final Runnable numberRunnable = new Runnable() {
        @Override
        public void run() {
            playChannelByNumber();
        }
    };

    private final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            StarApplication.currentTime = (int) (System.currentTimeMillis() / 1000);
            playerView.notifyChannelBarChanged();
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "content update");
            loadPlayList();
            if (HomeVariable.currentChannel == null) {
                playLastChannel();
            }
        }
    };

    public interface ChannelUpdateListener {
        void onChannelUpdated(Channel channel);
    }

    public interface SubtitleChangeListener {
        void onSubtitleChanged(Channel channel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstanceAttached(getActivity(), this);
        StarApplication.currentTime = (int) (System.currentTimeMillis() / 1000);
        hmcPlayer = new HmcPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_live, container, false);
        SurfaceView videoSurface = (SurfaceView) view.findViewById(R.id.live_video_surface);
        SurfaceView subtitleSurface = (SurfaceView) view.findViewById(R.id.live_subtitle_surface);
        // The subtitle surface is drawn above the video surface.
        subtitleSurface.setZOrderMediaOverlay(true);
        hmcPlayer.setVideoSurface(videoSurface);
        hmcPlayer.setSubtitleSurface(subtitleSurface);

        playerView = (LiveLandscapePlayerView) view.findViewById(R.id.live_player_view);
        playerView.setPlayerControl(this);

        channelBarFragment = new ChannelBarFragment(getActivity());
        playerView.setChannelBarFragment(channelBarFragment);
        // Added at once: the first channel is played before a posted commit would run, and
        // showTimed shows the bar only once it is added.
        getChildFragmentManager().beginTransaction()
                .add(R.id.live_channel_bar_container, channelBarFragment, ChannelBarFragment.class.getSimpleName())
                .hide(channelBarFragment)
                .commitNowAllowingStateLoss();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hmcPlayer.setListener(this);
        gatewayManager.addActionListener(actionListener);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(contentReceiver, new IntentFilter(ACTION_CONTENT_UPDATE));
        loadPlayList();
        playLastChannel();
        requestRemoteDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (categoryReset) {
            categoryReset = false;
            HomeVariable.resetToAllChannels = true;
        }
        handler.removeCallbacks(clockRunnable);
        handler.post(clockRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(clockRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contentReceiver);
        gatewayManager.removeActionListener(actionListener);
        hmcPlayer.release();
    }

    /**
     * The play list is the All Channels category; the selection keeps the current channel.
     */
    private void loadPlayList() {
        Category allChannels = ChannelManager.getAllChannelsCategory();
        channels = allChannels == null ? new ArrayList<VideoItem>() : allChannels.getVideoItems();
        int index = currentChannel == null ? -1 : channels.indexOf(currentChannel);
        playerView.setPlayList(channels, index < 0 ? null : channels.get(index));
    }

    /**
     * Plays the channel saved under last_play_channel, or the first channel.
     */
    private void playLastChannel() {
        if (channels.isEmpty()) {
            return;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("last_play_channel", Context.MODE_PRIVATE);
        Channel last = ChannelManager.findChannel(prefs.getInt("netId", -1), prefs.getInt("tsId", -1),
                prefs.getInt("serviceId", -1));
        selectChannel(last != null && channels.contains(last) ? last : (Channel) channels.get(0));
    }

    public boolean isChannelListEmpty() {
        return channels.isEmpty();
    }

    /**
     * Returns false when the channel is the one already playing, so the caller does not switch.
     */
    public boolean updateCurrentChannel(Channel channel) {
        return channel != null && !MessageManager.getInstance().isSameChannel(HomeVariable.currentChannel, channel);
    }

    /**
     * Plays the play-list entry equal to the channel (same network, ts and service ids).
     */
    public void selectChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        if (!channels.contains(channel)) {
            loadPlayList();
        }
        playerView.selectChannel(channel);
    }

    public void switchAudio(int audioId) {
        playerView.setAudio(audioId);
    }

    /**
     * The subtitle pane calls this only for a changed id. Not through playerView.setSubtitle:
     * after Off the channel's id is -1 and reads back as its default subtitle, so that check
     * would drop a switch to the default one.
     */
    public void switchSubtitle(int subtitleId) {
        Channel channel = playerView.getSelectedChannel();
        if (channel != null) {
            channel.setCurSubtitleId(subtitleId);
            changeSubtitle(channel);
        }
    }

    public AbstractPlayerView.IPlayerControl getPlayerControl() {
        return this;
    }

    public void shareToDevices(List<RemoteDevice> devices) {
        if (currentChannel != null) {
            gatewayManager.playOnDevices(currentChannel, devices);
        }
    }

    // ---- IPlayerControl ----

    @Override
    public void playChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        Log.i(TAG, "playChannel " + channel.getNumber() + " " + channel.getName());
        currentChannel = channel;
        HomeVariable.currentChannel = channel;
        restoreAudioSubtitle(channel);
        savePlayRecord(channel);
        closePassword();
        if (channel.isLockedType()) {
            hmcPlayer.stopPlaying();
            showPassword();
        } else {
            // The bar shows its loading state until the player is prepared.
            channelBarFragment.showChannel(channel);
            hmcPlayer.play(channel);
        }
        showChannelBar();
    }

    @Override
    public void changeAudio(Channel channel) {
        gatewayManager.changeAudio(channel);
    }

    @Override
    public void changeSubtitle(Channel channel) {
        gatewayManager.changeSubtitle(channel);
    }

    @Override
    public List<RemoteDevice> getRemoteDevices() {
        return remoteDevices;
    }

    @Override
    public void setRemoteDevices(List<RemoteDevice> devices) {
        remoteDevices = devices;
    }

    /**
     * Turns subtitle display on or off.
     */
    @Override
    public void setSubtitleEnabled(boolean enabled) {
        hmcPlayer.setSubtitleEnabled(enabled);
    }

    /**
     * Applies the audio and subtitle kept for this channel by ChannelAudioSubtitleManager.
     */
    private void restoreAudioSubtitle(Channel channel) {
        try {
            ChannelCurrentAudioSubtitle saved = DbManager.getInstance(AppUtil.getAppContext()).getDaoSession()
                    .getChannelCurrentAudioSubtitleDao()
                    .queryEntity(channel.getNetworkId(), channel.getTsId(), channel.getServiceId());
            if (saved != null) {
                if (saved.getAudioId() != null && saved.getAudioId() != -1) {
                    channel.setCurAudioId(saved.getAudioId());
                }
                if (saved.getSubtitleId() != null && saved.getSubtitleId() != -1) {
                    channel.setCurSubtitleId(saved.getSubtitleId());
                } else if (saved.getSubtitleId() != null) {
                    // -1 is saved when the subtitles were turned off.
                    channel.setEnableSubtitle(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One history row per channel; playing it again moves it to the top (newest update time).
     */
    private void savePlayRecord(Channel channel) {
        try {
            PlayRecordDao dao = DbManager.getInstance(AppUtil.getAppContext()).getDaoSession().getPlayRecordDao();
            dao.deleteById(channel.getNetworkId(), channel.getTsId(), channel.getServiceId());
            dao.insert(new PlayRecord(null, channel.getChannelId(), PlayRecord.TYPE_LIVE, channel.getName(),
                    channel.getNumber(), channel.getNetworkId(), channel.getTsId(), channel.getServiceId(),
                    channel.getImageUri(), System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- channel bar ----

    private void showChannelBar() {
        channelBarFragment.showTimed(BAR_SHOW_TIME);
        // Runs the bar's open animation; the close animation needs it to have run.
        channelBarFragment.hideInfo();
    }

    // ---- password entry for locked channels ----

    private void showPassword() {
        pwdFragment = new LivePwdFragment();
        pwdFragment.setMode(0);
        pwdFragment.setHandler(handler);
        pwdFragment.setKeyListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.live_pwd_container, pwdFragment, LivePwdFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    private void closePassword() {
        if (pwdFragment != null) {
            getChildFragmentManager().beginTransaction().remove(pwdFragment).commitAllowingStateLoss();
            pwdFragment = null;
        }
    }

    @Override
    public void onPasswordComplete(int mode, String pwd) {
        gatewayManager.verifyPassword(mode, pwd);
    }

    private void onPasswordResult(int result) {
        if (pwdFragment == null) {
            return;
        }
        // The reply's sequence is the result: 0 means the password is right.
        if (result == 0) {
            closePassword();
            hmcPlayer.play(currentChannel);
        } else {
            pwdFragment.resetInput();
        }
    }

    // ---- remote devices ----

    private void requestRemoteDevices() {
        if (gatewayManager.isConnected()) {
            gatewayManager.requestRemoteDeviceList();
        }
    }

    private void onDevices(List<Device> devices) {
        List<RemoteDevice> list = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                list.add(new RemoteDevice(device));
            }
        }
        playerView.showRemoteDevices(list);
    }

    // ---- keys ----

    /**
     * Called by HomeActivity for every key before normal dispatch.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While the bar is up it gets every key; it takes BACK to close itself.
        if (channelBarFragment.showing && channelBarFragment.handleKey(event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backHandled = true;
                clearNumberInput();
            }
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits belong to the password entry while it is shown.
            if (pwdFragment != null) {
                return false;
            }
            inputNumber(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!isChannelListEmpty()) {
                    playerView.selectNextChannel();
                    playerView.updateCurrentChannel();
                }
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!isChannelListEmpty()) {
                    playerView.selectPreviousChannel();
                    playerView.updateCurrentChannel();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showEpgMenu();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showChannelSetting();
                return true;
            case KeyEvent.KEYCODE_INFO:
                if (currentChannel != null) {
                    playerView.showChannelInfo(currentChannel);
                    showChannelBar();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (backHandled) {
            backHandled = false;
            return true;
        }
        if (pwdFragment != null) {
            closePassword();
            return true;
        }
        if (channelBarFragment.showing) {
            channelBarFragment.dismiss();
            clearNumberInput();
            return true;
        }
        return false;
    }

    private void showEpgMenu() {
        EpgMenuDialog dialog = EpgMenuDialog.getInstance();
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), "EpgMenuDialog");
        }
    }

    private void showChannelSetting() {
        // The setting panes read the current channel's audio and subtitle lists.
        if (HomeVariable.currentChannel == null) {
            return;
        }
        requestRemoteDevices();
        ChannelSettingDialog dialog = ChannelSettingDialog.getInstance();
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), "ChannelSettingDialog");
        }
    }

    private void inputNumber(int digit) {
        numberInput.append(digit);
        channelBarFragment.showNumber(numberInput.toString());
        showChannelBar();
        handler.removeCallbacks(numberRunnable);
        if (numberInput.length() >= NUMBER_MAX_DIGITS) {
            playChannelByNumber();
        } else {
            handler.postDelayed(numberRunnable, NUMBER_INPUT_DELAY);
        }
    }

    private void clearNumberInput() {
        handler.removeCallbacks(numberRunnable);
        numberInput.setLength(0);
    }

    /**
     * Plays the first channel with the typed number; with none, the bar shows the current channel
     * again.
     */
    private void playChannelByNumber() {
        if (numberInput.length() == 0) {
            return;
        }
        int number = Integer.parseInt(numberInput.toString());
        clearNumberInput();
        List<Channel> found = ChannelManager.getChannelsByNumber(number);
        if (!found.isEmpty() && updateCurrentChannel(found.get(0))) {
            selectChannel(found.get(0));
        } else {
            playerView.showChannelInfo(currentChannel);
        }
    }

    // ---- IPlayer.Listener (may be called off the main thread) ----

    @Override
    public void onBufferingUpdate(IPlayer player, int percent) {
    }

    @Override
    public void onCompletion(IPlayer player) {
        Log.i(TAG, "onCompletion");
    }

    /**
     * what is an ijk error or one of HmcPlayer's 8xx gateway codes. The bar leaves the loading
     * state and shows the channel again.
     */
    @Override
    public void onError(IPlayer player, final int what, int extra) {
        Log.e(TAG, "onError what = " + what + " extra = " + extra);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentChannel != null) {
                    playerView.showChannelInfo(currentChannel);
                }
                // 808: the gateway connected; its device list can now be asked for.
                if (what == 808) {
                    requestRemoteDevices();
                }
            }
        });
    }

    @Override
    public void onPrepared(IPlayer player) {
        Log.i(TAG, "onPrepared");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentChannel != null) {
                    playerView.showChannelInfo(currentChannel);
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(IPlayer player, int width, int height, int sar_num, int sar_den) {
    }

    /**
     * Gateway replies this screen needs: the password check and the remote device list.
     */
    private final GatewayService.ActionListener actionListener = new GatewayService.ActionListener() {
        @Override
        public void onExitPlay(int uid) {
        }

        @Override
        public void onPlayService(int uid, PlayInfo packet) {
        }

        @Override
        public void onPlayRecord(int uid, RecordInfo packet) {
        }

        @Override
        public void onChangeAudio(int uid, PlayInfo packet) {
        }

        @Override
        public void onChangeSubtitle(int uid, PlayInfo packet) {
        }

        @Override
        public void onVerifyPassword(final int uid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPasswordResult(uid);
                }
            });
        }

        @Override
        public void onResourceInfo(int uid, ResourceInfo packet) {
        }

        @Override
        public void onRouterInfo(int uid, RouterInfo packet) {
        }

        @Override
        public void onDeviceList(int uid, final List<Device> devices) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDevices(devices);
                }
            });
        }

        @Override
        public void onRemotePlayService(int uid, RemotePlayService packet) {
        }

        @Override
        public void onRemotePlayRecord(int uid, RemotePlayRecord packet) {
        }

        @Override
        public void onCardRate(int uid, CardRate packet) {
        }

        @Override
        public void onDecoderInfo(int uid, DecoderInfo packet) {
        }

        @Override
        public void onTimeInfo(int uid, TimeInfo packet) {
        }
    };
}
