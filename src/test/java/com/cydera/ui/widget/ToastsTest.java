package com.cydera.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.cydera.ui.R;
import com.cydera.ui.Text;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ToastsTest {

    @Test
    public void toastsLeaveTheFocusAloneAndTheActionReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        final List<Context> actions = new ArrayList<>();

        SimpleToast.show(activity, R.string.drawer_open, false);
        ActionToast.show(activity, "Blocked", "Undo", 0, false, actions::add);
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = windows.getViews();
        View simple = views.get(views.size() - 2);
        View action = views.get(views.size() - 1);
        assertEquals(activity.getString(R.string.drawer_open), ((Text) simple.findViewById(R.id.text)).getText().toString());
        for (View view : new View[] {simple, action}) {
            int flags = ((WindowManager.LayoutParams) view.getLayoutParams()).flags;
            assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        }

        action.findViewById(R.id.action).performClick();
        assertEquals(1, actions.size());
    }
}
