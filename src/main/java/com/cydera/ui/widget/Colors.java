/*
 * Shows each theme color from ThemeColors.themeIndices as a tinted circle in an auto-fitting grid
 * and reports the tapped entry to a ColorListener. ColorAdapter keeps the theme indices and turns
 * a position into a ThemeColors object on demand. It sizes every cell as a square from the grid's
 * column width, which setColumnWidth forwards to it.
 */
package com.cydera.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cydera.ui.Image;
import com.cydera.ui.R;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.drawable.DrawableFactory;
import com.cydera.ui.theme.ThemeColors;

import java.util.ArrayList;

public class Colors extends GridView {

    protected ColorAdapter adapter;
    /**
     * Holds the last width given to setColumnWidth, so the constructor can pass it to the adapter
     * even if it was set before the adapter existed.
     */
    protected int columnWidth;
    protected ColorListener listener;

    public Colors(Context context) {
        this(context, null);
    }

    public Colors(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Colors(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        adapter = new ColorAdapter(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (listener != null) {
                    // getItem builds a new ThemeColors for the tapped index; with no listener the
                    // tap is ignored.
                    listener.onColorClick(((ThemeColors) adapterView.getAdapter().getItem(index)));
                }
            }
        });
        setAdapter(adapter);
        setNumColumns(GridView.AUTO_FIT);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setDrawSelectorOnTop(true);
        // Because of setDrawSelectorOnTop, the pressed selector from DrawableFactory.createOval
        // paints over the swatch rather than behind it.
        setSelector(DrawableFactory.createOval(0, ColorResources.getColor(getResources(), R.color.black_pressed)));
        // columnWidth is still zero here unless setColumnWidth already ran from within the
        // superclass constructor.
        adapter.setItemSize(columnWidth);
    }

    public Colors setColorListener(ColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void removeColor(int position) {
        adapter.removeColorAt(position);
    }

    @Override
    public void setColumnWidth(int width) {
        super.setColumnWidth(width);
        columnWidth = width;
        // The superclass constructor can call this override before adapter is assigned, so the
        // width is then only stored and is handed over at the end of this class's constructor.
        if (adapter != null) {
            adapter.setItemSize(width);
        }
    }

    public static class ColorAdapter extends BaseAdapter {

        protected int itemSize;
        protected ArrayList<Integer> colors;
        protected Context context;

        public ColorAdapter(Context context) {
            this.context = context;
            colors = new ArrayList<>();
            for (int themeIndex : ThemeColors.themeIndices) {
                colors.add(themeIndex);
            }
        }

        public void setItemSize(int size) {
            itemSize = size;
            notifyDataSetChanged();
        }

        public void removeColorAt(int pos) {
            // ArrayList.remove(int) removes by position, not by value: with colors [3, 5, 7],
            // removeColorAt(1) leaves [3, 7]. An out-of-range position throws.
            colors.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Object getItem(int i) {
            return ThemeColors.create(context, colors.get(i));
        }

        @Override
        public long getItemId(int i) {
            // The theme index doubles as the item id.
            return colors.get(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new Image(parent.getContext());
                // The view is its own tag, so getTag below returns the same Image.
                convertView.setTag(convertView);
            }
            // Recycled cells take the current itemSize too.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            Image image = (Image) convertView.getTag();
            image.setImageResource(R.drawable.shape_circle);
            // MULTIPLY tints the circle shape with the theme's primary color.
            image.setColorFilter(((ThemeColors) getItem(position)).colorPrimary, PorterDuff.Mode.MULTIPLY);
            return convertView;
        }

    }

    public interface ColorListener {
        void onColorClick(ThemeColors themeColors);
    }

}
