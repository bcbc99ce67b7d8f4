/*
 * Drawer-based activity built on ColoredActivity: it always inflates activity_navigation, and the
 * subclass's getContentLayoutId layout is placed inside its content frame. initViews runs inside
 * super.onCreate, so contentFrame, navigation and drawer are already set when this onCreate builds
 * the drawer toggle around the toolbar and passes the scheme to the Navigation widget.
 */
package com.cydera.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.cydera.ui.R;
import com.cydera.ui.widget.Navigation;

public abstract class NavigationActivity extends ColoredActivity {

    protected FrameLayout contentFrame;
    protected Navigation navigation;
    protected DrawerLayout drawer;
    protected ActionBarDrawerToggle drawerToggle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(toolbar != null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawer,
                    toolbar, R.string.drawer_open, R.string.drawer_close);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
        // scheme here is the coloring already applied by super.onCreate, either restored or newly
        // created.
        navigation.setColoring(scheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    protected void initViews() {
        super.initViews();
        contentFrame = (FrameLayout) findViewById(R.id.content);
        navigation = (Navigation) findViewById(R.id.navigation);
        drawer = (DrawerLayout) findViewById(R.id.drawer);

        // Passing contentFrame as the root attaches the inflated content layout directly into the
        // frame.
        FrameLayout.inflate(this, getContentLayoutId(), contentFrame);
    }

    /**
     * Called after a drawer item is picked: closes the drawer.
     */
    public void closeDrawer() {
        drawer.closeDrawer(Gravity.START);
    }

    protected abstract int getContentLayoutId();
}
