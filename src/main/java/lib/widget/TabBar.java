package lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import res.DrawableIds;

/**
 * A row of text tabs, one selected. Joined to a pager, the selected tab shows its page and a
 * page turned in the pager selects its tab.
 */
public class TabBar extends LinearLayout {
    private int selected = -1;
    private PagerLayout pager;
    private OnTabSelectedListener listener;

    public TabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addTab(String title) {
        TextView tab = ViewFactory.createTextView(getContext(), Gravity.CENTER);
        tab.setText(title);
        tab.setMinHeight(ViewFactory.getMinimumHeight(getContext()));
        tab.setBackgroundResource(DrawableIds.bg_item_selected);
        int index = getChildCount();
        tab.setOnClickListener(v -> setSelectedItem(index));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tab.setSelected(index == selected);
    }

    public int getSelectedItem() {
        return selected;
    }

    /**
     * Selects the tab (and its page); the listener hears of a change.
     */
    public void setSelectedItem(int index) {
        if (index == selected) {
            return;
        }
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (pager != null && pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, false);
        }
        if (listener != null && index >= 0 && index < getChildCount()) {
            listener.onTabSelected(index, ((TextView) getChildAt(index)).getText().toString());
        }
    }

    /**
     * Pairs tab i with page i of the pager, starting on the selected tab.
     */
    public void setupWithPageLayout(PagerLayout pager) {
        this.pager = pager;
        if (selected >= 0) {
            pager.setCurrentItem(selected, false);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedItem(position);
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index, String title);
    }
}
