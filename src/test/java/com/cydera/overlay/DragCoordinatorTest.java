package com.cydera.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Heads, docks and their coordinator as FloatingService builds them, on the default 320 x 470 px
 * screen (getScreenHeight 446). A head is 40 px with snap ratio 0.25, so its edges are -10 and 290.
 */
@RunWith(RobolectricTestRunner.class)
public class DragCoordinatorTest {

    private Context context;

    static FrameLayout content(Context context, int width, int height) {
        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return content;
    }

    static class Head extends DragCoordinator {
        final List<int[]> moves = new ArrayList<>();

        Head(Context context) {
            super(context);
        }

        @Override
        public void onCreateView() {
            container.addView(content(context, 40, 40));
        }

        @Override
        public void onPositionChanged() {
            moves.add(new int[] {posX, posY});
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private Head head(EdgeDockView popup, VerticalDockView window) {
        DragCoordinator.CoordinatorBuilder builder = new DragCoordinator.CoordinatorBuilder(context) {
            @Override
            public FloatingWindow create(Context context) {
                return target = new Head(context);
            }
        };
        builder.withEdgeDock(popup).withVerticalDock(window);
        Head head = (Head) builder.setRequestedWidth(40).setRequestedHeight(40).setPosX(100).setPosY(100).setSnapRatio(0.25f).build();
        head.expand();
        idle();
        return head;
    }

    private EdgeDockView popup() {
        return (EdgeDockView) new EdgeDockView.EdgeDockBuilder(context) {
            @Override
            public FloatingWindow create(Context context) {
                return target = new EdgeDockView(context) {
                    @Override
                    public void onCreateView() {
                        container.addView(content(context, 60, 30));
                    }
                };
            }
        }.setRequestedWidth(-2).setRequestedHeight(-2).build();
    }

    private VerticalDockView window() {
        return (VerticalDockView) new VerticalDockView.VerticalDockBuilder(context) {
            @Override
            public FloatingWindow create(Context context) {
                return target = new VerticalDockView(context) {
                    @Override
                    public void onCreateView() {
                        container.addView(content(context, 10, 10));
                    }
                };
            }
        }.setRequestedWidth(-1).setRequestedHeight(-1).build();
    }

    private static void touch(FloatingWindow window, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.getContainer().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the middle of the window, moves the finger through the points, then lifts it. */
    private static void gesture(FloatingWindow window, int... points) {
        int x = window.getPosX() + window.getWidth() / 2;
        int y = window.getPosY() + window.getHeight() / 2;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < points.length; i += 2) {
            x = points[i];
            y = points[i + 1];
            touch(window, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(window, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void headDroppedNearAnEdgeSnapsToIt() {
        Head head = head(null, null);
        // Expanding at x 100 already settles the head on the nearer, left edge
        assertEquals(-10, head.getPosX());
        assertEquals(0, head.layoutParams.x);

        // Dragged to x 250 and held still before release: no fling, so it snaps to the right edge
        gesture(head, 270, 200, 270, 200, 270, 200, 270, 200, 270, 200, 270, 200);
        idle();

        assertEquals(290, head.getPosX());
        assertEquals(180, head.getPosY());
        // The window stays on screen; the overhang is drawn by shifting the content
        assertEquals(280, head.layoutParams.x);
        assertEquals(10f, head.getContainer().getContent().getX(), 0f);
    }

    @Test
    public void flingFollowsTheFittedPathAndStaysOnScreen() {
        Head head = head(null, null);
        // Fast moves along y = 120 + 2x from the left edge (-10, 100) towards the lower right
        gesture(head, 40, 180, 70, 240, 100, 300, 130, 360, 160, 420);
        int dragged = head.moves.size();
        idle();

        List<int[]> fling = head.moves.subList(dragged, head.moves.size());
        assertTrue(fling.size() > 5);
        for (int[] move : fling) {
            // y follows the fitted line until it reaches the bottom, where it is held
            assertEquals(Math.min(120 + 2 * move[0], 446 - 40), move[1]);
        }
        assertEquals(290, head.getPosX());
        assertEquals(406, head.getPosY());
        assertEquals(406, head.layoutParams.y);
    }

    @Test
    public void moveUnderTheDragThresholdIsATap() {
        Head head = head(null, window());

        // One move of 30 px starts a drag: the head follows the finger and nothing opens
        gesture(head, 40, 150);
        assertEquals(20, head.getPosX());
        assertFalse(head.hasTargetPosition());
        idle();

        // A move of 5 px is still a tap, which sends the head to the corner
        gesture(head, 15, 155);
        assertTrue(head.hasTargetPosition());
    }

    @Test
    public void coordinatorMovesTheHeadToTheCornerWithTheWindowDockedAndBack() {
        VerticalDockView window = window();
        Head head = head(null, window);

        gesture(head);
        idle();
        assertEquals(0, head.getPosX());
        assertEquals(0, head.getPosY());
        // Portrait: the window fills the screen under the head
        assertTrue(window.isExpanded());
        assertEquals(0, window.getPosX());
        assertEquals(40, window.getPosY());
        assertEquals(320, window.getWidth());
        assertEquals(446 - 40, window.getHeight());

        gesture(head);
        idle();
        assertEquals(-10, head.getPosX());
        assertEquals(100, head.getPosY());
        assertTrue(window.isCollapsed());
        assertFalse(head.hasTargetPosition());

        // With no overhang the right edge is the corner's x: the head goes straight up and down
        head.snapRatio = 0;
        gesture(head, 270, 200, 270, 200, 270, 200, 270, 200, 270, 200, 270, 200);
        idle();
        assertEquals(280, head.getPosX());
        gesture(head);
        idle();
        assertEquals(280, head.getPosX());
        assertEquals(0, head.getPosY());
        assertTrue(window.isExpanded());
        gesture(head);
        idle();
        assertEquals(280, head.getPosX());
        assertEquals(180, head.getPosY());
    }

    @Test
    public void edgeDockOpensBesideTheHeadAwayFromTheEdge() {
        EdgeDockView popup = popup();
        Head head = head(popup, null);

        gesture(head);
        idle();
        assertTrue(popup.isExpanded());
        // Right of a head on the left edge, centred on it: 100 + 20 - 15
        assertEquals(-10 + 40, popup.getPosX());
        assertEquals(105, popup.getPosY());

        gesture(head, 270, 200, 270, 200, 270, 200, 270, 200, 270, 200, 270, 200);
        idle();
        assertTrue(popup.isCollapsed());
        gesture(head);
        idle();
        assertTrue(popup.isExpanded());
        // Left of a head on the right edge
        assertEquals(290 - 60, popup.getPosX());
        assertEquals(180 + 20 - 15, popup.getPosY());
    }
}
