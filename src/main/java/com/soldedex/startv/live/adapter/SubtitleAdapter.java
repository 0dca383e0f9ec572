/*
 * Shows a radio list of a channel's subtitles headed by an extra "off" row, so list position p
 * shows subtitle p - 1 for every p above 0. Which radio is checked depends on two fields together.
 * With subtitles enabled, the row whose subtitle id equals selectedId is checked; with them
 * disabled, only the off row is. Both setters redraw every row. Rows pass click, focus and key
 * events to the listener from setListener, which must be set before any row receives them.
 */
package com.soldedex.startv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Subtitle;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.List;

public class SubtitleAdapter extends RecyclerView.Adapter {
    LayoutInflater inflater;
    Context context;
    List<Subtitle> subtitles;
    private RecyclerViewListener listener;
    boolean subtitleEnabled = true;
    /**
     * Starts at 0 until setSelectedId is called.
     */
    int selectedId;

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {

        RadioButton radio;
        MarqueeTextView nameText;

        public SubtitleHolder(View view) {
            super(view);
            radio = (RadioButton) view.findViewById(R.id.radio);
            nameText = (MarqueeTextView) view.findViewById(R.id.subtitle_name_txt);
        }
    }

    // Appends the subtitle id when several subtitles share a language
    private void bindName(SubtitleHolder holder, Subtitle subtitle) {
        // The count includes the subtitle itself, so a value above 1 means another subtitle shares
        // its language. For example, two subtitles in one language with ids 3 and 7 read "name
        // (3)" and "name (7)". Each bind scans the whole list, and the bound subtitle's language
        // must be non-null.
        int dupCount = 0;
        for (Subtitle sub : subtitles) {
            if (subtitle.getLanguage().equals(sub.getLanguage())) {
                dupCount++;
            }
        }
        String name = AppUtil.getDisplayLanguage(context, subtitle.getLanguage());
        if (dupCount > 1) {
            holder.nameText.setText(name + " (" + subtitle.getSubtitleId() + ")");
        } else {
            holder.nameText.setText(name);
        }
    }

    public SubtitleAdapter(Context context, List<Subtitle> subtitles) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.subtitles = subtitles;
    }

    private void bindListeners(final SubtitleHolder holder, final int position) {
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

    public SubtitleHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.subtitle_item, parent,
                false);
        return new SubtitleHolder(view);
    }

    // One extra row at position 0 for the "off" entry
    @Override
    public int getItemCount() {
        // An empty or null list gives 0 rows, so the off row never appears on its own.
        if (subtitles != null && subtitles.size() > 0)
            return subtitles.size() + 1;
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

    /**
     * Example: with subtitles of ids 3 and 5, selectedId 5 and subtitles enabled, position 0 (off)
     * is unchecked, position 1 (id 3) is unchecked and position 2 (id 5) is checked.
     */
    public void bindView(SubtitleHolder holder, int position) {
        if (position > 0) {
            Subtitle subtitle = subtitles.get(position - 1);
            if (subtitleEnabled && subtitle.getSubtitleId() == selectedId) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
            bindName(holder, subtitle);
        } else {
            // The off row is checked exactly when subtitles are disabled, whatever selectedId
            // holds.
            if (subtitleEnabled) {
                holder.radio.setChecked(false);
            } else {
                holder.radio.setChecked(true);
            }
            holder.nameText.setText(R.string.subtitle_setting_off);
        }
        bindListeners(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((SubtitleHolder) holder,
                position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Redraws all rows, since the off row and the selected subtitle row change together.
     */
    public void setSubtitleEnabled(boolean subtitleEnabled) {
        this.subtitleEnabled = subtitleEnabled;
        notifyDataSetChanged();
    }

    public boolean isSubtitleEnabled() {
        return subtitleEnabled;
    }
}
