/*
 * RecyclerView adapter for the EPG menu's category column. Each category's CategoryType value
 * serves as its view type, which picks a settings-row layout for Setting and the plain row layout
 * for everything else. Binding fills in a localised or plain label, sets the typeface by matching
 * names against HomeVariable.currentCategory, highlights selectedPosition, and routes click, focus
 * and key events from each row's container to the RecyclerViewListener. setCategories,
 * setSelectedPosition and setFocusable only store values, so the caller must notify the adapter
 * for rows to be rebound.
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
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.widget.ScrollTextView;
import com.soldedex.startv.widget.StarTypeface;

import java.util.List;

public class MenuEpgCategoryAdapter extends RecyclerView.Adapter{

    private List<Category> categories;
    private final Context context;

    private final Typeface selectedTypeface;
    private final Typeface normalTypeface;

    private RecyclerViewListener listener;

    /**
     * Applied to row containers only when there is more than one category; a lone row is always
     * made focusable.
     */
    private boolean focusable;
    private int selectedPosition = 0;

    public MenuEpgCategoryAdapter(Context context, List<Category> categories){
        this.categories = categories;
        this.context = context;

        selectedTypeface = StarTypeface.getTypeface(this.context, StarTypeface.TYPEFACE_ROBOTO_BLACK);
        normalTypeface = StarTypeface.getTypeface(this.context, StarTypeface.TYPEFACE_ROBOTO_REGULAR);
    }

    @Override
    public int getItemCount() {
        // categories must not be null here; this adapter has no null guard.
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever categories are reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CategoryType categoryType = categories.get(position).getCategoryType();
        // A category without a type maps to -1, which createCategoryViewHolder treats like any
        // other non-Setting type.
        return categoryType == null ? -1 : categoryType.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createCategoryViewHolder(parent, viewType);
    }

    public static class CategoryBaseViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        RelativeLayout container;
        ScrollTextView nameView;

        public CategoryBaseViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.recycler_item_category);
            nameView = (ScrollTextView) itemView.findViewById(R.id.category_title);
            this.rootView = itemView;
        }
    }

    /**
     * Looks up the same two ids as the base class, so itemContainer and itemName refer to the same
     * views as container and nameView.
     */
    public static class CategoryViewHolder extends CategoryBaseViewHolder{
        View itemRoot;
        RelativeLayout itemContainer;
        ScrollTextView itemName;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            itemContainer = (RelativeLayout) itemView.findViewById(R.id.recycler_item_category);
            itemName = (ScrollTextView) itemView.findViewById(R.id.category_title);
            this.itemRoot = itemView;
        }
    }

    public static class CategorySettingsViewHolder extends CategoryBaseViewHolder{


        ImageView settingsIcon;
        ImageView settingsArrow;

        public CategorySettingsViewHolder(View itemView) {
            super(itemView);

            settingsIcon = (ImageView) itemView.findViewById(R.id.settings_icon);
            settingsArrow = (ImageView) itemView.findViewById(R.id.right_arrow);

        }
    }

    /**
     * Built-in types get a localised string; any other type, including a null type, shows the
     * category's own name, and a null category gives an empty label.
     */
    private String getCategoryLabel(Category category){
        if (category == null) return "";
        if (category.getCategoryType() == CategoryType.Setting) {
            return context.getString(R.string.category_setting);
        } else if (category.getCategoryType() == CategoryType.Recording) {
            return context.getString(R.string.category_recording);
        } else if(category.getCategoryType() == CategoryType.History) {
            return context.getString(R.string.category_history);
        }else if(category.getCategoryType() == CategoryType.ALL){
            return context.getString(R.string.category_all);
        }else if(category.getCategoryType() == CategoryType.LIKE){
            return context.getString(R.string.category_favorite);
        }else{
            return category.getName();
        }
    }

    private void bindListeners(final CategoryBaseViewHolder holder, final int position)  {

        // The listeners are replaced on every bind and keep the position captured at bind time.
        // setListener must be called before any row gets a click, focus or key, because the
        // callbacks call listener without a null check.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position, v);
            }
        });

        holder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onItemFocusChange(holder, position, v, hasFocus);
            }
        });

        holder.container.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener.onItemKey(holder, position, v, keyCode, event);
            }
        });

    }

    public CategoryBaseViewHolder createCategoryViewHolder(ViewGroup parent, int viewType){
        // viewType is the CategoryType value from getItemViewType; only Setting gets the layout
        // with the settings icon and arrow.
        if(viewType == CategoryType.Setting.getValue()){
            View view = LayoutInflater.from(context).inflate(R.layout.menu_epg_category_setting_item, parent, false);
            return new CategorySettingsViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.menu_epg_category_item, parent, false);
            return new CategoryViewHolder(view);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void bindViewHolder(final CategoryBaseViewHolder holder, final int position){
        Category category = categories.get(position);

        holder.nameView.setText(getCategoryLabel(category));
        holder.nameView.setTag(String.valueOf(position));

        // With a single category the row is made focusable, and its typeface and background are
        // left as they were, ignoring both selectedPosition and focusable.
        if(categories.size() == 1) {
            holder.container.setFocusable(true);
        }else {
            // Names are matched case-insensitively; for example, a row named News gets the black
            // typeface when the current category is named news. HomeVariable.currentCategory and
            // every category name must be non-null for this to work.
            if (categories.get(position).getName().equalsIgnoreCase(HomeVariable.currentCategory.getName())) {
                holder.nameView.setTypeface(selectedTypeface);
            } else {
                holder.nameView.setTypeface(normalTypeface);
            }
            // Only the selected position receives the highlight background; a rebound or recycled
            // row loses it.
            if (position == selectedPosition) {
                holder.container.setBackgroundResource(R.drawable.category_item_selected_bg);
            } else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            holder.container.setFocusable(focusable);
        }
        bindListeners(holder, position);
    }

    public void setListener(RecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<Category> categories) {
        // The new list is stored without notifying; getItemCount and later binds read it as soon
        // as the RecyclerView asks.
        this.categories = categories;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }
}
