/*
 * Hosts the floating chat heads and their popup, window and trash views, built from the user's
 * chat settings, plus a status notification whose tap sends a close-all action to the service.
 * Other components ask for removal through the static start helpers, which send intents that
 * onStartCommand turns into removeItem or removePackage calls. onCreate creates chatSettings and
 * an AppMonitor that polls the registered packages every 3000 ms and closes the heads of packages
 * whose handler says they should close. onDestroy stops and releases the monitor and clears both
 * fields. All removal paths act on the inherited windows map and stop the service when it is null
 * or empty.
 */
package com.cydera.flychat.flyper.service;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.flyper.FlyperHeadView;
import com.cydera.flychat.flyper.FlyperPopupView;
import com.cydera.flychat.flyper.FlyperTrashView;
import com.cydera.flychat.flyper.FlyperWindowView;
import com.cydera.flychat.flyper.convert.ItemConverter;
import com.cydera.flychat.settings.Settings;
import com.cydera.monitor.AppMonitor;
import com.cydera.overlay.DragCoordinator;
import com.cydera.overlay.DraggableView;
import com.cydera.overlay.EdgeDockView;
import com.cydera.overlay.FloatingWindow;
import com.cydera.overlay.VerticalDockView;
import com.cydera.overlay.service.FloatingService;
import com.cydera.ui.theme.ThemeColors;

import java.util.Collection;

public class FlyperService extends FloatingService {

    /**
     * Created in onCreate and read by every builder factory and by the monitor callbacks; it is
     * null after onDestroy, which the monitor condition checks.
     */
    private Settings.ChatSettings chatSettings;

    /**
     * Created and started in onCreate; stopped, released and cleared in onDestroy.
     */
    private AppMonitor monitor;

    /**
     * onStartCommand treats Long.MIN_VALUE as "no id", so a request with that id is ignored.
     */
    public static void startRemoveById(Context context, Class<? extends FlyperService> service, long id) {
        Intent intent = new Intent(context, service);
        intent = intent.setAction("com.cydera.flyper.REMOVE");
        intent.putExtra("com.cydera.flyper.ID", id);
        context.startService(intent);
    }

    /**
     * Asks the service to remove every head whose app package equals the given name; a
     * null name is ignored by onStartCommand.
     */
    public static void startRemovePackage(Context context, Class<? extends FlyperService> service, String name) {
        Intent intent = new Intent(context, service);
        intent = intent.setAction("com.cydera.flyper.REMOVE_PACKAGE");
        intent.putExtra("com.cydera.flyper.PACKAGE", name);
        context.startService(intent);
    }

