/*
 * Factory helpers that create ListView and GridView instances with the default selector highlight
 * and scroll cache colour removed. They also set the selection on a later pass of the UI thread.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import util.DisplayUtils;

/**
 * 工具类，用于ListView和GridView的快捷操作
 */
public abstract class ListViews {
    /**
     * 新建默认的GridView
     *
     * @param c 上下文
     * @return 默认的GridView实例
     */
    public static GridView newGridView(Context c) {
        GridView view = new GridView(c);
        // An empty StateListDrawable has no states, so it removes the default pressed and focus
        // highlight.
        view.setSelector(new StateListDrawable());
        view.setCacheColorHint(Color.TRANSPARENT);
        return view;
    }

    /**
     * 新建默认的ListView
     *
     * @param c 上下文
     * @return 默认的ListView实例
     */
    public static ListView newListView(Context c) {
        ListView view = new ListView(c);
        view.setSelector(new StateListDrawable());
        view.setDivider(new ColorDrawable(DisplayUtils.getColor(view.getContext(), android.R.color.transparent)));
        // A zero height means no divider is drawn between rows.
        view.setDividerHeight(0);
        view.setCacheColorHint(Color.TRANSPARENT);
        view.setChoiceMode(ListView.CHOICE_MODE_NONE);
        return view;
    }

    /**
     * The selection is posted rather than set directly so that it runs after the work already
     * queued on the view's thread, such as a pending layout.
     */
    public static void setSelectionDelayed(final AbsListView view, final int position) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setSelection(position);
            }
        });
    }
}
