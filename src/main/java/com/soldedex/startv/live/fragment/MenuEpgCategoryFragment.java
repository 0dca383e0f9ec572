/*
 * Builds and drives the category column of the EPG menu dialog. loadData puts a local Setting
 * entry first, adds History when play records exist, and appends ChannelManager's categories. It
 * then makes the All Channels row active. Focus changes in ListenerCategory switch the dialog's
 * channel column between the live list, the history list and a hidden container. D-pad keys commit
 * a row, open settings or close the dialog. State is shared with other screens through
 * HomeVariable.currentCategory and the ChannelLiveFragment obtained from MessageManager.
 */
package com.soldedex.startv.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldedex.startv.R;
import com.soldedex.startv.activity.SettingsActivity;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.live.ChannelManager;
import com.soldedex.startv.live.EpgMenuDialog;
import com.soldedex.startv.live.MenuEpgCategoryAdapter;
import com.soldedex.startv.live.MessageManager;
import com.soldedex.startv.live.RecyclerViewListener;
import com.soldedex.startv.widget.CustomerRecycleView;
import com.soldedex.startv.widget.ScrollTextView;
import com.soldedex.startv.widget.StarTypeface;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二栏：分类栏
 */
public class MenuEpgCategoryFragment extends MenuEpgBaseFragment {
    private static final String TAG = "MenuEpgCategoryFragment";

    /***********View**************/
    private View rootView;
    private CustomerRecycleView recyclerView; // 分类RecyclerView

    /**************Adapter*************/
    private MenuEpgCategoryAdapter adapter; // 分类RecyclerView适配器

    /***************Data**************/
    private List<Category> categories; // 分类数据源
    /**
     * Set in onCreate to the host activity and used for the layout manager, the adapter and colour
     * lookups.
     */
    private Context context;

    /****************LayoutManager*************/
    private LinearLayoutManager layoutManager;
    /**
     * 第二栏的按键回调
     */
    private MenuEpgCategoryCallback callback;
    /***************Other**********************/
    private final int unitValue = 1;

    /**
     * First visible adapter position at the moment a row last gained focus while resumed.
     */
    private int focusStartPosition;
    /**
     * Kept in step with RecyclerView's SCROLL_STATE_* values by MOnScrollListener.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE; // 手指在滚动，还是惯性滑动
    private int visiblePosition = 0; // 页面第一个可见的位置
    private int selectedIndex = 0; //选中的位置

    /**
     * Row drawn with the bold typeface and passed to the adapter as its selected position. It is
     * separate from selectedIndex: refreshActiveIndex and onResume can move it without touching
     * selectedIndex.
     */
    private int activeIndex = 0;
    /**
     * Adapter position of the last row to gain focus while the fragment was resumed.
     */
    private int focusedIndex = -1;


    /**
     * The regular weight is used for ordinary rows; selectedTypeface (black weight) marks the
     * activeIndex row whether or not it has focus.
     */
    private Typeface normalTypeface;
    private Typeface selectedTypeface;
    /**
     * Live fragment from MessageManager. Whether its channel list is empty decides if All Channels
     * can become active, and openSettings sets its categoryReset flag.
     */
    private ChannelLiveFragment channelFragment;
    /**
     * 弹窗
     */
    private EpgMenuDialog menuDialog;
    /**
     * Set through setMenuActive. While false, focusing History or a live category does not reload
     * the channel column's content.
     */
    private boolean menuActive = false;
    /**
     * True between onResume and onPause; focus callbacks do nothing while it is false.
     */
    private boolean resumed = false;

    /**
     * Category most recently focused or passed to selectCategory; exposed through
     * getSelectedCategory.
     */
    private Category selectedCategory;

    /**
     * 构造设置分类，有播放记录时再加上历史分类.
     */
    private List<Category> buildCategories() {
        // Setting is always row 0 and History, when added, is row 1. loadData and reloadCategories
        // append the ChannelManager categories after these, starting at index 1 or 2.
        List<Category> cl = new ArrayList<>();
        /********************************** 构造设置分类 ***************************************/
        Category settings = new Category();
        settings.setName("setting");
        settings.setCategoryType(CategoryType.Setting);
        settings.setVideoItems(null);
        cl.add(settings);

        /********************************** 构造历史分类 ***************************************/

        List<PlayRecord> historyList = DbManager.getInstance(context).getDaoSession()
                .getPlayRecordDao().loadAllOrderDsc();
        // History is offered only when the play-record table returns at least one row; a null or
        // empty result leaves only Setting.
        if (historyList != null && historyList.size() > 0) {
            Category history = new Category();
            history.setName("history");
            history.setCategoryType(CategoryType.History);
            history.setVideoItems(null);
            cl.add(history);
        }

        return cl;
    }

