/*
 * Shows a drop-down menu anchored to a view, built on the support ListPopupWindow and sized from
 * its own measurement of the rows. Items come in through addItem or bindAdapter, and each change
 * remeasures every row, so measuredWidth and measuredHeight hold the widest row (at least
 * minWidth) and the summed row heights; show() turns these into the content width and into offsets
 * chosen by the two gravity fields. show() reaches ListPopupWindow's private popup and drop-down
 * builder by reflection, then either updates a window already showing or shows a new one. A row
 * tap, or a tap on an icon in the header built from a leading SubMenuItem, posts the chosen item
 * to the ItemSelectListener through TaskRunner and dismisses the popup. A press held inside the
 * shown popup schedules a re-show after 250 ms, which release() cancels.
 */
package com.cydera.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydera.ui.Check;
import com.cydera.ui.Image;
import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.compat.ViewHelper;
import com.cydera.ui.drawable.DrawableFactory;
import com.cydera.ui.task.TaskRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The Class OverflowPopup.
 */
public class OverflowPopup extends ListPopupWindow {

    /**
     * The handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context.
     */
    private Context context;

    /**
     * The min width.
     */
    private int minWidth;

    /**
     * The measured width.
     */
    private int measuredWidth;

    /**
     * The measured height.
     */
    private int measuredHeight;

    /**
     * The horizontal gravity.
     */
    private int horizontalGravity = Gravity.END;

    /**
     * The vertical gravity.
     */
    private int verticalGravity = Gravity.BOTTOM;

    /**
     * The adapter.
     */
    private OverflowAdapter adapter;

    /**
     * The select listener.
     */
    private ItemSelectListener selectListener;

    /**
     * The deferred show.
     */
    private Runnable deferredShow = new Runnable() {
        @Override
        public void run() {
            // Re-shows only while the list is attached and has fewer child views than adapter
            // rows, that is, some rows were not laid out; show() then takes its update branch and
            // resizes the visible window.
            if (getListView() != null && ViewCompat.isAttachedToWindow(getListView()) &&
                getListView().getCount() > getListView().getChildCount() &&
                getListView().getChildCount() <= Integer.MAX_VALUE) {
                // With INPUT_METHOD_NOT_NEEDED, isInputMethodNotNeeded() is true during the
                // re-show, so a MATCH_PARENT height resolves to the built menu height rather than
                // full height.
                getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                show();
            }
        }
    };

    /**
     * The touch listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Only an ACTION_DOWN whose local coordinates fall inside the popup's width and height
            // schedules the re-show; an ACTION_UP before 250 ms cancels it, so only a press held
            // that long triggers it.
            if (action == MotionEvent.ACTION_DOWN && getPopupWindow() != null && getPopupWindow().isShowing()
                && x >= 0 && x < getPopupWindow().getWidth() && y >= 0 && y < getPopupWindow().getHeight()) {
                handler.postDelayed(deferredShow, 250L);
            } else if (action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(deferredShow);
            }
            // Returning false leaves the event to the popup's normal handling, so the list still
            // scrolls and receives clicks.
            return false;
        }
    };

    /**
     * Instantiates a new overflow popup.
     *
     * @param context the context
     */
    public OverflowPopup(final Context context) {
        super(context);
        // The context is kept for dimension and color lookups in show() and for the adapter that
        // addItem creates on demand.
        this.context = context;
    }

    /**
     * Measure content.
     *
     * @return the measured size
     */
    private MeasuredSize measureContent() {
        // One cached view per view type; getItemViewType returns 0 or 1, matching the two slots
        // from getViewTypeCount. Each row passes the last view of its type back as convertView, so
        // the adapter rebinds it instead of inflating a new one. With no adapter the array and the
        // loop are empty and the size is 0 by 0 before the minWidth step.
        final View[] cachedViews = new View[adapter == null ? 0 : adapter.getViewTypeCount()];
        // UNSPECIFIED specs let each row report its natural size with no parent limit.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        int size = adapter == null ? 0 : adapter.getCount();
        View cachedView;

        for (int i = 0; i < size; i++) {
            final int index = adapter.getItemViewType(i);
            cachedViews[index] = adapter.getView(i, cachedViews[index], null);
            cachedView = cachedViews[index];
            // Rows are built with a null parent, so wrap-content layout params are set before
            // measuring.
            cachedView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            cachedView.measure(widthSpec, heightSpec);
            // Width is the widest row and height the sum of all rows; for rows of 120x48 and
            // 180x48 pixels the result is 180 wide and 96 high.
            width = Math.max(width, cachedView.getMeasuredWidth());
            height += cachedView.getMeasuredHeight();
        }

        // adjust for minimal width
        if (minWidth > width) {
            width = minWidth;
        }

        MeasuredSize measuredSize = new MeasuredSize();
        measuredSize.width = width;
        measuredSize.height = height;
        return measuredSize;
    }

