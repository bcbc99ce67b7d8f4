/*
 * Lists every launcher app with a switch, and stores the packages switched on as a set of package
 * names in ChatSettings. Each onResume starts an AsyncTask that builds AppInfo entries off the
 * main thread, marks those already in the stored set, sorts them by label and installs a new
 * AppAdapter. A switch change travels from AppViewHolder as a position, through AppAdapter as an
 * AppInfo, to the activity's listener, which rewrites the whole stored set. Ads follow the same
 * purchase rule as the other screens.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cydera.flychat.R;
import com.cydera.flychat.advertise.Banner;
import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.flychat.settings.Settings;
import com.cydera.flychat.util.AppResources;
import com.cydera.ui.Image;
import com.cydera.ui.Text;
import com.cydera.ui.activity.ColoredActivity;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.drawable.DrawableFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Blacklist extends ColoredActivity {

    private Banner banner;

    private RecyclerView recyclerView;

    private View loadingView;

    private GoogleEcommerce ecommerce;

    /**
     * Read in the background to mark entries as blocked, and written on the main thread on each
     * toggle; it is created in onCreate, before the first onResume can start the loader.
     */
    private Settings.ChatSettings blockedStore;

    public static void start(Context context) {
        context.startActivity(new Intent(context, Blacklist.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        try {
            onBackPressed();
        } catch (Exception e) {}
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected int getSchemeId() {
        // This screen always uses scheme 4, with no per-app theming.
        return 4;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ecommerce = new GoogleEcommerce(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        ecommerce.setCallback(new GoogleEcommerce.DefaultCallback());

        banner = (Banner) findViewById(R.id.banner);
        banner.createAdView("YOUR_BANNER_AD_UNIT_ID");

        // The banner loads only when none of the four products is owned; onResume rechecks this
        // each time to hide or show the banner.
        if (!ecommerce.isPurchased("product.upgrade.all") && !ecommerce.isPurchased("product.donate.coffee") && !ecommerce.isPurchased("product.donate.drink") && !ecommerce.isPurchased("product.donate.cigarettes")) {
            banner.loadAd();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Stays visible until the first non-null result arrives in showApps.
        loadingView = findViewById(R.id.loading);

        blockedStore = new Settings.ChatSettings(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ecommerce.destroy();
        banner.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ecommerce.pause();
        banner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ecommerce.resume();
        banner.resume();

        banner.setVisibility(((ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) ? View.GONE : View.VISIBLE));

        // A new task runs on every resume, so the list and its blocked flags are rebuilt after
        // returning from another screen; each finished task replaces the adapter.
        AsyncTask<Void, Void, List<AppInfo>> asyncTask = new AsyncTask<Void, Void, List<AppInfo>>() {
            // Runs on the background thread from doInBackground, so it only reads package data and
            // the stored blacklist, and touches no views.
            protected List<AppInfo> loadApps(Void... params) {
                List<ResolveInfo> launcherApps = AppResources.queryLauncherActivities(Blacklist.this);
                List<AppInfo> appInfos = new ArrayList<>();

                for (ResolveInfo launcherApp : launcherApps) {
                    // Any package whose lookup throws, for example because it was uninstalled
                    // during the scan, is skipped on its own, so the rest of the list still loads.
                    try {
                        appInfos.add(new AppInfo()
                                .setPackageName(launcherApp.activityInfo.packageName)
                                .setBlocked(blockedStore.getBlacklist().contains(launcherApp.activityInfo.packageName))
                                .setIcon(getPackageManager().getApplicationInfo(launcherApp.activityInfo.packageName, 0).loadIcon(getPackageManager()))
                                .setLabel((String) getPackageManager().getApplicationInfo(launcherApp.activityInfo.packageName, 0).loadLabel(getPackageManager())));
                    } catch (Exception e) {}
                }

                // Ordered with String.compareTo, which is case-sensitive: "Beta" sorts before
                // "alpha" because uppercase letters have lower code points.
                Collections.sort(appInfos, new Comparator<AppInfo>() {
                    public int compareApps(AppInfo firstApp, AppInfo secondApp) {
                        return firstApp.getLabel().compareTo(secondApp.getLabel());
                    }

                    @Override
                    public int compare(AppInfo firstApp, AppInfo secondApp) {
                        return compareApps(firstApp, secondApp);
                    }
                });

                return appInfos;
            }

            // Runs on the main thread from onPostExecute; it hides the loading view and installs a
            // new adapter over whatever list was shown before.
            protected void showApps(List<AppInfo> apps) {
                if (apps != null) {
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setAdapter(new AppAdapter(apps).setListener(new OnItemCheckedListener() {
                        @Override
                        public void onItemChecked(AppInfo app, boolean blocked) {
                            // Works on a copy of the stored set, so the set returned by
                            // getBlacklist is not changed in place, and then writes the whole set
                            // back. Adding a package that is already there, or removing one that
                            // is absent, leaves the set unchanged.
                            Set<String> blacklist = new HashSet<>(blockedStore.getBlacklist());

                            if (blocked) {
                                blacklist.add(app.getPackageName());
                            } else {
                                blacklist.remove(app.getPackageName());
                            }

                            blockedStore.setBlacklist(blacklist);
                            // Keeps the in-memory entry in step with the store, so rebinding this
                            // row after scrolling shows the new state.
                            app.setBlocked(blocked);
                        }
                    }));
                }
            }

            @Override
            protected void onPostExecute(List<AppInfo> result) {
                showApps(result);
            }

            @Override
            protected List<AppInfo> doInBackground(Void... params) {
                return loadApps(params);
            }
        };

        asyncTask.execute();
    }

    /**
     * Receives the AppInfo of the toggled row together with its new blocked state.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(AppInfo app, boolean blocked);
    }

    /**
     * Mutable row model with fluent setters that return this, so one entry can be built in a
     * single chained expression.
     */
    public static class AppInfo {
        private Drawable icon;

        private String label;

        private String packageName;

        private boolean blocked;

        public AppInfo setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public AppInfo setLabel(String label) {
            this.label = label;
            return this;
        }

        public AppInfo setBlocked(boolean blocked) {
            this.blocked = blocked;
            return this;
        }

        public boolean isBlocked() {
            return blocked;
        }

        public AppInfo setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        public Drawable getIcon() {
            return icon;
        }
    }

    /**
     * Maps each list position to an AppInfo; the item listener may be set after construction and
     * is read only when a switch changes.
     */
    public static class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private List<AppInfo> apps;

        private OnItemCheckedListener listener;

        public AppAdapter(List<AppInfo> apps) {
            this.apps = apps;
        }

        public void bindHolder(AppViewHolder holder, int position) {
            holder.icon.setImageDrawable(apps.get(position).getIcon());
            holder.label.setText(apps.get(position).getLabel());
            // The switch shows the blocked flag taken from the row's AppInfo.
            holder.toggle.setChecked(apps.get(position).isBlocked());
        }

        public AppViewHolder createHolder(ViewGroup parent, int viewType) {
            AppViewHolder viewHolder = new AppViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_blacklist, parent, false));

            // Turns the holder's position into the matching AppInfo; if no item listener is set,
            // the change is ignored.
            viewHolder.setListener(new OnBoxCheckedListener() {
                @Override
                public void onBoxChecked(int position, boolean checked) {
                    if (listener != null) {
                        listener.onItemChecked(apps.get(position), checked);
                    }
                }
            });

            return viewHolder;
        }

        public AppAdapter setListener(OnItemCheckedListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private OnBoxCheckedListener listener;

        public Image icon;

        public Text label;

        public SwitchCompat toggle;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (Image) itemView.findViewById(R.id.image);
            label = (Text) itemView.findViewById(R.id.text);
            toggle = (SwitchCompat) itemView.findViewById(R.id.box);
            // One change listener per holder, which stays with the holder as RecyclerView reuses
            // it for different rows.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (listener != null) {
                        // getAdapterPosition() supplies the position handed to the adapter listener.
                        listener.onBoxChecked(getAdapterPosition(), isChecked);
                    }
                }
            });

            // Transparent at rest, showing the pressed color while touched, so a tap on the row
            // gives feedback.
            itemView.findViewById(R.id.root).setBackground(DrawableFactory.createSolidStateDrawable(Color.TRANSPARENT, ColorResources.getColor(itemView.getResources(), R.color.black_pressed)));
            itemView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row flips the switch, which fires the change
                    // listener above, so row taps and switch taps take the same path to the store.
                    toggle.setChecked(!toggle.isChecked());
                }
            });
        }

        public AppViewHolder setListener(OnBoxCheckedListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * Reports the adapter position of the holder and the switch's new checked state.
     */
    public interface OnBoxCheckedListener {
        void onBoxChecked(int position, boolean checked);
    }

}
