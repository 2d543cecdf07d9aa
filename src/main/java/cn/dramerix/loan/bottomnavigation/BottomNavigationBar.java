/*
 * Builds a horizontal row of equal-width tabs from the items added to it and tracks which tab is
 * selected. Callers add items, set the mode and the first position, then call initialise, which
 * creates the views. Later mode changes show at the next selection or initialise; added items and
 * the first position show only at initialise. Taps and selectTab share one path that restyles the
 * tabs before telling the listener. Initialise applies the first position without any callback.
 */
package cn.dramerix.loan.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部导航栏：每个标签一个图标加标题，平分宽度
 */
public class BottomNavigationBar extends LinearLayout {

    public static final int MODE_FIXED = 1; // 标题常显
    public static final int MODE_SHIFTING = 2; // 只显示选中标签的标题

    private ArrayList<BottomNavItem> items = new ArrayList<>();
    private ArrayList<LinearLayout> tabs = new ArrayList<>();
    private int mode = MODE_FIXED;
    private int firstSelected;
    /**
     * -1 before initialise; initialise sets it to firstSelected.
     */
    private int selected = -1;
    private OnTabSelectedListener listener;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addItem(BottomNavItem item) {
        items.add(item);
        return this;
    }

    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        firstSelected = position;
        return this;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void initialise() {
        // Clearing both the child views and tabs lets initialise run again after items change
        // without duplicating tabs.
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < items.size(); i++) {
            BottomNavItem item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, dp(4), 0, dp(4));

            FrameLayout iconFrame = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            iconFrame.addView(icon);
            // The badge is stacked over the icon in the FrameLayout and anchored top-right.
            if (item.badge != null) {
                iconFrame.addView(badgeView(item.badge));
            }
            tab.addView(iconFrame);

            TextView title = new TextView(getContext());
            // A text title wins; otherwise the string resource is looked up, so an item built with
            // titleRes needs a valid resource id.
            title.setText(item.title != null ? item.title : getContext().getString(item.titleRes));
            title.setGravity(Gravity.CENTER);
            tab.addView(title);

            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // A width of 0 with weight 1 gives each tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        // Sets the starting tab directly, so no listener method is called for it.
        selected = firstSelected;
        updateTabs();
    }

    // 选中标签，如同点击
    public void selectTab(int position) {
        // Positions outside the built tabs are ignored, including any call made before initialise.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int old = selected;
        selected = position;
        // Views are restyled before the listener runs, and also when no listener is set.
        updateTabs();
        if (listener == null) {
            return;
        }
        // Tapping the current tab reports only a reselection. Otherwise the old tab, if there is
        // one, is reported unselected before the new one is reported selected.
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(position);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = tabs.get(i);
            tab.setSelected(i == selected);
            tab.setAlpha(i == selected ? 1f : 0.5f);
            // Child 1 is the title and child 0 the icon frame. Unselected tabs drop to half alpha,
            // and in MODE_SHIFTING only the selected tab keeps its title.
            tab.getChildAt(1).setVisibility(mode == MODE_FIXED || i == selected ? VISIBLE : GONE);
        }
    }

    // 小红点
    private View badgeView(BadgeStyle style) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // colorRes must name a color resource, because it is resolved here when the tab is built.
        dot.setColor(ContextCompat.getColor(getContext(), style.colorRes));
        View badge = new View(getContext());
        badge.setBackground(dot);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(style.size), dp(style.size),
                Gravity.TOP | Gravity.RIGHT);
        lp.setMargins(dp(style.left), dp(style.top), dp(style.right), dp(style.bottom));
        badge.setLayoutParams(lp);
        return badge;
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel; for example, 5 dp at
        // density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
