package com.cydera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import java.time.Duration;

import com.cydera.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    public static class Screen extends NavigationActivity {
        @Override
        protected int getSchemeId() {
            return 4;
        }

        @Override
        protected int getContentLayoutId() {
            return R.layout.view_setting;
        }

        @Override
        protected Toolbar findToolbar() {
            Toolbar toolbar = new Toolbar(this);
            contentFrame.addView(toolbar);
            return toolbar;
        }
    }

    @Test
    public void appliesTheSchemeAndClosesTheDrawerAfterAPick() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(0xFF512DA8, screen.getWindow().getStatusBarColor());
        assertEquals(0xFF673AB7, ((ColorDrawable) screen.findViewById(R.id.header).getBackground()).getColor());

        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer);
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        screen.openDrawer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawer settles when it is drawn
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
