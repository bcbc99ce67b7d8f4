/*
 * Builds the app's navigation drawer on top of an inherited base activity and routes each drawer
 * choice to its screen. onCreate fills in the header, then adds six numbered items with a divider
 * among them, then installs a listener. The numbers given to the items (1 to 6) are the same
 * values the listener switches on and compares with navigation.getSelected(), so an item's id, its
 * case and its target screen must stay matched. Concrete screens extend this class to inherit the
 * drawer.
 */
package com.cydera.flychat.activity.navigation;

import android.graphics.Color;
import android.os.Bundle;

import com.cydera.flychat.R;
import com.cydera.flychat.activity.Changes;
import com.cydera.flychat.activity.Donate;
import com.cydera.flychat.activity.Flychats;
import com.cydera.flychat.activity.Intro;
import com.cydera.flychat.activity.Settings;
import com.cydera.flychat.activity.Upgrade;
import com.cydera.ui.widget.Navigation;

/**
 * Activity which contains a navigation drawer
 */
public abstract class NavigationActivity extends com.cydera.ui.activity.NavigationActivity {

    /**
     * The inherited navigation field is first used only after super.onCreate has run. Items appear
     * in the order they are added, so reordering these calls reorders the drawer.
     */
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        navigation.setIcon(R.mipmap.img_flychat_512px);
        navigation.setIconColor(Color.TRANSPARENT);
        navigation.resetHeader();
        navigation.setTitle(R.string.app);
        navigation.setSubtitle(R.string.app_description);

        navigation.addItem(new Navigation.IconItem(1)
                .setIcon(R.mipmap.ic_info_white_24dp)
                .setTitle(R.string.intro));
        navigation.addItem(new Navigation.IconItem(2)
                .setIcon(R.mipmap.ic_mood_white_24dp)
                .setTitle(R.string.flychats));
        navigation.addItem(new Navigation.IconItem(3)
                .setIcon(R.mipmap.ic_settings_white_24dp)
                .setTitle(R.string.settings));
        // The divider splits the list into three app screens (intro, chats, settings) and three
        // others (upgrade, donate, changes). It carries no id, and no case in the listener handles
        // it.
        navigation.addItem(new Navigation.DividerItem());
        navigation.addItem(new Navigation.IconItem(4)
                .setIcon(R.mipmap.ic_wallet_membership_white_24dp)
                .setTitle(R.string.upgrade));
        navigation.addItem(new Navigation.IconItem(5)
                .setIcon(R.mipmap.ic_wallet_giftcard_white_24dp)
                .setTitle(R.string.donate));
        navigation.addItem(new Navigation.IconItem(6)
                .setIcon(R.mipmap.ic_update_white_24dp)
                .setTitle(R.string.changes));

        // Every case closes the drawer first and starts the target screen only when it is not
        // already the selected item, so choosing the current screen does not stack a second copy
        // of it.
        navigation.setListener(new Navigation.OnItemSelectedListener() {
            @Override public void onSelect(int index) {
                // There is no default case, so an index outside 1 to 6 does nothing at all, and
                // the drawer is not even closed.
                switch (index) {
                    case 1:
                        closeDrawer();

                        if (navigation.getSelected() != 1) {
                            Intro.start(NavigationActivity.this);
                        }

                        break;
                    case 2:
                        closeDrawer();

                        if (navigation.getSelected() != 2) {
                            Flychats.start(NavigationActivity.this);
                        }

                        break;
                    case 3:
                        closeDrawer();

                        if (navigation.getSelected() != 3) {
                            Settings.launch(NavigationActivity.this);
                        }

                        break;
                    // Case 5 comes before case 4 here; since every case ends in break, this order
                    // has no effect on which screen opens.
                    case 5:
                        closeDrawer();

                        if (navigation.getSelected() != 5) {
                            Donate.start(NavigationActivity.this);
                        }

                        break;
                   case 4:
                        closeDrawer();

                        if (navigation.getSelected() != 4) {
                            Upgrade.launch(NavigationActivity.this);
                        }

                        break;
                    case 6:
                        closeDrawer();

                        if (navigation.getSelected() != 6) {
                            Changes.start(NavigationActivity.this);
                        }

                        break;
                }
            }
        });
    }
}
