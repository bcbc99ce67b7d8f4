/*
 * Builds an emoji keyboard panel: a ViewPager with one scrolling grid per emoji category, tab
 * icons bound to that pager, and bar buttons for backspace, space and keyboard switching. A tapped
 * grid cell goes to its EmojiGridPage's listener, which the pager adapter gives each page it
 * creates, and that listener forwards to this view's EmojiListener. The buttons call the
 * KeyboardListener directly. Both listeners are read at tap time, so they may be set after
 * construction or stay null. Colors come from styled attributes or setColorScheme, and a color of
 * 0 counts as unset and changes nothing.
 */
package com.cydera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cydera.ui.Button;
import com.cydera.ui.Image;
import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.compat.DrawableResources;
import com.cydera.ui.compat.ViewHelper;
import com.cydera.ui.drawable.DrawableFactory;
import com.cydera.ui.emoji.Emoji;
import com.cydera.ui.task.TaskRunner;
import com.cydera.ui.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class Emojis extends FrameLayout {

    protected RelativeLayout topBar;
    protected RelativeLayout bottomBar;
    protected Tabs tabs;
    protected Image backspaceButton;
    protected Button spaceButton;
    protected Button keyboardLeftButton;
    protected Button keyboardRightButton;
    protected ViewPager pager;
    protected EmojiPagerAdapter pagerAdapter;

    protected EmojiListener emojiListener;
    protected KeyboardListener keyboardListener;

    public Emojis(Context context) {
        this(context, null);
    }

    public Emojis(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Emojis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // inflate attaches view_emojis as children of this FrameLayout, so the findViewById calls
        // below must come after it.
        inflate(context, R.layout.view_emojis, this);

        topBar = (RelativeLayout) findViewById(R.id.top);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom);
        tabs = (Tabs) findViewById(R.id.tabs);
        backspaceButton = (Image) findViewById(R.id.backspace);
        spaceButton = (Button) findViewById(R.id.space);
        keyboardLeftButton = (Button) findViewById(R.id.keyboard_left);
        keyboardRightButton = (Button) findViewById(R.id.keyboard_right);
        pager = (ViewPager) findViewById(R.id.pager);

        // Each button reads keyboardListener when clicked instead of capturing it now, so a
        // listener set later still gets the events.
        backspaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener != null) {
                    keyboardListener.onBackspace();
                }
            }
        });
        spaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener != null) {
                    keyboardListener.onSpace();
                }
            }
        });
        keyboardLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardSwitch();
                }
            }
        });
        // Both side buttons raise the same onKeyboardSwitch event.
        keyboardRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardSwitch();
                }
            }
        });

        // Categories and icons are paired by index, so both lists need the same order and length:
        // position 2, for example, shows Emoji.objects under the third icon.
        List<Emoji[]> emojiArrayList = new ArrayList<>();
        emojiArrayList.add(Emoji.people);
        emojiArrayList.add(Emoji.nature);
        emojiArrayList.add(Emoji.objects);
        emojiArrayList.add(Emoji.places);
        emojiArrayList.add(Emoji.symbols);

        List<Drawable> iconArrayList = new ArrayList<>();
        iconArrayList.add(DrawableResources.getDrawable(getResources(), R.mipmap.ic_mood_white_24dp));
        iconArrayList.add(DrawableResources.getDrawable(getResources(), R.mipmap.ic_nature_white_24dp));
        iconArrayList.add(DrawableResources.getDrawable(getResources(), R.mipmap.ic_notifications_none_white_24dp));
        iconArrayList.add(DrawableResources.getDrawable(getResources(), R.mipmap.ic_directions_car_white_24dp));
        iconArrayList.add(DrawableResources.getDrawable(getResources(), R.mipmap.ic_attach_money_white_24dp));

        pagerAdapter = new EmojiPagerAdapter(emojiArrayList, iconArrayList);
        // The pager adapter copies its listener into each page it creates, so this forwarder is
        // set before setAdapter; it then defers to emojiListener at tap time.
        pagerAdapter.setEmojiListener(new EmojiListener() {
            @Override
            public void onEmojiClick(Emoji emoji) {
                if (emojiListener != null) {
                    emojiListener.onEmojiClick(emoji);
                }
            }
        });

        pager.setAdapter(pagerAdapter);
        // Binding happens once the pager has its adapter; EmojiPagerAdapter implements
        // Tabs.IconAdapter to supply a category icon and a null title per position.
        tabs.setViewPager(pager);

        // Attributes that are absent read as 0, which the setters skip; recycle releases the
        // TypedArray, so it must not be read afterwards.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.com_cydera_ui, defStyle, 0);
        setAccentColor(typedArray.getColor(R.styleable.com_cydera_ui_coloringAccent, 0));
        setPrimaryColor(typedArray.getColor(R.styleable.com_cydera_ui_coloringPrimary, 0));
        setPrimaryDarkColor(typedArray.getColor(R.styleable.com_cydera_ui_coloringPrimaryDark, 0));
        typedArray.recycle();

    }

    /**
     * The accent color goes to the tabs, to the selectors of the three bar buttons, and to a new
     * state drawable from DrawableFactory.createSolidStateDrawable as the backspace background.
     */
    public Emojis setAccentColor(int color) {
        if (color != 0) {
            tabs.setAccentColor(color);
            spaceButton.setColoringSelector(color);
            keyboardLeftButton.setColoringSelector(color);
            keyboardRightButton.setColoringSelector(color);

            ViewHelper.setBackground(backspaceButton, DrawableFactory.createSolidStateDrawable(0, color));
        }
        return this;
    }

    /**
     * Each color goes through its own setter, so a zero field leaves only that part unchanged
     * while the others still apply.
     */
    public Emojis setColorScheme(ThemeColors colors) {
        setAccentColor(colors.colorAccent);
        setPrimaryColor(colors.colorPrimary);
        setPrimaryDarkColor(colors.colorPrimaryDark);
        return this;
    }

    public Emojis setEmojiListener(EmojiListener listener) {
        emojiListener = listener;
        return this;
    }

    public Emojis setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public Emojis setPrimaryColor(int color) {
        if (color != 0) {
            topBar.setBackgroundColor(color);
            bottomBar.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Primary dark becomes the background of the three bar buttons, whose selectors take the
     * accent color.
     */
    public Emojis setPrimaryDarkColor(int color) {
        if (color != 0) {
            keyboardLeftButton.setColoringBackground(color);
            keyboardRightButton.setColoringBackground(color);
            spaceButton.setColoringBackground(color);
        }
        return this;
    }

    /**
     * One category page: a full-size GridView of emoji cells whose click handler reads listener at
     * tap time and passes the tapped Emoji on.
     */
    public static class EmojiGridPage extends FrameLayout {

        protected GridView grid;
        protected EmojiListener listener;

        public EmojiGridPage(Context context, Emoji[] emojis) {
            super(context);

            grid = new GridView(context);
            grid.setBackgroundColor(ColorResources.getColor(getResources(), R.color.transparent));
            grid.setCacheColorHint(ColorResources.getColor(getResources(), R.color.transparent));
            // With a column width of icon_48 and AUTO_FIT, the grid fits as many columns as it
            // can; EmojiGridAdapter cells are the same size, and zero spacing packs them edge to
            // edge.
            grid.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.icon_48));
            grid.setNumColumns(GridView.AUTO_FIT);
            grid.setVerticalScrollBarEnabled(true);
            grid.setHorizontalSpacing(0);
            grid.setVerticalSpacing(0);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new EmojiGridAdapter(emojis));

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onEmojiClick(((Emoji) parent.getAdapter().getItem(position)));
                    }
                }
            });

            // The selector is built from transparent and black_pressed and is drawn over the cell
            // text because of setDrawSelectorOnTop.
            grid.setSelector(DrawableFactory.createSolidStateDrawable(ColorResources.getColor(getResources(), R.color.transparent), ColorResources.getColor(getResources(), R.color.black_pressed)));
            grid.setDrawSelectorOnTop(true);

            addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        }

        public void setOnEmojisClickListener(EmojiListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Adapts one category's Emoji array to grid cells; each item id comes from that Emoji's
     * hashCode.
     */
    public static class EmojiGridAdapter extends BaseAdapter {

        private Emoji[] emojis;

        public EmojiGridAdapter(Emoji[] emojis) {
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            return this.emojis.length;
        }

        @Override
        public Object getItem(int position) {
            return emojis[position];
        }

        @Override
        public long getItemId(int position) {
            return emojis[position].hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                Text textView = new Text(parent.getContext());
                // getDimension returns pixels, which is why the text size uses COMPLEX_UNIT_PX;
                // the glyph is sized to icon_28 inside a square cell of icon_48.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimension(R.dimen.icon_28));
                textView.setTextColor(ColorResources.getColor(parent.getContext().getResources(), R.color.text_primary_dark));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new AbsListView.LayoutParams(parent.getContext().getResources().getDimensionPixelSize(R.dimen.icon_48), parent.getContext().getResources().getDimensionPixelSize(R.dimen.icon_48)));
                convertView = textView;
                convertView.setTag(textView);
            }

            Text textView = (Text) convertView.getTag();

            // The cell text comes from a TaskRunner.TextTask built with this position; buildText
            // casts params[0] to int and uses it as the index into emojis, and the task targets
            // the recycled Text.
            TaskRunner.TextTask textTask = new TaskRunner.TextTask(convertView.getContext(), position) {
                @Override
                protected String buildText() {
                    return emojis[((int) params[0])].getText();
                }
            };

            TaskRunner.runTask(textTask.setTarget(textView));

            return convertView;
        }

    }

    /**
     * Creates pages on demand, one per entry in groups, and getIcon reads icons at the same
     * position.
     */
    public static class EmojiPagerAdapter extends PagerAdapter implements Tabs.IconAdapter {

        protected List<Emoji[]> groups;
        protected List<Drawable> icons;
        protected EmojiListener listener;

        public EmojiPagerAdapter(List<Emoji[]> groups, List<Drawable> icons) {
            this.groups = groups;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Drawable getIcon(Context context, int position) {
            return icons.get(position);
        }

        @Override
        public String getTitle(Context context, int position) {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each new page takes the adapter's current listener, and pages already created keep
            // the one they had, so setEmojiListener belongs before setAdapter, as the Emojis
            // constructor does.
            EmojiGridPage view = new EmojiGridPage(container.getContext(), groups.get(position));
            view.setOnEmojisClickListener(listener);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough, and destroyItem can cast the key back to a View.
            return view == object;
        }

        public void setEmojiListener(EmojiListener emojiListener) {
            listener = emojiListener;
        }

    }

    public interface EmojiListener {
        void onEmojiClick(Emoji emoji);
    }

    public interface KeyboardListener {
        void onBackspace();
        void onSpace();
        void onKeyboardSwitch();
    }

}
