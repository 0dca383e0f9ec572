/*
 * Shows play-history records in a RecyclerView, one row per PlayRecord with its number, name and
 * lock, favourite and scramble icons. onCreateViewHolder inflates a row into a
 * MyPlayRecordViewHolder, and onBindViewHolder fills it through bindTexts, bindStatusIcons and
 * bindListeners. The icons follow the Channel that ChannelManager finds for the record, and a tag
 * on the row layout records whether the record matches HomeVariable.currentChannel. Clicks, focus
 * changes and key presses go to the RecyclerViewListener, which setListener must supply before
 * rows get input. updateRecords swaps the list and redraws, while setRecords only swaps it.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.widget.ScrollTextView;
import com.soldedex.startv.widget.StarTextView;
import com.soldedex.startv.widget.StarTypeface;

import java.util.List;

public class MenuEpgHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and to load the typeface once.
     */
    private final Context context;
    /**
     * Loaded once in the constructor and applied to the number and name views on every bind, so a
     * recycled row never keeps another face.
     */
    private final Typeface typeface;
    /**
     * May be null, in which case getItemCount reports zero rows; replaced whole by setRecords or
     * updateRecords.
     */
    List<PlayRecord> records;
    /**
     * Receives every row event; it stays null until setListener is called.
     */
    private RecyclerViewListener listener;

    public MenuEpgHistoryAdapter(Context context, List<PlayRecord> records) {
        this.context = context;
        this.records = records;
        typeface = StarTypeface.getTypeface(this.context, StarTypeface.TYPEFACE_ROBOTO_REGULAR);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory this adapter uses.
        bindViewHolder((MyPlayRecordViewHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it follows the slot in the list rather than the record
        // in it.
        return i;
    }

    @Override
    public int getItemCount() {
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    public MyPlayRecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_epg_history_item, parent, false);
        return new MyPlayRecordViewHolder(view);
    }

    public void bindViewHolder(final MyPlayRecordViewHolder holder, int position) {
        // Binds nothing when the list is null or empty, so a request that arrives after the list
        // was cleared leaves the row as it was.
        if (records == null || records.size() == 0) {
            return;
        }
        PlayRecord record = records.get(position);
        bindTexts(holder, record);
        bindStatusIcons(holder, record);
        // Marks whether this record belongs to the channel currently playing
        holder.layout.setTag(R.id.isForward, MessageManager.getInstance().isSameChannelRecord(HomeVariable.currentChannel, record));
        // The typeface is set on each bind because a recycled holder may come from another list.
        holder.numberView.setTypeface(typeface);
        holder.nameView.setTypeface(typeface);
        // The tag stored without a key holds the position as a string, e.g. "3" for the fourth
        // row; the isForward flag above uses R.id.isForward as its key, so both tags live on the
        // same layout.
        holder.layout.setTag(String.valueOf(position));
        // Listeners are replaced on every bind, so a recycled row never reports to handlers left
        // by its previous record.
        bindListeners(holder);
    }

    /**
     * Must be called before any row can be clicked, focused or sent a key, because the handlers
     * call the listener directly.
     */
    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    private void bindListeners(final MyPlayRecordViewHolder holder) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the event happens, so the reported position is
                // current even if rows moved since the bind; RecyclerView gives NO_POSITION (-1)
                // while an update is pending.
                listener.onItemClick(holder, holder.getAdapterPosition(), v);
            }
        });

        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(holder, holder.getAdapterPosition(), v, hasFocus);
            }
        });

        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
              // Returning the listener's result lets it consume the key and stop the default focus
              // movement.
              return listener.onItemKey(holder, holder.getAdapterPosition(), v, keyCode, event);
            }
        });
    }

    private void bindTexts(final MyPlayRecordViewHolder holder, PlayRecord record) {
        holder.numberView.setText(record.getNumber());
        holder.nameView.setText(record.getName());
    }

    private void bindStatusIcons(final MyPlayRecordViewHolder holder, PlayRecord record) {
        // A channel matches on network, transport stream and service id. If no channel matches,
        // the three icons are hidden.
        Channel channel = ChannelManager.findChannel(record.getNetworkId(), record.getTsId(), record.getServiceId());
        // With a channel found, each icon follows its own flag; for example a locked, unliked,
        // scrambled channel shows the lock and scramble icons and hides the like icon.
        if (channel != null) {
            if (channel.isLockedType()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
            if (channel.isLike()) {
                holder.likeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.likeIcon.setVisibility(View.GONE);
            }
            if (channel.isScrambleType()) {
                holder.scrambleIcon.setVisibility(View.VISIBLE);
            } else {
                holder.scrambleIcon.setVisibility(View.GONE);
            }
        } else {
            holder.lockIcon.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.GONE);
            holder.scrambleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a notify call before the
     * rows show the new data.
     */
    public void setRecords(List<PlayRecord> records) {
        this.records = records;
    }

    /**
     * Replaces the list and redraws every row. An exception from notifyDataSetChanged, such as
     * RecyclerView refusing a notify during layout or scroll, is printed and swallowed, and the
     * new list stays in place.
     */
    public void updateRecords(List<PlayRecord> records) {
        this.records = records;
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once, when the row is inflated. rootView is the whole item view and
     * takes the listeners, while layout carries the two tags.
     */
    public static class MyPlayRecordViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final StarTextView numberView;
        private final ScrollTextView nameView;
        private final RelativeLayout layout;
        private final ImageView scrambleIcon;
        private final ImageView likeIcon;
        private final ImageView lockIcon;

        public MyPlayRecordViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.live_rl_channellist_item);
            numberView = (StarTextView) itemView.findViewById(R.id.live_star_tv_channellist_item_startvprognum);
            nameView = (ScrollTextView) itemView.findViewById(R.id.live_star_stv_channellist_item_programname);
            lockIcon = (ImageView) itemView.findViewById(R.id.lock_icon);
            likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
            scrambleIcon = (ImageView) itemView.findViewById(R.id.scramble_icon);
            rootView = itemView;
        }

    }
}
