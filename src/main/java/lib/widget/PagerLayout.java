/*
 * Shows the views given to addView as the pages of a pager, in the order they were added, through
 * an adapter that hands out those same view objects. The pages list is the adapter's only data;
 * each addView notifies the adapter so the pager picks up the new count. When the height is not
 * fixed by the parent, measuring finds the tallest page at the pager's inner width and makes that
 * the pager's exact height.
 */
package lib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A pager whose pages are the views added with addView(View), in that order. Its height wraps the
 * tallest page.
 */
public class PagerLayout extends ViewPager {
    private final ArrayList<View> pages = new ArrayList<>();

    public PagerLayout(Context context) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key object, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                // The stored view is attached only while the pager keeps its page alive;
                // destroyItem detaches it again, and the list keeps it for later.
                container.addView(page, -1, generateDefaultLayoutParams());
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Adds a page after the others.
     */
    @Override
    public void addView(View page) {
        // The page goes into the list, not directly into the pager as a child; the adapter
        // attaches it when the pager needs it.
        pages.add(page);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every page is measured, attached or not, at the width minus padding with no height
        // limit; pages of 120 and 200 pixels with 8 pixels of top and bottom padding give a height
        // of 216.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            int childWidth = MeasureSpec.makeMeasureSpec(
                    Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0),
                    MeasureSpec.EXACTLY);
            for (View page : pages) {
                page.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, page.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