    /**
     * Gets the popup window.
     *
     * @return the popup window
     */
    private PopupWindow getPopupWindow() {
        try {
            // mPopup is the private PopupWindow inside ListPopupWindow; the field is looked up
            // again on every call, and each use in show() calls this method afresh.
            final Field field = ListPopupWindow.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            final Object object = field.get(this);
            // Restores the accessible flag on the Field object after the read.
            field.setAccessible(false);
            if (object == null) {
                return null;
            }
            // Returns the object only when it is a PopupWindow, otherwise null.
            return PopupWindow.class.isAssignableFrom(object.getClass()) ? (PopupWindow) object : null;
        } catch (Exception exception) {
            // do nothing
        }

        // Any reflection failure yields null, which makes the guard at the top of show() skip the
        // whole method.
        return null;
    }

    /**
     * Invoke build drop down.
     *
     * @return the int
     */
    private int invokeBuildDropDown() {
        try {
            // buildDropDown is private in ListPopupWindow; show() uses its int result as the menu
            // height, and any failure here gives 0.
            final Method method = ListPopupWindow.class.getDeclaredMethod("buildDropDown");
            method.setAccessible(true);
            return (Integer) method.invoke(this);
        } catch (Exception exception) {
            // do nothing
        }
        return 0;
    }

