/*
 * Shows the gateway's resource states as a list on the settings screen. createView binds the
 * views; if the gateway is connected it requests resource info and shows a spinner, otherwise it
 * shows the error layout at once. onResourceInfo stores the result and posts a debounced message
 * to updateHandler. The handler builds or refreshes the DevicesMonitorAdapter, or shows the error
 * layout when no states come back. The fragment is also its own row listener: it styles rows on
 * focus and stops D-pad focus at both ends before falling back to the base left-key handling.
 */
package com.soldedex.startv.live.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.soldedex.startv.gateway.GatewayManager;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.live.adapter.DevicesMonitorAdapter;
import com.soldedex.startv.widget.CircleProgressBar;
import com.soldedex.startv.widget.CustomerRecycleView;

import java.util.List;

public class SettingsDevicesMonitorFragment extends SettingsBaseFragment implements GatewayService.ActionListener, RecyclerViewListener {

    public static final String TAG = "SettingsDevicesMonitorFragment";
    private View rootView;
    /**************** View ***********************/
    private CustomerRecycleView recyclerView; // 建立连接列表
    private CircleProgressBar progressBar;
    private TextView messageText;
    private LinearLayout errorLayout;
    private View listContainer;


    private DevicesMonitorAdapter adapter;
    /**
     * Latest result from onResourceInfo, read later by updateHandler.
     */
    private ResourceInfo resourceInfo;

    private GatewayManager gatewayManager;

    /**
     * True between onResume and onPause; row focus styling is applied only while it is set.
     */
    private boolean resumed = false;

    private void bindViews() {
        listContainer = rootView.findViewById(R.id.re_ll_linear);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_network_error);
        messageText = (TextView) rootView.findViewById(R.id.tv_msg);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.pb_connecting);
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.rv_devices_monitor);
    }

    private void connectGateway() {
        gatewayManager = GatewayManager.getInstance();
        gatewayManager.addActionListener(this); // 添加网关监听, 在onDestroy中移除

        if (gatewayManager.isConnected()) {
            gatewayManager.requestResourceInfo();
            // 已连接则显示加载进度
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }else {
            // 未连接则显示失败页面
            progressBar.setVisibility(View.GONE);

            messageText.setVisibility(View.VISIBLE);

            errorLayout.setVisibility(View.VISIBLE);
            // No request is sent while disconnected, and the message text is shown along with the
            // error layout.
            listContainer.setVisibility(View.GONE);
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.settings_devices_monitor, container, false);
        bindViews();
        connectGateway();
        return rootView;
    }

    @Override
    protected void focusFirstItem() {
        // There is nothing to focus before a non-empty result has created the adapter, or when the
        // adapter holds no rows.
        if (adapter == null) {
            return;
        }

        if (adapter.getItemCount() == 0) {
            return;
        }

        // Child 0 is the top attached row.
        if (recyclerView.getChildAt(0) != null) {
            recyclerView.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onDeviceList(int status, List<Device> devices) {

    }

    @Override
    public void onResourceInfo(int status, ResourceInfo info) {
        resourceInfo = info;

        // Bursts of callbacks collapse into one update: each call cancels pending message 1 and
        // reposts it 200 ms later, so only the last stored resourceInfo is drawn.
        if (updateHandler != null) {
            updateHandler.removeMessages(1);
            updateHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public void onExitPlay(int status) {

    }

    @Override
    public void onRouterInfo(int status, RouterInfo info) {

    }

    @Override
    public void onPlayService(int status, PlayInfo playInfo) {

    }

    @Override
    public void onPlayRecord(int status, RecordInfo recordInfo) {

    }

    @Override
    public void onRemotePlayService(int status, RemotePlayService service) {

    }

    @Override
    public void onRemotePlayRecord(int status, RemotePlayRecord record) {

    }

    @Override
    public void onTimeInfo(int status, TimeInfo info) {

    }

    @Override
    public void onCardRate(int status, CardRate rate) {

    }

    @Override
    public void onDecoderInfo(int status, DecoderInfo decoderInfo) {

    }

    /**
     * A no-arg Handler uses the creating thread's looper, so the view changes below run there
     * rather than on the thread that delivers the gateway callback.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressBar.setVisibility(View.GONE);

                    //有数据时显示列表，否则显示失败页面
                    if (resourceInfo.getStates().size() > 0) {
                        // The first non-empty result creates the adapter and layout manager. Later
                        // results only swap in the new states and refocus the first row.
                        if (adapter == null) {
                            adapter = new DevicesMonitorAdapter(getActivity(), resourceInfo.getStates(), SettingsDevicesMonitorFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.setStates(resourceInfo.getStates());
                            focusFirstItem();
                        }
                        errorLayout.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    } else {
                        // An empty state list hides the message text, unlike the disconnected
                        // case, and shows the error layout without it.
                        messageText.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
            }
        }
    };

    @Override
    public void onVerifyPassword(int status) {

    }

    @Override
    public void onChangeAudio(int status, PlayInfo info) {

    }

    @Override
    public void onChangeSubtitle(int status, PlayInfo info) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the gateway and cancels any pending update before the adapter reference
        // is dropped.
        gatewayManager.removeActionListener(this);
        updateHandler.removeMessages(1);
        adapter = null;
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

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, View view) {

    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, int position, View view, boolean hasFocus) {
        if (view != null && resumed) {
            // The adapter restyles the row's contents while the background toggles between the
            // focus drawable and transparent.
            adapter.setItemSelected((DevicesMonitorAdapter.DevicesMonitorAdapterViewHolder) viewHolder, hasFocus);
            view.setBackgroundResource(hasFocus ? R.drawable.devices_monitor_item_focus : R.color.transparent);
        }
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder viewHolder, int position, View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consuming UP at the first row and DOWN at the last keeps focus inside the list.
            if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            }
            if (position == adapter.getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }

        }
        // Everything else, including ACTION_UP, goes to the base onKey, which turns DPAD_LEFT into
        // a jump to the title column.
        if (super.onKey(view, keyCode, event)) {
            return true;
        }

        return false;
    }

}
