package com.cydera.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager; an adapter that is an IconAdapter gives each tab its icon and title.
 */
public class Tabs extends TabLayout {

    public interface IconAdapter {
        Drawable getIcon(Context context, int position);
        String getTitle(Context context, int position);
    }

    public Tabs(Context context) {
        this(context, null);
    }

    public Tabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pager must have its adapter already; one tab is made per page.
     */
    public Tabs setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter instanceof IconAdapter) {
            for (int position = 0; position < getTabCount(); position++) {
                getTabAt(position)
                        .setIcon(((IconAdapter) adapter).getIcon(getContext(), position))
                        .setText(((IconAdapter) adapter).getTitle(getContext(), position));
            }
        }
        return this;
    }

    public Tabs setAccentColor(int color) {
        setSelectedTabIndicatorColor(color);
        return this;
    }
}
