/*
 * Posts a message through Host and reads the resulting head into one string of size, x position,
 * lock-screen flag and the circles its icon draws. It does this first on default settings and then
 * after chat and badge settings are written. The settings are written before the second post, so
 * the second head is built from the new values.
 */
package com.cydera.flychat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.cydera.flychat.R;
import com.cydera.flychat.flyper.FlyperHeadView;
import com.cydera.flychat.settings.Settings;
import com.cydera.overlay.FloatingWindow;
import com.cydera.ui.theme.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The heads follow the settings where the code reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadSettingsTest {

    /**
     * Package the test notifications are posted under; Host finds the head by this string's
     * hashCode.
     */
    private static final String MESSENGER = "com.facebook.orca";

    private final Host host = new Host();

    /** Checks the head: "size at x, shown when locked, circles drawn as colour/radius" (the ring, the background, the picture). */
    private FlyperHeadView head(String sender, String expected) {
        host.post(MESSENGER, host.message(sender, "hi"));
        FlyperHeadView head = host.head(MESSENGER);
        View icon = head.findChildView(R.id.icon);
        // Bitmap.createBitmap throws for a zero width or height, so the icon must already be laid
        // out. The shadow canvas records the circle calls that are read below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888));
        icon.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        String circles = "";
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // Each circle becomes " colour/radius" in draw order, with the colour in hex without
            // leading zeros (0 when fully transparent) and the radius truncated to an int.
            circles += " " + Integer.toHexString(drawn.getDrawnCircle(i).paint.getColor()) + "/" + (int) drawn.getDrawnCircle(i).radius;
        }
        int flags = ((WindowManager.LayoutParams) head.getContainer().getLayoutParams()).flags;
        assertEquals(expected, head.getWidth() + "x" + head.getHeight() + " at " + head.getPosX()
                + ", locked " + ((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0) + ", circles" + circles);
        return head;
    }

    @Test
    public void theHeadsFollowTheSizeOffsetBorderLockscreenBadgeColourAndTheme() {
        int screen = FloatingWindow.ScreenUtils.getScreenWidth(host.app);
        int medium = host.app.getResources().getDimensionPixelSize(R.dimen.size_m);
        int small = host.app.getResources().getDimensionPixelSize(R.dimen.size_s);
        // The default head is medium size with 30% of it past the right edge: medium 40 on a 320
        // px screen gives 320 - 40 + 12 = 292. Destroying it and idling removes it before the next
        // post.
        head("Ann", medium + "x" + medium + " at " + (screen - medium + (int) (medium * .3f)) + ", locked true, circles ff2196f3/28 0/28").destroy();
        Host.idle();

        new Settings.ChatSettings(host.app).setSize(small).setOffset(50).setBorder(3).setLockscreen(false);
        new Settings.BadgeSettings(host.app, MESSENGER).setColoringBadge(5).setTheme(1);
        // Border 3 adds a third circle, drawn first and larger (22 against 16). Offset 50 leaves
        // half of the smaller head past the edge.
        FlyperHeadView head = head("Bob", small + "x" + small + " at " + (screen - small / 2) + ", locked false, circles ffffffff/22 ff2196f3/16 0/16");
        assertFalse(head.getVerticalDock().isShowWhenLocked());

        View badge = head.findChildView(R.id.badge);
        // Badge colouring 5 tints the badge with scheme 5's primary colour through a colour
        // filter.
        assertEquals(ThemeColors.create(host.app, 5).colorPrimary, ((PorterDuffColorFilter) badge.getBackground().getColorFilter()).getColor());
        View tab = host.tabs(MESSENGER).get(0).findViewById(R.id.root);
        // Theme 1 gives the first tab's root the dark background colour.
        assertEquals(host.app.getResources().getColor(R.color.background_dark), ((ColorDrawable) tab.getBackground()).getColor());
    }
}