    /**
     * Sets the min width.
     *
     * @param minWidth the min width
     * @return the overflow popup
     */
    public OverflowPopup setMinWidth(final int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    /**
     * Bind adapter.
     *
     * @param adapter the adapter
     * @return the overflow popup
     */
    public OverflowPopup bindAdapter(final OverflowAdapter adapter) {
        // The adapter is handed to the list first; the click listener below then routes header
        // icon taps, which the list's own item click does not handle, to the select listener.
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(final OverflowItem item) {
                    // The task captures selectListener as it is at tap time, so setting a new
                    // listener later does not change a tap already posted.
                    TaskRunner.postDefault(new Runnable() {
                        private WeakReference<ItemSelectListener> listener;
                        private WeakReference<OverflowItem> item;

                        // Only weak references are kept, so the posted task holds neither the
                        // listener nor the item alive; a null argument leaves its reference null
                        // and the task does nothing.
                        public Runnable bind(final ItemSelectListener listener, final OverflowItem item) {
                            if (listener != null) {
                                this.listener = new WeakReference<>(listener);
                            }
                            if (item != null) {
                                this.item = new WeakReference<>(item);
                            }
                            return this;
                        }

                        @Override
                        public void run() {
                            // Delivers the item only if both references were set and neither was
                            // cleared before the task ran.
                            if (listener != null && listener.get() != null && item != null && item.get() != null) {
                                listener.get().onItemSelected(item.get());
                            }
                        }
                    }.bind(selectListener, item));
                    // The popup is dismissed right after posting; the selection itself reaches the
                    // listener only through the posted task.
                    dismiss();
                }
            });
        }
        // The field must be set before measureContent, which reads it; the measured sizes are then
        // ready for the next show().
        this.adapter = adapter;
        final MeasuredSize measuredSize = measureContent();
        measuredWidth = measuredSize.width;
        measuredHeight = measuredSize.height;
        return this;
    }

    /**
     * Sets the select listener.
     *
     * @param selectListener the select listener
     * @return the overflow popup
     */
    public OverflowPopup setSelectListener(final ItemSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Adds the item.
     *
     * @param item the item
     * @return the overflow popup
     */
    public OverflowPopup addItem(final OverflowItem item) {
        // The first addItem creates and binds an empty adapter, wiring the header click listener
        // as a side effect.
        if (adapter == null) {
            bindAdapter(new OverflowAdapter(context));
        }
        adapter.addItem(item);
        // Remeasures every row after each addition, since the measurement done in bindAdapter saw
        // the adapter before this item was added.
        final MeasuredSize measuredSize = measureContent();
        measuredWidth = measuredSize.width;
        measuredHeight = measuredSize.height;
        return this;
    }

    /**
     * Release.
     */
    public void release() {
        // The handler is static and shared by all popups; removal matches this popup's own
        // runnable, so other popups' pending re-shows stay queued.
        handler.removeCallbacks(deferredShow);
        selectListener = null;
    }

    /**
     * Sets the horizontal gravity.
     *
     * @param horizontalGravity the horizontal gravity
     * @return the overflow popup
     */
    public OverflowPopup setHorizontalGravity(final int horizontalGravity) {
        // show() handles only START and END; any other value leaves the horizontal offset as it
        // was last set.
        this.horizontalGravity = horizontalGravity;
        return this;
    }

    /**
     * Sets the vertical gravity.
     *
     * @param verticalGravity the vertical gravity
     * @return the overflow popup
     */
    public OverflowPopup setVerticalGravity(final int verticalGravity) {
        // show() handles only TOP and BOTTOM; any other value leaves the vertical offset as it was
        // last set.
        this.verticalGravity = verticalGravity;
        return this;
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.ListPopupWindow#show()
     */
    @Override
    public void show() {
        // Does nothing without the reflected popup or an anchor, since every later step needs
        // both.
        if (getPopupWindow() != null && getAnchorView() != null) {
            int width;
            int height;

            // The width measured in bindAdapter or addItem becomes the content width, which the
            // later getWidth() checks read back.
            setContentWidth(measuredWidth);

            switch (horizontalGravity) {
                case Gravity.START:
                    setHorizontalOffset(0);
                    break;
                case Gravity.END:
                    // Aligns the popup's right edge a small margin inside the anchor's right edge:
                    // with measuredWidth 200, anchor width 48 and margin_s 8, the offset is -160,
                    // so the popup spans from 160 left of the anchor's left edge to 8 left of its
                    // right edge.
                    setHorizontalOffset(-measuredWidth + getAnchorView().getMeasuredWidth() -
                        context.getResources().getDimensionPixelSize(R.dimen.margin_s));
                    break;
            }

            switch (verticalGravity) {
                case Gravity.TOP:
                    // Places the popup above the anchor: with anchor height 48 and measuredHeight
                    // 96 the offset is -144, so the popup's bottom meets the anchor's top.
                    setVerticalOffset(-getAnchorView().getMeasuredHeight() - measuredHeight);
                    break;
                case Gravity.BOTTOM:
                    // Cancels the drop-down's usual placement below the anchor, so the popup's top
                    // lines up with the anchor's top.
                    setVerticalOffset(-getAnchorView().getMeasuredHeight());
                    break;
            }

            // The listener is set again on every show so it uses the current selectListener.
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                    // Rows of view type 0, the icon header, are ignored here; their icons report
                    // taps through the adapter's ItemClickListener.
                    if (parent.getAdapter().getItemViewType(position) != 0) {
                        TaskRunner.postDefault(new Runnable() {
                            private WeakReference<ItemSelectListener> listener;
                            private WeakReference<OverflowItem> item;

                            public Runnable bind(final ItemSelectListener listener, final OverflowItem item) {
                                if (listener != null) {
                                    this.listener = new WeakReference<>(listener);
                                }
                                if (item != null) {
                                    this.item = new WeakReference<>(item);
                                }
                                return this;
                            }

                            @Override
                            public void run() {
                                if (listener != null && listener.get() != null && item != null && item.get() != null) {
                                    listener.get().onItemSelected(item.get());
                                }
                            }
                        }.bind(
                            selectListener,
                            (OverflowItem) parent.getAdapter().getItem(position)));
                        dismiss();
                    }
                }
            });

            // Builds or rebuilds the list content and returns the height the menu needs; this
            // value replaces a WRAP_CONTENT height below.
            final int menuHeight = invokeBuildDropDown();
            boolean isInputMethodNotNeeded = isInputMethodNotNeeded();
            // The window is typed as an application sub panel before it is shown or updated.
            PopupWindowCompat.setWindowLayoutType(getPopupWindow(),
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);

            // Already showing, as during the deferred re-show: sizes are recomputed and the
            // existing window is moved and resized.
            if (getPopupWindow().isShowing()) {
                if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // A WRAP_CONTENT width resolves to the anchor's current width; MATCH_PARENT
                    // and explicit pixel widths pass through.
                    width = getAnchorView().getWidth();
                } else {
                    width = getWidth();
                }

                if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // A MATCH_PARENT height shrinks to the menu height when no input method is
                    // needed, otherwise it stays MATCH_PARENT.
                    height = isInputMethodNotNeeded ? menuHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                    if (isInputMethodNotNeeded) {
                        // The popup's own size is preset before update: width stays MATCH_PARENT
                        // or becomes 0, height 0 or MATCH_PARENT, depending on the input-method
                        // case.
                        getPopupWindow().setWidth(getWidth() == ViewGroup.LayoutParams.MATCH_PARENT
                            ? ViewGroup.LayoutParams.MATCH_PARENT
                            : 0);
                        getPopupWindow().setHeight(0);
                    } else {
                        getPopupWindow().setWidth(getWidth() == ViewGroup.LayoutParams.MATCH_PARENT
                            ? ViewGroup.LayoutParams.MATCH_PARENT
                            : 0);
                        getPopupWindow().setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                } else {
                    // A WRAP_CONTENT height uses the built menu height; an explicit pixel height
                    // passes through.
                    if (getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        height = menuHeight;
                    } else {
                        height = getHeight();
                    }
                }

                getPopupWindow().setOutsideTouchable(true);

                try {
                    // Any negative size, including WRAP_CONTENT, goes to update as MATCH_PARENT; a
                    // thrown exception is ignored and leaves the window as it was.
                    getPopupWindow().update(getAnchorView(), getHorizontalOffset(), getVerticalOffset(),
                        width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
                } catch (Exception exception) {
                    // do nothing
                }
            } else {
                // First show: the same width and height rules apply, except a MATCH_PARENT height
                // is kept regardless of the input method mode.
                if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = getAnchorView().getWidth();
                } else {
                    width = getWidth();
                }

                if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = menuHeight;
                } else {
                    height = getHeight();
                }

                getPopupWindow().setWidth(width);
                getPopupWindow().setHeight(height);
                getPopupWindow().setOutsideTouchable(true);
                // The touch interceptor, which drives the deferred re-show, is installed only on
                // this first-show path.
                getPopupWindow().setTouchInterceptor(touchListener);

                try {
                    // Shows below the anchor with the offsets set above and no extra gravity; a
                    // failure to show is ignored, though the list steps below still run.
                    PopupWindowCompat.showAsDropDown(getPopupWindow(), getAnchorView(), getHorizontalOffset(),
                        getVerticalOffset(), 0);
                } catch (Exception exception) {
                    // do nothing
                }

                // Starts with no selected row, and in touch mode also clears any highlighted
                // selection at once.
                getListView().setSelection(ListView.INVALID_POSITION);

                if (getListView().isInTouchMode()) {
                    clearListSelection();
                }

                // Clears the selection again on a later main-loop turn, after the window has been
                // shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearListSelection();
                    }
                });
            }
        }
    }

    /**
     * The listener interface for receiving item click events from the adapter.
     */
    public interface ItemClickListener {

        /**
         * On item click.
         *
         * @param item
         *      the item
         */
        void onItemClick(final OverflowItem item);
    }

    /**
     * The listener interface for receiving item selection events from the popup.
     */
    public interface ItemSelectListener {

        /**
         * On item selected.
         *
         * @param item
         *      the item
         */
        void onItemSelected(final OverflowItem item);
    }

    /**
     * The Class HeaderViewHolder.
     */
    public static class HeaderViewHolder {

        /**
         * The header.
         */
        public LinearLayout header;

        /**
         * The images.
         */
        public ArrayList<Image> images = new ArrayList<>();
    }

    /**
     * The Class ItemViewHolder.
     */
    public static class ItemViewHolder {

        /**
         * The title.
         */
        public Text title;

        /**
         * The check box.
         */
        public Check checkBox;
    }

    /**
     * The Class SubMenuItem.
     */
    public static class SubMenuItem extends OverflowItem {

        /**
         * The sub menu items.
         */
        public ArrayList<OverflowItem> children = new ArrayList<>();

        /**
         * Gets the child nodes.
         *
         * @return the child nodes
         */
        public ArrayList<OverflowItem> getChildren() {
            // Returns the list itself, not a copy, so items added to it change the header's icons
            // on its next bind.
            return children;
        }
    }

    /**
     * The Class OverflowItem.
     */
    public static class OverflowItem {

        /**
         * The visible.
         */
        private boolean visible;

        /**
         * The highlighted.
         */
        private boolean highlighted;

        /**
         * The checked.
         */
        private boolean checked;

        /**
         * The item id.
         */
        private int itemId;

        /**
         * The title.
         */
        private String title;

        /**
         * The icon.
         */
        private Drawable icon;

        /**
         * Sets the id.
         *
         * @param itemId the id
         * @return the overflow item
         */
        public OverflowItem setItemId(final int itemId) {
            this.itemId = itemId;
            return this;
        }

        /**
         * Sets the title.
         *
         * @param title the title
         * @return the overflow item
         */
        public OverflowItem setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * Gets the id.
         *
         * @return the id
         */
        public int getItemId() {
            return itemId;
        }

        /**
         * Checks if is highlighted.
         *
         * @return true, if is highlighted
         */
        public boolean isHighlighted() {
            // A highlighted item is drawn in the hint color instead of the primary color, for rows
            // and header icons alike.
            return highlighted;
        }

        /**
         * Checks if is visible.
         *
         * @return true, if is visible
         */
        public boolean isVisible() {
            // Controls whether a row's check box is shown at all.
            return visible;
        }

        /**
         * Checks if is checked.
         *
         * @return true, if is checked
         */
        public boolean isChecked() {
            // Sets the check box state; it is visible only when isVisible() is true.
            return checked;
        }

        /**
         * Gets the title.
         *
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * Gets the icon.
         *
         * @return the icon
         */
        public Drawable getIcon() {
            return icon;
        }
    }

    /**
     * The Class OverflowAdapter.
     */
    public static class OverflowAdapter extends BaseAdapter {

        /**
         * The context.
         */
        private Context context;

        /**
         * The items.
         */
        private ArrayList<OverflowItem> items = new ArrayList<>();

        /**
         * The item click listener.
         */
        private ItemClickListener itemClickListener;

        /**
         * Instantiates a new overflow adapter.
         *
         * @param context the context
         */
        public OverflowAdapter(final Context context) {
            this.context = context;
        }

        /**
         * Sets the item click listener.
         *
         * @param itemClickListener the item click listener
         * @return the overflow adapter
         */
        public OverflowAdapter setItemClickListener(final ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Adds the item.
         *
         * @param item the item
         * @return the overflow adapter
         */
        public OverflowAdapter addItem(final OverflowItem item) {
            // Notifying the change lets a showing list rebind, but the popup's measured size is
            // updated only by its own addItem.
            items.add(item);
            notifyDataSetChanged();
            return this;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return items.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(final int position) {
            // The row id is the item's own id, not its position.
            return items.get(position).getItemId();
        }

        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#getItemViewType(int)
         */
        @Override
        public int getItemViewType(final int position) {
            // Only position 0 can be the header, and only when it holds a SubMenuItem; a
            // SubMenuItem at position 2, for example, is type 1 and renders as a plain titled row.
            return position == 0 && items.get(position) instanceof SubMenuItem ? 0 : 1;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                // A new view is inflated only when none is recycled; the type check picks the
                // header or the row layout.
                if (getItemViewType(position) == 0 && items.get(position) instanceof OverflowPopup.SubMenuItem) {
                    // Reading index 0 matches position here, since a header view is only ever
                    // built for position 0.
                    SubMenuItem menuItem = (SubMenuItem) items.get(0);
                    HeaderViewHolder viewHolder = new HeaderViewHolder();
                    convertView = LayoutInflater.from(context)
                        .inflate(R.layout.view_overflow_header, parent, false);
                    viewHolder.header = (LinearLayout) convertView.findViewById(R.id.header);
                    // The weight sum equals the child count, one unit per icon; three children
                    // give a sum of 3.
                    viewHolder.header.setWeightSum(menuItem.getChildren().size());

                    // One Image is inflated per child and kept in the holder so later binds can
                    // reach it without a lookup.
                    for (int j = 0, size = menuItem.getChildren().size(); j < size; j++) {
                        Image image =
                            (Image) LayoutInflater.from(context)
                                .inflate(R.layout.view_overflow_header_item, viewHolder.header, false)
                                .findViewById(R.id.image);
                        viewHolder.images.add(image);
                        viewHolder.header.addView(image);
                    }

                    convertView.setTag(viewHolder);
                } else {
                    // Plain rows keep their title and check box in the holder attached as the
                    // view's tag.
                    ItemViewHolder viewHolder = new ItemViewHolder();
                    convertView =
                        LayoutInflater.from(context).inflate(R.layout.view_overflow_item, parent, false);
                    viewHolder.title = (Text) convertView.findViewById(R.id.text);
                    viewHolder.checkBox = (Check) convertView.findViewById(R.id.check);
                    convertView.setTag(viewHolder);
                }
            }

            // Binding runs on every call, for new and recycled views alike; the holder type
            // matches because the list recycles views by view type.
            if (getItemViewType(position) == 0 && items.get(position) instanceof OverflowPopup.SubMenuItem) {
                SubMenuItem menuItem = (SubMenuItem) items.get(position);
                HeaderViewHolder viewHolder = (HeaderViewHolder) convertView.getTag();

                for (int j = 0, size = viewHolder.images.size(); j < size; j++) {
                    // Each icon's click listener holds a weak reference to its child item and
                    // forwards a tap to the adapter's itemClickListener, which the popup sets in
                    // bindAdapter.
                    viewHolder.images.get(j).setOnClickListener(new View.OnClickListener() {
                        private WeakReference<OverflowItem> item;

                        public View.OnClickListener bind(final OverflowItem item) {
                            this.item = new WeakReference<>(item);
                            return this;
                        }

                        @Override
                        public void onClick(final View v) {
                            // A cleared reference or an unset adapter listener makes the tap do
                            // nothing.
                            if (item.get() != null && itemClickListener != null) {
                                itemClickListener.onItemClick(item.get());
                            }
                        }
                    }.bind(menuItem.getChildren().get(j)));
                    viewHolder.images.get(j).setImageDrawable(menuItem.getChildren().get(j).getIcon());
                    viewHolder.images.get(j).setColoringPrimary(
                        menuItem.getChildren().get(j).isHighlighted()
                            ? ColorResources.getColor(context.getResources(), R.color.text_hint_dark)
                            : ColorResources.getColor(context.getResources(), R.color.text_primary_dark));
                    // The icon background is transparent at rest and shows the pressed color while
                    // touched.
                    ViewHelper.setBackground(viewHolder.images.get(j),
                        DrawableFactory
                            .createSolidStateDrawable(
                                Color.TRANSPARENT,
                                ColorResources.getColor(context.getResources(), R.color.black_pressed)));
                }
            } else {
                // The title, its color, the check state, the check box visibility and its tint are
                // all set on every bind, so a recycled row carries nothing over from its last
                // item.
                OverflowItem item = items.get(position);
                ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
                viewHolder.title.setText(item.getTitle());
                viewHolder.title.setTextColor(
                    item.isHighlighted()
                        ? ColorResources.getColor(context.getResources(), R.color.text_hint_dark)
                        : ColorResources.getColor(context.getResources(), R.color.text_primary_dark));
                viewHolder.checkBox.setChecked(item.isChecked());
                viewHolder.checkBox.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.tintDrawable(
                    item.isHighlighted()
                        ? ColorResources.getColor(context.getResources(), R.color.text_hint_dark)
                        : ColorResources.getColor(context.getResources(), R.color.text_primary_dark));
            }

            return convertView;
        }

        /**
         * Override the view types count as there are sub menu and normal menu item.
         *
         * @return The count of view type.
         */
        @Override
        public int getViewTypeCount() {
            // Two types, 0 for the icon header and 1 for plain rows; measureContent sizes its view
            // cache from this count.
            return 2;
        }
    }

    /**
     * The Class MeasuredSize.
     */
    public static class MeasuredSize {

        /**
         * The width.
         */
        public int width;

        /**
         * The height.
         */
        public int height;
    }
}
