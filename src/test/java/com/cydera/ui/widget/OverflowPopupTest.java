package com.cydera.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverflowPopupTest {

    @Test
    public void reportsThePickedItemAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor, new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();

        final List<Integer> picked = new ArrayList<>();
        OverflowPopup.ItemSelectListener listener = item -> picked.add(item.getItemId());
        OverflowPopup popup = new OverflowPopup(activity)
                .addItem(new OverflowPopup.OverflowItem().setItemId(1).setTitle("Block"))
                .addItem(new OverflowPopup.OverflowItem().setItemId(2).setTitle("Close"))
                .setSelectListener(listener);
        popup.setAnchorView(anchor);
        popup.show();
        assertTrue(popup.isShowing());

        ListView list = popup.getListView();
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertFalse(popup.isShowing());
        assertTrue(picked.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[2]", picked.toString());
    }
}
