package com.cydera.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.cydera.ui.R;
import com.cydera.ui.emoji.Emoji;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojisTest {

    @Test
    public void keysReachTheListeners() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Emojis emojis = new Emojis(activity);
        activity.setContentView(emojis);
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> events = new ArrayList<>();
        emojis.setEmojiListener(emoji -> events.add(emoji.getText()));
        emojis.setKeyboardListener(new Emojis.KeyboardListener() {
            @Override
            public void onBackspace() {
                events.add("backspace");
            }

            @Override
            public void onSpace() {
                events.add("space");
            }

            @Override
            public void onKeyboardSwitch() {
                events.add("switch");
            }
        });

        assertEquals(5, ((Tabs) emojis.findViewById(R.id.tabs)).getTabCount());
        ((Tabs) emojis.findViewById(R.id.tabs)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) emojis.findViewById(R.id.pager);
        assertEquals(4, pager.getCurrentItem());

        GridView grid = (GridView) ((Emojis.EmojiGridPage) pager.getChildAt(0)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        emojis.findViewById(R.id.backspace).performClick();
        emojis.findViewById(R.id.space).performClick();
        emojis.findViewById(R.id.keyboard_left).performClick();
        assertEquals("[" + Emoji.people[0].getText() + ", backspace, space, switch]", events.toString());
    }
}