    @Override
    public NotificationCompat.Builder configureNotification(NotificationCompat.Builder builder) {
        // The notification is tinted with the primary color of these theme colors.
        ThemeColors colors = ThemeColors.create(this, 18);
        // The content intent only sets the close-all action; onStartCommand passes that action to
        // the superclass. FLAG_CANCEL_CURRENT replaces any earlier pending intent for it.
        return builder.setContentTitle(getString(R.string.app_majority))
                .setContentText(getString(R.string.app_close_all))
                .setColor(colors.colorPrimary)
                .setSmallIcon(R.mipmap.ic_close_white_24dp)
                .setContentIntent(PendingIntent.getService(this, 0, new Intent(this, FlyperService.class).setAction("com.cydera.flyper.CLOSE_ALL"), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * A head is only removed while its vertical dock is absent or fully closed. The hide and
     * destroy flags are set before collapsing so the head is torn down once the collapse ends; a
     * head that is already collapsed is destroyed at once. An unknown id, or a window that is not
     * a DragCoordinator, returns without stopping the service.
     */
    public void removeItem(long id) {
        if (windows == null || windows.isEmpty()) {
            stopSelf();
        } else {
            FloatingWindow view = windows.get(id);
            if (view == null || !(view instanceof DragCoordinator)) {
                return;
            }
            DragCoordinator coordinator = ((DragCoordinator)view);
            if (coordinator.getVerticalDock() == null || (!coordinator.getVerticalDock().isExpanding() && !coordinator.getVerticalDock().isExpanded())) {
                coordinator.setHideAfterCollapse(true);
                coordinator.setDestroyAfterCollapse(true);
                if (coordinator.isExpanding() || coordinator.isExpanded()) {
                    coordinator.collapse();
                } else {
                    coordinator.destroy();
                }
            }
        }
    }

    /**
     * Applies the same dock check and collapse-then-destroy sequence as removeItem to every head
     * whose package matches.
     */
    public void removePackage(String packageName) {
        if (windows == null || windows.isEmpty()) {
            stopSelf();
        } else {
            for (FloatingWindow view : windows.values()) {
                if(!(view instanceof FlyperHeadView)) {
                    continue;
                }

                FlyperHeadView head = (FlyperHeadView)view;
                // Heads with no app package never match.
                if(head.getAppPackage() != null && head.getAppPackage().equals(packageName)) {
                    if(head.getVerticalDock() == null || (!head.getVerticalDock().isExpanding() && !head.getVerticalDock().isExpanded())) {
                        head.setHideAfterCollapse(true);
                        head.setDestroyAfterCollapse(true);

                        if(head.isExpanding() || head.isExpanded()) {
                            head.collapse();
                        } else {
                            head.destroy();
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike removePackage, this has no vertical dock check, so a matching head is closed even
     * while its window is open; the monitor listener uses this path.
     */
    public void closePackage(String packageName) {
        if (windows == null || windows.isEmpty()) {
            stopSelf();
        } else {
            for (FloatingWindow view : windows.values()) {
                if(!(view instanceof FlyperHeadView)) {
                    continue;
                }

                FlyperHeadView head = (FlyperHeadView)view;
                if(head.getAppPackage() != null && head.getAppPackage().equals(packageName)) {
                    head.setHideAfterCollapse(true);
                    head.setDestroyAfterCollapse(true);

                    if(head.isExpanding() || head.isExpanded()) {
                        head.collapse();
                    } else {
                        head.destroy();
                    }
                }
            }
        }
    }

    @Override
    public DragCoordinator.CoordinatorBuilder createFlyperBuilder(long id) {
        // The head size comes from the settings, with the size_m dimension as the default.
        int size = chatSettings.getSize(getResources().getDimensionPixelSize(R.dimen.size_m));
        // y falls between 20% and 80% of the screen height; for a height of 2000 px it is 400 plus
        // a random part of 1200, so between 400 and 1600.
        int y = (int)((FloatingWindow.ScreenUtils.getScreenHeight(getApplicationContext()) * 0.2f) + (Math.random() * (FloatingWindow.ScreenUtils.getScreenHeight(getApplicationContext()) * 0.6f)));
        // Alignment 1 starts the head just outside the left edge, otherwise at the right edge
        int x = chatSettings.getAlignHorizontal() == 1 ? 0 - size : FloatingWindow.ScreenUtils.getScreenWidth(getApplicationContext());

        // With the position setting on, y is passed through addAlignVertical with a 16-dp margin
        // when other windows exist and 0 when none do. The snap ratio is the offset percentage;
        // for example, an offset of 50 gives 0.5.
        return (DragCoordinator.CoordinatorBuilder) new FlyperHeadView.HeadFactory(this).setRequestedWidth(size).setRequestedHeight(size)
                .setPosX(x).setPosY(chatSettings.isPosition() ? chatSettings.addAlignVertical(y, windows == null || windows.isEmpty() ? 0 :
                        getResources().getDimensionPixelSize(R.dimen.margin_16)) : y).setShowWhenLocked(chatSettings.isLockscreen()).setTouchScale(.8f).setSnapRatio(chatSettings.getOffset() / 100f);
    }

    @Override
    public EdgeDockView.EdgeDockBuilder createPopup(long id) {
        // The popup wraps its content and is focusable so it can take input.
        return (EdgeDockView.EdgeDockBuilder) new FlyperPopupView.PopupFactory(this).setRequestedWidth(WindowManager.LayoutParams.WRAP_CONTENT).setRequestedHeight(WindowManager.LayoutParams.WRAP_CONTENT).setShowWhenLocked(chatSettings.isLockscreen()).setTouchScale(0.9f).setFocusable(true);
    }

    @Override
    public VerticalDockView.VerticalDockBuilder createWindow(long id) {
        // The window fills the screen, is focusable, and adjusts for the soft keyboard.
        return (VerticalDockView.VerticalDockBuilder) new FlyperWindowView.WindowFactory(this).setRequestedWidth(WindowManager.LayoutParams.MATCH_PARENT).setRequestedHeight(WindowManager.LayoutParams.MATCH_PARENT).setShowWhenLocked(chatSettings.isLockscreen()).setFocusable(true).setAdjustForKeyboard(true);
    }

    @Override
    public DraggableView.Builder createTrash(long id) {
        int size = chatSettings.getSize(getResources().getDimensionPixelSize(R.dimen.size_m));
        // The compound assignment truncates to int, so a 150 px head gives a 195 px trash and a
        // 151 px head gives 196 px.
        size *= 1.3f;
        return (DraggableView.Builder) new FlyperTrashView.TrashFactory(this).withAnchorX(-3).withAnchorY(-2).withHitScale(0.1f).withNearScale(0.4f).withPaddingRatio(0.1f).withClickable(true).setShowWhenLocked(chatSettings.isLockscreen()).setRequestedWidth(size).setRequestedHeight(size);
    }

    @Override
    public DraggableView.Builder createFooter(long id) {
        // No footer is built.
        return null;
    }

    @Override
    public FloatingWindow.Style createStyle(long id) {
        // The window style is built from theme colors through ItemConverter.toStyle.
        ThemeColors colors = ThemeColors.create(getApplicationContext(), 20);
        return ItemConverter.toStyle(colors);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        chatSettings = new Settings.ChatSettings(this);
        monitor = new AppMonitor();
        // Only packages from AppRegistry are watched.
        monitor.setPackages(AppRegistry.getPackageNames()).setListener(new AppMonitor.Listener() {
            @Override
            public void onPackagesChanged(Collection<String> packages) {
                // Because && binds tighter than ||, the listener returns when settings exist and
                // auto-close is off, or when the keyguard restricts input.
                if(chatSettings != null && !chatSettings.isAutoClose() || ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                    return;
                }

                for(String packageName : packages) {
                    // Each changed package is closed only if its registry handler reports
                    // shouldClose.
                    if(AppRegistry.getHandler(packageName).shouldClose()) {
                        closePackage(packageName);
                    }
                }
            }
        }).setCondition(new AppMonitor.Condition() {
            @Override
            public boolean isActive() {
                // This condition lets the monitor be active only while settings exist and
                // auto-close is on.
                return chatSettings != null && chatSettings.isAutoClose();
            }
        }).setInterval(3000).start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor is stopped and released before its reference is cleared; the listener reads
        // chatSettings, so it is cleared last.
        monitor.stop(this);
        monitor.release();
        monitor = null;
        chatSettings = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is returned START_STICKY without calling the superclass.
        if (intent == null) {
            return START_STICKY;
        } else {
            String action = intent.getAction();
            if (action == null) {
                return super.onStartCommand(intent, flags, startId);
            } else {
                // Long.MIN_VALUE is the default used to detect a missing id extra.
                if ("com.cydera.flyper.REMOVE".equals(action) && intent.getLongExtra("com.cydera.flyper.ID", Long.MIN_VALUE) != Long.MIN_VALUE) {
                    removeItem(intent.getLongExtra("com.cydera.flyper.ID", Long.MIN_VALUE));
                }

                // A request without a package extra is skipped here.
                if ("com.cydera.flyper.REMOVE_PACKAGE".equals(action) && intent.getStringExtra("com.cydera.flyper.PACKAGE") != null) {
                    removePackage(intent.getStringExtra("com.cydera.flyper.PACKAGE"));
                }

                // Every intent with an action, including the two handled above and close-all,
                // still goes to the superclass.
                return super.onStartCommand(intent, flags, startId);
            }
        }
    }
}
