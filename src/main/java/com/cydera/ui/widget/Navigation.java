package com.cydera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydera.ui.Image;
import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.theme.ThemeColors;

/**
 * Drawer content: a header with icon, title and subtitle over a list of icon items and dividers.
 * A tap reports the item's id to the listener; the selected id marks the current screen and is
 * changed only through setSelected.
 */
public class Navigation extends FrameLayout {

    protected LinearLayout header;
    protected Image icon;
    protected Text title;
    protected Text subtitle;
    protected LinearLayout items;

    protected int selected;
    protected ThemeColors coloring;
    protected OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onSelect(int index);
    }

    public Navigation(Context context) {
        this(context, null);
    }

    public Navigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Navigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_navigation, this);

        header = (LinearLayout) findViewById(R.id.header);
        icon = (Image) findViewById(R.id.image);
        title = (Text) findViewById(R.id.text);
        subtitle = (Text) findViewById(R.id.subtext);
        items = (LinearLayout) findViewById(R.id.items);
    }

    public Navigation setIcon(int resource) {
        icon.setImageResource(resource);
        return this;
    }

    /**
     * Tints the circle behind the header icon.
     */
    public Navigation setIconColor(int color) {
        icon.setColoringBackground(color);
        return this;
    }

    /**
     * Empties and hides the header's title and subtitle until they are set again.
     */
    public Navigation resetHeader() {
        title.setText(null);
        title.setVisibility(GONE);
        subtitle.setText(null);
        subtitle.setVisibility(GONE);
        return this;
    }

    public Navigation setTitle(int resource) {
        title.setText(resource);
        title.setVisibility(VISIBLE);
        return this;
    }

    public Navigation setSubtitle(int resource) {
        subtitle.setText(resource);
        subtitle.setVisibility(VISIBLE);
        return this;
    }

    public Navigation addItem(Item item) {
        items.addView(item.createView(this));
        applySelection();
        return this;
    }

    /**
     * Removes the icon item with this id; other ids are ignored.
     */
    public Navigation removeItem(int id) {
        View view = items.findViewWithTag(id);
        if (view != null) {
            items.removeView(view);
        }
        return this;
    }

    public Navigation setListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Marks the item as the current one; the listener hears of it only when notify is true.
     */
    public Navigation setSelected(int id, boolean notify) {
        selected = id;
        applySelection();
        if (notify && listener != null) {
            listener.onSelect(id);
        }
        return this;
    }

    /**
     * The header takes the primary colour and the selected item the primary dark colour.
     */
    public Navigation setColoring(ThemeColors coloring) {
        this.coloring = coloring;
        header.setBackgroundColor(coloring.colorPrimary);
        applySelection();
        return this;
    }

    protected void applySelection() {
        int normal = ColorResources.getColor(getResources(), R.color.text_primary_dark);
        int highlight = coloring != null ? coloring.colorPrimaryDark : normal;
        for (int i = 0; i < items.getChildCount(); i++) {
            View view = items.getChildAt(i);
            if (view.getTag() instanceof Integer) {
                int color = view.getTag().equals(selected) ? highlight : normal;
                ((Text) view.findViewById(R.id.text)).setTextColor(color);
                ((Image) view.findViewById(R.id.image)).setColoringPrimary(color);
            }
        }
    }

    protected void onItemClick(int id) {
        if (listener != null) {
            listener.onSelect(id);
        }
    }

    public static abstract class Item {
        protected abstract View createView(Navigation navigation);
    }

    public static class IconItem extends Item {

        protected int id;
        protected int icon;
        protected int title;

        public IconItem(int id) {
            this.id = id;
        }

        public IconItem setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public IconItem setTitle(int title) {
            this.title = title;
            return this;
        }

        @Override
        protected View createView(final Navigation navigation) {
            View view = inflate(navigation.getContext(), R.layout.view_navigation_item, null);
            ((Image) view.findViewById(R.id.image)).setImageResource(icon);
            ((Text) view.findViewById(R.id.text)).setText(title);
            // The id is the tag, so removeItem and the selection find the row by it.
            view.setTag(id);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigation.onItemClick(id);
                }
            });
            return view;
        }
    }

    public static class DividerItem extends Item {

        @Override
        protected View createView(Navigation navigation) {
            View view = new View(navigation.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    navigation.getResources().getDimensionPixelSize(R.dimen.navigation_divider)));
            view.setBackgroundColor(ColorResources.getColor(navigation.getResources(), R.color.black_pressed));
            return view;
        }
    }
}
