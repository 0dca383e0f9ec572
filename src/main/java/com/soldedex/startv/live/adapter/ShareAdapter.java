/*
 * Lists remote devices as rows with a checkbox and a scrolling name, for choosing which devices to
 * share with. On construction every device is marked unselected. The caller's list is then sorted
 * in place: names starting with "HMC" come first, then "Box", then the rest, with the adapter
 * itself acting as the comparator. Rows pass click, focus and key events to a listener set through
 * setListener. getSelectedDevices collects the devices whose selected flag is set, so selection
 * lives on the device objects themselves.
 */
package com.soldedex.startv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.RemoteDevice;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter implements Comparator<RemoteDevice> {

    private RecyclerViewListener listener;
    LayoutInflater inflater;
    Context context;
    List<RemoteDevice> devices;

    public static class ShareHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        MarqueeTextView nameText;

        public ShareHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            nameText = (MarqueeTextView) view.findViewById(R.id.device_name_txt);
        }
    }

    /**
     * devices must be non-null, because selectAll iterates it without a check. The reset runs on
     * the caller's objects, so it clears any selection they carried before.
     */
    public ShareAdapter(Context context, List<RemoteDevice> devices) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.devices = devices;
        selectAll(false);
        sortDevices();
    }

    private void sortDevices() {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // Collections.sort is stable, so devices of the same rank keep their given order. For
        // example, [Box1, TV, HMC2] becomes [HMC2, Box1, TV].
        Collections.sort(devices, this);
    }

    /**
     * listener must be set through setListener before a row is clicked, focused or gets a key. The
     * position passed on is the one from the latest bind.
     */
    private void bindListeners(final ShareHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position, v);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(holder, position, v, hasFocus);
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener.onItemKey(holder, position, v, keyCode, event);
            }
        });
    }

    @Override
    public int compare(RemoteDevice lhs, RemoteDevice rhs) {
        return compareDevices(lhs, rhs);
    }

    // "HMC" devices first, then "Box" devices
    public int compareDevices(RemoteDevice lhs, RemoteDevice rhs) {
        // Two names with the same prefix, or with neither, compare equal. getName must be non-null.
        if (lhs.getName().startsWith("HMC")) {
            return rhs.getName().startsWith("HMC") ? 0 : -1;
        } else if (rhs.getName().startsWith("HMC")) {
            return 1;
        } else if (lhs.getName().startsWith("Box")) {
            return rhs.getName().startsWith("Box") ? 0 : -1;
        } else if (rhs.getName().startsWith("Box")) {
            return 1;
        } else {
            return 0;
        }
    }

    public ShareHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.share_device_item, parent,
                false);
        return new ShareHolder(view);
    }

    /**
     * Returns a new list in display order, which is empty when nothing is selected.
     */
    public List<RemoteDevice> getSelectedDevices() {
        List<RemoteDevice> selectedDevices = new ArrayList<RemoteDevice>();
        for(RemoteDevice device : devices) {
            if (device.isSelected()) {
                selectedDevices.add(device);
            }
        }
        return selectedDevices;
    }

    @Override
    public int getItemCount() {
        if (devices != null)
            return devices.size();
        else
            return 0;
    }

    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void bindView(ShareHolder holder, int position) {
        RemoteDevice device = devices.get(position);
        holder.nameText.setText(device.getName());
        // The checkbox mirrors the device flag at bind time, so changing the flag needs a rebind
        // before the box changes.
        holder.checkBox.setChecked(device.isSelected());
        bindListeners(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((ShareHolder) holder,
                position);
    }

    /**
     * Changes only the device objects and does not notify the RecyclerView.
     */
    public void selectAll(boolean selected) {
        for(RemoteDevice device : devices) {
            device.setSelected(selected);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }
}
