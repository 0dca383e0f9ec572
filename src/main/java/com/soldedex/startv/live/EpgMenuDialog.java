/*
 * Full-screen menu dialog that shows a category column and a channel-or-history column, built from
 * two child fragments, and moves D-pad focus between them. A shared instance is handed out by
 * getInstance and cleared when dismissed while visible or destroyed. The category fragment reports
 * keys through handleKey and the channel fragment through onItemKey and onHistoryItemKey. A
 * menuActive flag on the category fragment is set while moving among categories and cleared when a
 * key reaches the third column, and it decides whether RIGHT focuses an existing row or asks the
 * channel fragment to prepare its list. BACK starts a fade-out whose end dismisses the dialog.
 */
package com.soldedex.startv.live;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.bean.PlayRecord;
import com.soldedex.startv.enums.CategoryType;
import com.soldedex.startv.live.fragment.MenuEpgCategoryFragment;
import com.soldedex.startv.live.fragment.MenuEpgChannelFragment;
import com.soldedex.startv.util.CleanLeakUtils;
import com.soldedex.startv.util.FAHelp;
import com.soldedex.startv.widget.CustomerRecycleView;

public class EpgMenuDialog extends DialogFragment implements MenuEpgCategoryFragment.MenuEpgCategoryCallback,
        MenuEpgChannelFragment.MenuEpgChannelCallback, MenuEpgChannelFragment.MenuEpgHistoryCallback {

    private final int categoryMode = 1;
    private final int channelMode = 2;
    private final int historyMode = 3;

    private MenuEpgCategoryFragment categoryFragment;
    private MenuEpgChannelFragment channelFragment;

    private RelativeLayout headerLayout;
    private FrameLayout categoryContainer;
    private FrameLayout channelContainer;
    private View rootView;
    private Context context;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed dialog.
     */
    private static volatile EpgMenuDialog instance;
    /**
     * Set to channelMode on creation and again when the history is cleared.
     */
    private int dialogMode;

    public EpgMenuDialog() {
    }

    public static EpgMenuDialog getInstance() {
        if (instance == null) {
            synchronized (EpgMenuDialog.class) {
                if (instance == null) {
                    instance = new EpgMenuDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Only a visible instance is dismissed and forgotten; one not yet shown or already hidden
     * stays set. Exceptions from dismissing are printed and swallowed.
     */
    public static void dismissInstance() {
        try {
            if (instance != null && instance.isVisible()) {
                instance.dismissAllowingStateLoss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the shared reference without dismissing anything.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Must run after rootView is inflated, since it looks up the containers inside it. Both child
     * fragments are wired to this dialog before the transaction adds them.
     */
    private void initViews() {
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.select_info_header_layout);
        categoryContainer = (FrameLayout) rootView.findViewById(R.id.select_category_container);
        channelContainer = (FrameLayout) rootView.findViewById(R.id.select_channel_container);

        categoryFragment = new MenuEpgCategoryFragment();
        categoryFragment.setMenuDialog(this);
        categoryFragment.setCallback(this);
        channelFragment = new MenuEpgChannelFragment();
        channelFragment.setEpgMenuDialog(this);
        channelFragment.setChannelCallback(this);
        channelFragment.setHistoryCallback(this);

        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.select_category_container, categoryFragment, "category");
            ft.replace(R.id.select_channel_container, channelFragment, "channel");

            // The transaction is committed only while the host activity is alive; otherwise the
            // fragments are never attached.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed())
                ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_menu_show_loop);
        rootView.clearAnimation();
        rootView.setAnimation(inAnimation);
    }

    private void setKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i("EpgMenuDialog", "onKey: " + event.getKeyCode());
                // BACK on key-down closes the menu with the fade-out and consumes the event,
                // except in history edit mode, where the event is left unconsumed. Every other key
                // is also left unconsumed.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (channelFragment.isHistoryEditMode()) {
                        return false;
                    }
                    hideWithAnimation();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 焦点移到历史记录列表
     *
     * @return 列表为空时返回true
     */
    private boolean moveFocusUp() {
        // A true result consumes the RIGHT key and leaves focus in the categories, because there
        // is no history row to move to.
        CustomerRecycleView recyclerView = (CustomerRecycleView) channelContainer.findViewById(R.id.live_rv_history_channellist);
        int size = channelFragment.getHistoryRecords().size();
        if (size == 0) {
            return true;
        }
        // Which branch runs depends on menuActive, which handleKey sets on UP or DOWN and which
        // any key on a channel or history row clears.
        if (!categoryFragment.isMenuActive()) {
            // getChildAt counts only laid-out rows, so the adapter position is shifted by the
            // first visible one. Example: focus index 7 with first visible 5 picks child 2; a row
            // that is not laid out gives null and focus does not move.
            int firstVisiblePos = channelFragment.getHistoryScrollPosition();
            int focusPos = channelFragment.getHistoryFocusIndex();
            int childOfPos = focusPos - firstVisiblePos;

            View childAt = recyclerView.getChildAt(childOfPos);
            if (childAt != null) {
                View itemContainer = childAt.findViewById(R.id.live_rl_channellist_item);
                itemContainer.requestFocus();
            }
        } else {
            channelFragment.prepareHistory();
        }

        return false;
    }

    /**
     * 焦点移到频道列表
     *
     * @return 列表为空时返回true
     */
    private boolean  moveFocusDown() {
        // Same steps as moveFocusUp, applied to the channel list and its scroll and focus
        // positions.
        CustomerRecycleView recyclerView = (CustomerRecycleView) channelContainer.findViewById(R.id.live_rv_channellist);
        int size = channelFragment.getChannels().size();
        if (size == 0) {
            return true;
        }
        if (!categoryFragment.isMenuActive()) {
            int firstVisiblePos = channelFragment.getChannelScrollPosition();
            int focusPos = channelFragment.getChannelFocusIndex();
            int childOfPos = focusPos - firstVisiblePos;

            View childAt = recyclerView.getChildAt(childOfPos);
            if (childAt != null) {
                View itemContainer = childAt.findViewById(R.id.live_rl_channellist_item);
                itemContainer.requestFocus();
            }
        } else {
            channelFragment.prepareChannels();
        }


        return false;
    }

    public MenuEpgCategoryFragment getCategoryFragment() {
        return categoryFragment;
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        // UP or DOWN in the category column marks the menu active, so a following RIGHT goes
        // through the channel fragment's prepare step.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                categoryFragment.setMenuActive(true);
            }
        }

        // RIGHT moves into the third column: the history list when the selected category is of
        // History type, otherwise the channel list after an analytics event with the category name
        // is logged. An empty target list makes the key consumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (categoryFragment.getSelectedCategory().getCategoryType() == CategoryType.History) {
                return moveFocusUp();
            }
            String name = categoryFragment.getSelectedCategory().getName();
            FAHelp.getInstance().logEventWithParam("Live_Change_Category", "CategoryName", name);
            return moveFocusDown();
        }

        return false;
    }

    @Override
    public boolean onItemKey(View itemView, int keyCode, KeyEvent event, Channel channel) {
        // DOWN on key-down makes every category row unfocusable.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                categoryFragment.setAllItemsFocusable(false);
            }
        }
        // LEFT on key-down returns focus to the selected category: rows are made unfocusable, the
        // selected one is focused and located by position, and after 100 ms every row becomes
        // focusable again.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e("EpgMenuDialog", "onChannelItemKey: getMSelectCategory=" + getCategoryFragment().getCategoryAtSelectedIndex().getCategoryType());
                categoryFragment.setAllItemsFocusable(false);
                categoryFragment.focusSelectedChild();
                CustomerRecycleView recyclerView = (CustomerRecycleView) categoryContainer.findViewById(R.id.recycler_categories);

                int focusPos = categoryFragment.getSelectedIndex();

                Log.e("EpgMenuDialog", "run: 上次选中的分类已经翻页了.就先滚动,,,focusPos=" + focusPos);

                categoryFragment.findChildByPosition(focusPos);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        categoryFragment.setAllItemsFocusable(true);
                    }
                }, 100);
            }
        }
        // Any key that reaches a channel row clears menuActive; returning false leaves the row's
        // normal key handling in place.
        categoryFragment.setMenuActive(false);
        return false;
    }

    @Override
    public boolean onHistoryItemKey(View itemView, int keyCode, KeyEvent event, PlayRecord channel) {
        // Unlike onItemKey, DOWN blocks category focus on both key-down and key-up.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            categoryFragment.setAllItemsFocusable(false);
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Here only the second category row stays focusable during the switch, and the
                // list is first scrolled back to its recorded first visible position when that is
                // not the top, before the selected row is located and all rows are re-enabled
                // after 100 ms.
                categoryFragment.setAllItemsFocusable(false);
                categoryFragment.setSecondItemFocusable(true);
                CustomerRecycleView recyclerView = (CustomerRecycleView) categoryContainer.findViewById(R.id.recycler_categories);

                int firstVisiblePos = categoryFragment.getVisiblePosition();
                int focusPos = categoryFragment.getSelectedIndex();

                Log.e("EpgMenuDialog", "run: 上次选中的分类已经翻页了.就先滚动,,,focusPos=" + focusPos);
                Log.e("EpgMenuDialog", "run: 上次选中的分类已经翻页了.就先滚动,,,firstVisiblePos=" + firstVisiblePos);

                if (firstVisiblePos != 0) {
                    categoryFragment.getLayoutManager().scrollToPositionWithOffset(firstVisiblePos, 0);
                }
                categoryFragment.findChildByPosition(focusPos);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        categoryFragment.setAllItemsFocusable(true);
                    }
                }, 100);
            }
        }
        categoryFragment.setMenuActive(false);
        return false;
    }

    public MenuEpgChannelFragment getChannelFragment() {
        return channelFragment;
    }

    /**
     * The category fragment exists only after onCreateView has run, hence the null check.
     */
    public void refreshCategories() {
        if (categoryFragment != null)
            categoryFragment.refreshActiveIndex();
    }

    /**
     * Does nothing before onCreate has set context. When the fade-out ends, dismissInstance acts
     * on the shared instance and only if it is visible.
     */
    public void hideWithAnimation() {
        if (context == null) {
            return;
        }
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_menu_out_loop);
        rootView.clearAnimation();
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                Log.i("EpgMenuDialog", "onAnimationStart: ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissInstance();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.setAnimation(outAnimation);
    }

    /**
     * The fragment's content is switched first, then the container is made visible.
     */
    public void showChannelList() {
        channelFragment.showChannelList();
        channelContainer.setVisibility(View.VISIBLE);
    }

    public void showHistoryList() {
        channelFragment.showHistoryList();
        channelContainer.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the column's space in the layout, so the other column does not move.
     */
    public void hideContainer() {
        channelContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The history list is gone, so the third column goes back to the channel list.
     */
    public void onHistoryCleared() {
        dialogMode = channelMode;
        showChannelList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super, which sets the dialog's content
        // view, because a window feature cannot be requested after content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // Transparent background, a 0.3 dim and full-screen size; the key listener is attached
        // here because it needs the dialog, which exists by this point.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.3f);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setKeyListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity context is kept for inflating the layout and loading the animations.
        context = getActivity();
        dialogMode = channelMode;
        Log.e("EpgMenuDialog", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = LayoutInflater.from(context).inflate(R.layout.select_main_layout, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        CleanLeakUtils.fixInputMethodLeak(getContext());
        super.onDestroy();
        // Dismisses the dialog if it is still visible; a destroyed dialog is not handed out again.
        dismissInstance();
        // Cleared only while the shared reference still points here, so a newer instance made by
        // getInstance is not dropped.
        if (instance == this) {
            clearInstance();
        }
        Log.e("EpgMenuDialog", "onDestroy");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e("EpgMenuDialog", "show");
    }
}