    /**
     * 找到当前分类的位置
     */
    private int findSelectedIndex() {
        // Besides returning the row, this rewrites HomeVariable.currentCategory to the category it
        // picks. Example: if the current category is Setting and live channels exist, the All
        // Channels row wins. If the current name is no longer in the list, row 0 (Setting) is
        // chosen.
        if (null != HomeVariable.currentCategory) {
            if ((HomeVariable.currentCategory.getCategoryType() == CategoryType.Setting) && !channelFragment.isChannelListEmpty()) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equalsIgnoreCase("All Channels")) {
                        HomeVariable.currentCategory = categories.get(i);
                        return i;
                    }
                }
            }
            // This name match is case-sensitive, unlike the All Channels lookups, which use
            // equalsIgnoreCase.
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName()
                        .equals(HomeVariable.currentCategory.getName())) {
                    return i;
                }
            }
            HomeVariable.currentCategory = categories.get(0);
            return 0;
        }
        // With no current category yet, the default is All Channels, falling back to Setting at
        // row 0.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equalsIgnoreCase("All Channels")) {
                HomeVariable.currentCategory = categories.get(i);
                return i;
            }
        }
        HomeVariable.currentCategory = categories.get(0);
        return 0;
    }

    /**
     * Used by loadData. Returns the All Channels row when the live channel list has entries, and 0
     * otherwise or when no such row exists. In every case it stores the chosen row's category in
     * HomeVariable.currentCategory.
     */
    private int findAllChannelsIndex() {
        int selected = 0;
        if (!channelFragment.isChannelListEmpty()) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equalsIgnoreCase("All Channels")) {
                        selected = i;
                        HomeVariable.currentCategory = categories.get(selected);
                        return selected;
                    }
                }
        }
        HomeVariable.currentCategory = categories.get(0);
        return selected;
    }

    /**
     * 滚动到当前分类的位置
     */
    private void restoreScrollPosition() {
        // For indexes up to 6 the list stays at its start; beyond that the active row is pinned to
        // the top edge with zero offset.
        if (activeIndex > 6) {
            layoutManager.scrollToPositionWithOffset(activeIndex, 0);
        }

        // Cached for getVisiblePosition.
        visiblePosition = layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * 启动设置Activity
     */
    private void openSettings() {
        // Reached both by clicking the Setting row and by pressing DPAD_RIGHT on it.
        channelFragment.categoryReset = true;
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }



    /**
     * Case-insensitive lookup. An unknown name, or a null or empty list, yields 0 rather than -1,
     * so callers get a valid row whenever the list is not empty.
     */
    public int indexOfName(String name) {
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getName().equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // 获取实际对应的位置!! 不是视觉上的位置
    public View findChildByPosition(int position) {
        // Scans only attached child views, whose order differs from adapter order once the list
        // scrolls. Each row's title view carries its adapter position as a String tag. Example:
        // with row 5 first on screen, position 7 is child 2. Returns null when the row is off
        // screen.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            int tag = Integer.valueOf((String) view.findViewById(R.id.category_title).getTag());
            if (tag == position) {
                view.findViewById(R.id.recycler_item_category)
                        .requestFocus(); // 用于记住焦点
                Log.e("TAGTAGTAG", "positionChildAt: 找出position实际对应的位置.请求焦点 ,,,pos=" + tag);
                return view;
            }
        }
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.menu_epg_category, container, false);
        return rootView;
    }

    @Override
    protected void initViews() {
        // rootView is already set here, because the base class calls createView first.
        recyclerView = (CustomerRecycleView) rootView.findViewById(R.id.recycler_categories);
    }

    /**
     * Reloads the channel column for the category, then scrolls the first entry matching
     * HomeVariable.currentChannel to the top. It returns after the first scroll that succeeds; if
     * a scroll throws, it keeps checking later entries.
     */
    public void showChannelsFor(Category category) {
        menuDialog.getChannelFragment().refreshChannels(category);
        List<Channel> cl = menuDialog.getChannelFragment().getChannels();
        if (cl != null) {
            for (int i = 0; i < cl.size(); i++) {
                if (MessageManager.getInstance().isSameChannel(HomeVariable.currentChannel, cl.get(i))) {
                    try {
                        menuDialog.getChannelFragment().getChannelLayoutManager().scrollToPositionWithOffset(i, 0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Makes the category the selected and active row and loads its channels into the channel
     * column.
     */
    public void selectCategory(Category category) {
        selectedCategory = category;
        // The index comes from a name lookup, so a name missing from the list lands on row 0.
        selectedIndex = indexOfName(category.getName());
        activeIndex = selectedIndex;
        showChannelsFor(category);
    }

    /**
     * 缺省实现，列表控件的焦点处理.
     */
    private class ListenerCategory implements RecyclerViewListener {

        /**
         * Only Setting rows react to a click; other rows act through focus and keys.
         */
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position, View view) {
            if (categories.get(position).getCategoryType() == CategoryType.Setting) {
                openSettings();
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, int position, View view,
                boolean hasFocus) {
            ScrollTextView nameView = (ScrollTextView) view.findViewById(R.id.category_title);
            // Focus events that arrive while the fragment is paused are dropped entirely.
            if (view != null && resumed) {
                if (hasFocus) {
                    Log.e("TAGTAGTAG", "onFocusChangeListener: position=" + position);
                    // focusedIndex stays -1 until the first focus; getCurrentCategory relies on
                    // that.
                    focusStartPosition = layoutManager.findFirstVisibleItemPosition();
                    focusedIndex = position;

                    // Focus alone, without any key press, makes this row the selected category.
                    selectedCategory = categories.get(position);
                    CategoryType categoryType = categories.get(position).getCategoryType();
                    if (categoryType == CategoryType.Setting) {
                        // The Setting row shows its hint group and active arrow only when the live
                        // channel list is empty or the menu is active. Otherwise, focusing it
                        // leaves the channel column as it was.
                        if (channelFragment.isChannelListEmpty() || menuActive) {
                            menuDialog.hideContainer();
                            view.findViewById(R.id.holder_group).setVisibility(View.VISIBLE);
                            ((ImageView) view.findViewById(R.id.center_icon))
                                    .setImageResource(R.mipmap.left_active);
                        }
                    } else if (categoryType == CategoryType.Recording) {
                        // 录播分类不做处理
                    } else if (categoryType == CategoryType.History) {
                        /**
                         * 历史分类，切换第三栏到历史频道列表
                         */
                        if (menuActive) {
                            // Switches the channel column to history and reloads its records. It
                            // then scrolls the playing channel's record to the top, stopping at
                            // the first match whose scroll succeeds.
                            menuDialog.showHistoryList();
                            menuDialog.getChannelFragment().refreshHistoryAdapter();
                            List<PlayRecord> cl = menuDialog.getChannelFragment().getHistoryRecords();
                            if (cl != null) {
                                for (int i = 0; i < cl.size(); i++) {
                                    if (MessageManager.getInstance()
                                            .isSameChannelRecord(HomeVariable.currentChannel, cl.get(i))) {
                                        try {
                                            menuDialog.getChannelFragment().getHistoryLayoutManager().scrollToPositionWithOffset(i, 0);
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        /**
                         * 直播分类，显示第三栏频道列表
                         */
                        menuDialog.showChannelList();
                        // The channel list is shown whenever a live category gains focus, but its
                        // content is reloaded only while the menu is active. The category passed
                        // on is the one ChannelManager returns for this row's id, not the row
                        // object itself.
                        if (menuActive) {
                            /**
                             * 更新第三栏频道列表内容
                             */
                            Category curCategory = ChannelManager.getCategoryById(
                                    categories.get(position).getId());
                            showChannelsFor(curCategory);
                        }
                    }

                    // The activeIndex row keeps the black typeface whether focused or not; focus
                    // changes only the colour and background.
                    if (nameView != null) {
                        nameView.setTextColor(
                                context.getResources().getColor(R.color.category_title_focus));
                        nameView.setTypeface(
                                position == activeIndex ? selectedTypeface : normalTypeface);

                        holder.itemView.setBackgroundResource(R.drawable.category_item_background);
                    }
                } else {
                    /**
                     * 失去焦点，设置分类恢复普通图标
                     */
                    if (categories.get(position).getCategoryType() == CategoryType.Setting) {
                        // On losing focus, the Setting row hides its hint group again and goes
                        // back to the normal arrow.
                        view.findViewById(R.id.holder_group).setVisibility(View.GONE);
                        ((ImageView) view.findViewById(R.id.center_icon))
                                .setImageResource(R.mipmap.left_normal);
                    }
                    if (nameView != null) {
                        nameView.setTextColor(
                                context.getResources().getColor(R.color.category_title_normal));
                        nameView.setTypeface(
                                position == activeIndex ? selectedTypeface : normalTypeface);
                        holder.itemView.setBackgroundColor(
                                context.getResources().getColor(R.color.transparent));
                    }
                }
            }
        }

        @Override
        public boolean onItemKey(RecyclerView.ViewHolder holder, int position, View view,
                int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is handled; every other action returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    adapter.setFocusable(true);
                    // Returning true for UP at row 0, or DOWN at the last row, keeps focus from
                    // leaving the list at either end. Adapter focusability is switched on before
                    // that check.
                    if (position == 0) {
                        return true;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    adapter.setFocusable(true);
                    if (position == adapter.getItemCount() - 1) {
                        return true;
                    }
                }

                // Reached only when UP was not consumed at row 0. getChildAt(0) is the top
                // attached row, which is not necessarily adapter position 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    setFirstItemFocusable(true);
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // RIGHT on Setting consumes the key, so the selection code below never marks
                    // Setting as selected.
                    if (categories.get(position).getCategoryType() == CategoryType.Setting) {
                        // 打开设置页面
                        openSettings();
                        return true;
                    }
                }

                // RIGHT on any other row commits it: selectedIndex and the adapter's selected
                // position move there and the row is redrawn, while activeIndex stays where it
                // was.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    //记录当前选中的位置
                    selectedIndex = position;
                    visiblePosition = layoutManager.findFirstVisibleItemPosition();
                    //设置为选中状态
                    adapter.setSelectedPosition(position);
                    adapter.notifyItemChanged(position);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // LEFT closes the whole menu dialog, and the key is still offered to the
                    // callback afterwards.
                    menuDialog.hideWithAnimation();
                }

                // The callback sees every down key not consumed above, including RIGHT and LEFT,
                // and can consume it by returning true.
                if (callback != null && callback.handleKey(keyCode, event)) {
                    return true;
                }
            }

            return false;
        }
    }

    public void setMenuDialog(EpgMenuDialog menuDialog) {
        this.menuDialog = menuDialog;
    }

    public void setCallback(MenuEpgCategoryCallback callback) {
        this.callback = callback;
    }

    public void setMenuActive(boolean menuActive) {
        this.menuActive = menuActive;
    }

    @Override
    protected void loadData() {
        // Local entries come first, so ChannelManager categories follow Setting and the optional
        // History row.
        categories = buildCategories();
        categories.addAll(ChannelManager.loadCategories());

        // Example: with rows Setting, History, All Channels, activeIndex is 2 when live channels
        // exist, and 0 when the channel list is empty.
        activeIndex = findAllChannelsIndex();
        selectedIndex = activeIndex;
        // The channel column, created next, loads and focuses this category's playing channel.
        selectedCategory = categories.get(selectedIndex);
    }

    /**
     * Expects at least one attached child, since getChildAt(0) returns null when the list has
     * none.
     */
    public void setFirstItemFocusable(boolean focusable) {
        View v = recyclerView.getChildAt(0);
        v.setFocusable(focusable);
    }

    @Override
    protected void bindListeners() {
        // Bound only after setupAdapter has created the adapter; the list then scrolls toward
        // activeIndex.
        adapter.setListener(new ListenerCategory());
        restoreScrollPosition();
    }

    /**
     * Same as setFirstItemFocusable but for the second attached child, so two rows must be on
     * screen.
     */
    public void setSecondItemFocusable(boolean focusable) {
        View v = recyclerView.getChildAt(1);
        v.setFocusable(focusable);
    }

    @Override
    protected void setupAdapter() {
        // context was set in onCreate, which runs before onCreateView.
        layoutManager = new LinearLayoutManager(context);

        adapter = new MenuEpgCategoryAdapter(context, categories);

        MItemDecoration itemDecoration = new MItemDecoration();

        MOnScrollListener onScrollListener = new MOnScrollListener();

        // The active row is marked before the adapter is attached, so the first layout already
        // shows it bold.
        adapter.setSelectedPosition(activeIndex);

        configureRecyclerView(this.recyclerView, layoutManager,
                itemDecoration, onScrollListener, adapter);
    }

    /**
     * Changes only children that are currently attached; rows scrolled in later are not touched
     * here.
     */
    public void setAllItemsFocusable(boolean focusable) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            view.setFocusable(focusable);
        }
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public boolean isMenuActive() {
        return menuActive;
    }

    /*************************************************************************************/

    public void reloadCategories() {
        // Rebuilds the list the same way loadData does, but picks All Channels by name without
        // checking the channel list, falling back to row 0. It leaves HomeVariable.currentCategory
        // unchanged.
        categories = buildCategories();
        categories.addAll(ChannelManager.loadCategories());
        activeIndex = indexOfName("All Channels");
        selectedIndex = activeIndex;
        adapter.setCategories(categories);
        adapter.setSelectedPosition(activeIndex);
        adapter.notifyDataSetChanged();
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getVisiblePosition() {
        return visiblePosition;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Category getCategoryAtSelectedIndex() {
        // Returns null instead of throwing when selectedIndex no longer fits the current list.
        if (selectedIndex < 0 || selectedIndex > categories.size() - 1) {
            return null;
        }

        return categories.get(selectedIndex);
    }

    public Category getCurrentCategory() {
        if (focusedIndex == -1) {
            return HomeVariable.currentCategory;
        }
        return categories.get(focusedIndex);
    }

    /**
     * Adds no spacing: super leaves outRect at zero, so this only fills the decoration argument of
     * configureRecyclerView.
     */
    private class MItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Converts the adapter index to a child index by subtracting the first visible position.
     * Example: selectedIndex 8 with row 5 first visible is child 3. An off-screen row gives a null
     * child, and nothing changes.
     */
    public void focusSelectedChild() {
        if (recyclerView != null) {
            visiblePosition = layoutManager.findFirstVisibleItemPosition();
            View view = this.recyclerView.getChildAt(selectedIndex - visiblePosition);
            if (view != null) {
                view.setFocusable(true);
            }
        }
    }

    /**
     * Unlike loadData, this uses findSelectedIndex, so the category already in HomeVariable is
     * kept when it still exists.
     */
    public void refreshActiveIndex() {
        activeIndex = findSelectedIndex();
        adapter.setSelectedPosition(activeIndex);
        adapter.notifyDataSetChanged();
    }

    /*************************************************************************************/

    private class MOnScrollListener extends RecyclerView.OnScrollListener {

        public MOnScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // Only the scroll state is tracked; onScrolled does nothing.
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Typefaces and the shared live fragment are fetched here because onCreate runs before
        // onCreateView needs them.
        context = getActivity();
        channelFragment = MessageManager.getInstance().getFragment();
        normalTypeface = StarTypeface.getTypeface(context, StarTypeface.TYPEFACE_ROBOTO_REGULAR);
        selectedTypeface = StarTypeface.getTypeface(context, StarTypeface.TYPEFACE_ROBOTO_BLACK);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Defers to the base class's fixed hook sequence.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the adapter no longer calls back into this fragment.
        adapter.setListener(null);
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
        // After 100 ms, a pending resetToAllChannels flag is cleared and activeIndex moves to the
        // All Channels row. selectedIndex and the adapter's highlight are not updated here.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeVariable.resetToAllChannels){
                    HomeVariable.resetToAllChannels = false;
                    activeIndex = indexOfName("All Channels");
                }
            }
        }, 100);
    }

    /**
     * Lets the host handle category-column keys; returning true consumes the key.
     */
    public interface MenuEpgCategoryCallback {

        boolean handleKey(int keyCode, KeyEvent event);

    }
}
