/*
 * Supplies the rows of a settings title list to a RecyclerView. Each row shows an icon and a name
 * from a SettingsTitle. Each row passes its click, focus and key events to one
 * RecyclerViewListener, together with the holder and the position it was bound at. The list is
 * held by reference and read again on each count or bind. updateState lets the caller restyle a
 * bound row to its normal, focused or selected look. The listener comes in through the
 * constructor, so it is in place before any row is bound.
 */
package com.soldedex.startv.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.SettingsTitle;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.StarTextView;
import com.soldedex.startv.widget.StarTypeface;

import java.util.List;

public class SettingsTitleAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. It may be null, in which case getItemCount reports 0 and
     * bindView does nothing.
     */
    private List<SettingsTitle> titles;
    private Context context;
    private RecyclerViewListener listener;

    /**
     * Looks up the icon and title views once per inflated row, so binding only has to set their
     * content.
     */
    public static class SettingsTitleViewHolder extends
            RecyclerView.ViewHolder {
        ImageView icon;
        StarTextView title;
        View rootView;

        public SettingsTitleViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (StarTextView) itemView.findViewById(R.id.title);
            rootView = itemView;
        }
    }

    public SettingsTitleAdapter(Context context, List<SettingsTitle> titles, RecyclerViewListener listener) {
        this.context = context;
        setTitles(titles);
        this.listener = listener;
    }

    /**
     * Each bind replaces the row's three listeners, so a callback reports the position from the
     * latest bind. A row recycled to another position reports the new one.
     */
    private void bindListeners(final SettingsTitleViewHolder holder, final int position) {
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
     * The view type is not used. Inflation uses the application context rather than the adapter's context.
     */
    public SettingsTitleViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(AppUtil.getAppContext());
        View view = layoutInflater.inflate(R.layout.view_setting_item, parent,
                false);
        return new SettingsTitleViewHolder(view);
    }

    public void bindView(SettingsTitleViewHolder holder, int position) {
        if (titles == null || titles.size() == 0)
            return;
        if (position < 0 || position > titles.size())
            return;
        SettingsTitle entity = titles.get(position);
        // Binding sets only the normal icon and leaves the text colour and typeface from whatever
        // state was applied before. A caller that restyles rows must call updateState again after
        // a rebind.
        holder.icon.setImageResource(entity.getNormalIcon());
        holder.title.setText(entity.getName());
        bindListeners(holder, position);
    }

    // state: 0 normal, 1 focused, 2 selected
    public void updateState(SettingsTitleViewHolder holder, int position, int state) {
        // There is no bounds check here, so position must index titles. Any state other than 0, 1
        // or 2 leaves the row as it is.
        SettingsTitle entity = titles.get(position);
        switch (state) {
            case 0:
                holder.icon.setImageResource(entity.getNormalIcon());
                holder.title.setTextColor(context.getResources().getColor(R.color.setting_text));
                holder.title.setTypeface(StarTypeface.TYPEFACE_ROBOTO_REGULAR);
                break;
            case 1:
                holder.icon.setImageResource(entity.getFocusedIcon());
                holder.title.setTextColor(context.getResources().getColor(R.color.channel_item_selected_color));
                holder.title.setTypeface(StarTypeface.TYPEFACE_ROBOTO_MEDIUM);
                break;
            case 2:
                holder.icon.setImageResource(entity.getSelectedIcon());
                holder.title.setTextColor(context.getResources().getColor(R.color.white));
                holder.title.setTypeface(StarTypeface.TYPEFACE_ROBOTO_MEDIUM);
                break;
        }
    }

    /**
     * Does not notify the RecyclerView, so a caller that replaces the list must call a notify
     * method for the rows to update.
     */
    public void setTitles(List<SettingsTitle> titles) {
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        if (titles != null)
            return titles.size();
        else
            return 0;
    }

    /**
     * The position doubles as the item id, so an id follows its row slot rather than a particular
     * title.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((SettingsTitleViewHolder) holder,
                position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }
}
