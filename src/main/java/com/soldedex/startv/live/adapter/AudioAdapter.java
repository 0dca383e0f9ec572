/*
 * Lists audio tracks as radio-button rows and checks the row whose audio id equals
 * selectedAudioId. Each label is the track's display language from AppUtil, with the audio id
 * added when another track has the same language code. setSelectedAudioId redraws every row so
 * that only the matching one stays checked. Row events go to the RecyclerViewListener given by
 * setListener.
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
import com.soldedex.startv.bean.Audio;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.MarqueeTextView;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter {

    List<Audio> audios;
    LayoutInflater inflater;
    /**
     * Starts at 0, so until setSelectedAudioId is called a track whose id is 0 shows as checked.
     */
    int selectedAudioId;
    Context context;
    private RecyclerViewListener listener;

    public AudioAdapter(Context context, List<Audio> audios) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.audios = audios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AudioHolder) holder, position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        if (audios != null) {
            return audios.size();
        }
        return 0;
    }

    public AudioHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.audio_item, parent, false);
        return new AudioHolder(view);
    }

    /**
     * Redraws every row because the row checked before must be unchecked as well as the new one
     * checked.
     */
    public void setSelectedAudioId(int selectedAudioId) {
        this.selectedAudioId = selectedAudioId;
        notifyDataSetChanged();
    }

    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(AudioHolder holder, final int position) {
        final Audio audio = audios.get(position);
        RadioButton radioButton = holder.radioButton;
        // Set on every bind, so a recycled button never keeps the checked state of another track.
        radioButton.setChecked(audio.getAudioId() == selectedAudioId);
        bindAudioText(holder, audio);
        bindListeners(holder, position);
    }

    /**
     * Each handler keeps the position of this bind, which is what the listener receives, not a
     * position read at event time.
     */
    private void bindListeners(final AudioHolder holder, final int position) {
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

    private void bindAudioText(AudioHolder holder, Audio audio) {
        // Append the audio id when several tracks share the same language
        int sameLanguageCount = 0;
        // The count includes the track itself, so 1 means its language is unique. For language
        // codes eng, eng and fra, both eng rows count 2 and show their ids in brackets, e.g.
        // "<name> (2)", while the fra row counts 1 and shows only the name.
        for (Audio item : audios) {
            if (audio.getLanguage().equals(item.getLanguage())) {
                sameLanguageCount++;
            }
        }
        String language = AppUtil.getDisplayLanguage(context, audio.getLanguage());

        if (sameLanguageCount > 1) {
            holder.textView.setText(language + " (" + audio.getAudioId() + ")");
        } else {
            holder.textView.setText(language);
        }
    }

    /**
     * Looks up the radio button and the label once, when the row is inflated.
     */
    public static class AudioHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        MarqueeTextView textView;

        public AudioHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio);
            textView = (MarqueeTextView) itemView.findViewById(R.id.name_text);
        }
    }
}
