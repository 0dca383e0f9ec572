/*
 * Shows the player's remote devices as a list whose rows toggle on click; the share button sends
 * whichever rows are selected to the live fragment's shareToDevices and logs their names. The
 * device list is read in loadData from the player control taken in onCreate, and when it is not
 * null setupList hands that same list to the adapter, so row clicks toggle entries the adapter
 * also holds. D-pad keys move focus between the list, the share button and the dialog's title
 * column: up from the top row is swallowed, down from the last row goes to the button, up from the
 * button returns to the last row, and right goes back to the remembered title row.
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
import android.widget.Button;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.dialog.ChannelSettingDialog;
import com.soldedex.startv.live.AbstractPlayerView;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.live.adapter.ShareAdapter;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.widget.CustomerRecycleView;
import com.soldedex.startv.widget.MarqueeTextView;
import com.soldedex.startv.widget.StarTextView;

import java.util.ArrayList;
import java.util.List;

public class ChannelSettingShareFragment extends ChannelSettingBaseFragment implements RecyclerViewListener {
    private Context context;
    private View rootView;
    private CustomerRecycleView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShareAdapter shareAdapter;
    private List<RemoteDevice> devices;
    private Button shareButton;
    private StarTextView emptyText;

    private AbstractPlayerView.IPlayerControl playerControl;

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        rootView = layoutInflater.inflate(R.layout.channel_setting_share_fragment, viewGroup, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.share_recycler_view);
        shareButton = (Button) rootView.findViewById(R.id.share_btn);
        emptyText = (StarTextView) rootView.findViewById(R.id.share_empty_txt);
        //屏蔽播放时分享窗口下方按钮滚动溢出
        shareButton.setNextFocusDownId(shareButton.getId());
        shareButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Each press is handled once and the key release is ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP: {
                            // getChildAt indexes the views currently attached, not adapter
                            // positions, so itemCount - 1 names the last row only while every row
                            // is laid out; when that child is missing the key falls through to
                            // return false and the default focus search acts.
                            View lastRow = recyclerView.getChildAt(shareAdapter.getItemCount() - 1);
                            if (lastRow != null) {
                                lastRow.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share call goes out even when nothing is selected; only the analytics event
                // below is limited to a non-empty selection.
                MessageManager.getInstance().getFragment().shareToDevices(shareAdapter.getSelectedDevices());
                List<RemoteDevice> selectedDevices = shareAdapter.getSelectedDevices();
                if (selectedDevices.size() > 0) {
                    String deviceNames = "";
                    for (int i = 0; i < selectedDevices.size(); i++) {
                        // Names are joined with a trailing space, so devices "A" and "B" give "A B
                        // " as the DeviceName parameter.
                        deviceNames = deviceNames + selectedDevices.get(i).getName() + " ";
                    }
                    FAHelp.getInstance().logEventWithParam("Live_Share_Play", "DeviceName", deviceNames);
                }
            }
        });
        shareButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                // Gaining focus turns the button text white and losing it restores the normal text
                // color.
                if (hasfocus) {
                    shareButton.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    shareButton.setTextColor(context.getResources().getColor(R.color.normal_text_color));
                }
            }
        });
    }

    @Override
    protected void setupList() {
        layoutManager = new LinearLayoutManager(context);
        // The adapter gets the devices field as loadData left it; a null list goes in as an empty
        // one, because the adapter iterates it without a check.
        shareAdapter = new ShareAdapter(AppUtil.getAppContext(), devices != null ? devices : new ArrayList<RemoteDevice>());
        setupRecyclerView(recyclerView, layoutManager, new MItemDecoration(), new ShareOnScrollListener(), shareAdapter);
    }

    @Override
    protected void registerListener() {
        // Registering this fragment with the adapter routes row clicks, focus changes and keys to
        // onItemClick, onItemFocusChange and onItemKey below.
        shareAdapter.setListener(this);
    }

    @Override
    protected void loadData() {
        devices = playerControl.getRemoteDevices();
        // Null and empty results both hide the share button and show the empty message; a
        // non-empty result leaves both views as the layout set them.
        if (devices == null || devices.size() == 0) {
            shareButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // playerControl is fetched once per fragment creation, and loadData calls it without a
        // null check, so it must be set before loadData runs.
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
            // Every row, including the last, gets the same bottom gap taken from the dp_20
            // dimension.
            outRect.bottom = (int) context.getResources().getDimension(R.dimen.dp_20);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int position, View view) {
        // The position indexes devices directly, the list given to the adapter;
        // notifyDataSetChanged then rebinds every row so the toggled state can show.
        devices.get(position).toggle();
        shareAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, int position, View view, boolean hasfocus) {
        if (view != null) {
            if (hasfocus) {
                // A focused row gets the focused background, a running marquee through
                // setSelected(true) and white text; losing focus reverses all three.
                view.findViewById(R.id.share_item_root).setBackgroundResource(R.drawable.list_item_bg_focused);
                ((MarqueeTextView) view.findViewById(R.id.device_name_txt)).setSelected(true);
                ((MarqueeTextView) view.findViewById(R.id.device_name_txt)).setTextColor(context.getResources().getColor(R.color.white));

            } else {
                view.findViewById(R.id.share_item_root).setBackgroundResource(R.color.list_item_bg);
                ((MarqueeTextView) view.findViewById(R.id.device_name_txt)).setSelected(false);
                ((MarqueeTextView) view.findViewById(R.id.device_name_txt)).setTextColor(context.getResources().getColor(R.color.normal_text_color));
            }
        }
    }

    @Override
    public boolean onItemKey(RecyclerView.ViewHolder viewHolder, int position, View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //第一项,上键无事件
            if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            }
            // On the last row, down points the next-focus-down target at the share button and
            // still returns false, so the framework's own focus move lands on it.
            if (position == shareAdapter.getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                view.setNextFocusDownId(shareButton.getId());
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right leaves the list for the title column: title rows are made unfocusable, the
                // content stays visible, and only the remembered title row is made focusable again
                // and focused, so focus cannot land on another title. With no remembered row the
                // key is not consumed.
                final View lastSelectedView = ChannelSettingDialog.getInstance().getTitleFragment()
                        .getCurrentView();
                if (lastSelectedView != null) {
                    ChannelSettingDialog.getInstance().getTitleFragment().setItemsFocusable(false);
                    ChannelSettingDialog.getInstance().setContentVisible(true);
                    lastSelectedView.setFocusable(true);
                    lastSelectedView.requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void focusSelected() {
        // The first attached row is focused only when the adapter exists, the list has rows and
        // that child is laid out; if any guard fails nothing is focused and Live_Show_Share is not
        // logged.
        if (shareAdapter != null) {
            if (recyclerView == null) {
                return;
            }
            if (shareAdapter.getItemCount() == 0) {
                return;
            }
            if (recyclerView.getChildAt(0) == null) {
                return;
            }
            recyclerView.getChildAt(0).requestFocus();
            FAHelp.getInstance().logEvent("Live_Show_Share");
        }

    }

    private class ShareOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }
}
