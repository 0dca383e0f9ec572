/*
 * Lists device activity reported as ResourceInfo.StateInfo entries, one row per entry, ordered by
 * the adapter itself acting as the Comparator. The list is sorted in place in the constructor, and
 * again in setStates before the redraw, so callers see their own list reordered. A row whose state
 * is 1 gets a title built from the client name, a label for its service type and, when
 * ChannelManager finds the channel, that channel's number and name. Other rows are blanked and get
 * no listeners. setItemSelected turns marquee scrolling and selection on or off for the row the
 * owner has focused.
 */
package com.soldedex.startv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.gateway.protocol.ResourceInfo;
import com.soldedex.gateway.protocol.ServiceType;
import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.NetworkUtil;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesMonitorAdapter extends RecyclerView.Adapter implements Comparator<ResourceInfo.StateInfo> {

    /**
     * Used to read string resources and the local IP address for sorting.
     */
    private Context context;
    /**
     * Sorted in place; a null list gives zero rows.
     */
    private List<ResourceInfo.StateInfo> states;
    /**
     * Supplied at construction and called directly by every row handler.
     */
    private RecyclerViewListener listener;

    public DevicesMonitorAdapter(Context context, List<ResourceInfo.StateInfo> states, RecyclerViewListener listener) {
        this.context = context;
        this.states = states;
        this.listener = listener;
        sortStates();
    }

    private void sortStates() {
        // A null or empty list is left as it is.
        if (states != null && !states.isEmpty()) {
            Collections.sort(states, this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((DevicesMonitorAdapterViewHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        if (states != null) {
            return states.size();
        }
        return 0;
    }

    public DevicesMonitorAdapterViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.devices_monitor_menu_item, parent, false);
        return new DevicesMonitorAdapterViewHolder(view);
    }


    public void bindViewHolder(final DevicesMonitorAdapterViewHolder holder, final int position) {
        if (states == null || states.size() == 0) {
            return;
        }

        if (position < 0 || position > states.size()) {
            return;
        }

        ResourceInfo.StateInfo stateInfo = states.get(position);
        // Rows whose status is not 1 get no text and no listeners on this bind, whatever a row
        // bound earlier to this holder left.
        if (stateInfo == null || stateInfo.state != 1) {
            holder.titleView.setText("");
            holder.rootView.setOnClickListener(null);
            holder.rootView.setOnFocusChangeListener(null);
            holder.rootView.setOnKeyListener(null);
            return;
        }

        // The title starts empty. A service type outside the four cases adds nothing, so only the
        // channel part, if any, is shown, and it begins with "_". For example, LIVE_PLAY from
        // client "TV1" on channel 5 "News" gives "TV1_" + watching_live text + "_5_News".
        String title = "";
        Channel channel = ChannelManager.findChannel(stateInfo.netId, stateInfo.tsId,
                stateInfo.serviceId);
        ServiceType serviceType = ServiceType.fromValue(stateInfo.getServiceType());
        switch (serviceType) {
            case LIVE_PLAY:
                title += stateInfo.getClientName() + "_" + context.getResources().getString(R.string.watching_live);
                break;
            case LIVE_RECORD:
            // Recording and time shift share the record label.
            case LIVE_TIME_SHIFT:
                title += stateInfo.getClientName() + "_" + context.getResources().getString(R.string.record);
                break;
            case DELIVERY:
                title += stateInfo.getClientName() + "_" + context.getResources().getString(R.string.downloading_resource);
                break;
            default:
        }

        if (channel != null) {
            title = title + "_" + channel.getNumber() + "_" + channel.getName();
        }

        // Marquee starts off for every freshly bound row; setItemSelected turns it on for the
        // selected one.
        holder.titleView.setMarquee(false);
        holder.titleView.setText(title);

        bindListeners(holder, position);
    }

    /**
     * The owner calls this when selection changes. Selection and marquee are switched together
     * because a TextView marquee scrolls only while the view is selected.
     */
    public void setItemSelected(final DevicesMonitorAdapterViewHolder holder, final boolean isSelected) {
        holder.titleView.setMarquee(isSelected);
        holder.titleView.setSelected(isSelected);
    }

    /**
     * Sorts the new list in place before notifying, so rows are drawn in the new order.
     */
    public void setStates(List<ResourceInfo.StateInfo> states) {
        this.states = states;
        sortStates();
        notifyDataSetChanged();
    }

    /**
     * Each handler keeps the position of this bind, which is what the listener receives.
     */
    private void bindListeners(final DevicesMonitorAdapterViewHolder holder, final int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position, v);
            }
        });
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(holder, position, v, hasFocus);
            }
        });
        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener.onItemKey(holder, position, v, keyCode, event);
            }
        });
    }

    /**
     * Looks up the title view once, when the row is inflated; rootView is the whole item view and
     * takes the listeners.
     */
    public static class DevicesMonitorAdapterViewHolder extends RecyclerView.ViewHolder {
        MarqueeTextView titleView;
        View rootView;

        public DevicesMonitorAdapterViewHolder(View itemView) {
            super(itemView);
            titleView = (MarqueeTextView) itemView.findViewById(R.id.device_name);
            rootView = itemView;
        }
    }

    /**
     * Hands off to compareStates so the same rule can also be called directly.
     */
    @Override
    public int compare(ResourceInfo.StateInfo lhs, ResourceInfo.StateInfo rhs) {
        return compareStates(lhs, rhs);
    }

    // Higher state first; entries of this device's own address are moved to the front
    public int compareStates(ResourceInfo.StateInfo lhs, ResourceInfo.StateInfo rhs) {
        int state = -1;

        // Tests are tried in order. lhs goes first (-1) when its state is higher or its client IP
        // passes the == test against the local IP. Otherwise rhs goes first (1) on the mirror
        // test, and anything else gives 0. States 1 and 0 give -1, and 0 and 1 give 1. An lhs that
        // passes the local test gives -1 even when rhs has the higher state.
        if (lhs.getState() > rhs.getState() || lhs.getClientIp() == NetworkUtil.getLocalIp(context)) {
            state = -1;
        } else if (lhs.getState() < rhs.getState() || rhs.getClientIp() == NetworkUtil.getLocalIp(context)) {
            state = 1;
        } else {
            state = 0;
        }

        return state;
    }
}
