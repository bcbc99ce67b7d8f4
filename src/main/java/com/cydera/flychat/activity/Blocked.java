/*
 * Lists the blocked conversations of the app whose package arrives in EXTRA_PACKAGE, so each can
 * be unblocked. onCreate resolves the app's handler, copies its blocked set into a sorted list and
 * binds that list to a RecyclerView. The list and the settings field are shared by the activity
 * and its adapter. Tapping a row's action removes the name from both the list and the stored set,
 * then refreshes the empty view.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.Button;
import com.cydera.ui.Text;
import com.cydera.ui.activity.ColoredActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One app's blocked conversations; each can be unblocked.
 */
public class Blocked extends ColoredActivity {

    public static final String EXTRA_PACKAGE = "com.cydera.flychat.PACKAGE";

    private Settings.BadgeSettings settings;
    private final List<String> conversations = new ArrayList<>();

    public static void start(Context context, String packageName) {
        // The package name travels as an intent extra; onCreate reads it back to find the app's
        // handler.
        context.startActivity(new Intent(context, Blocked.class).putExtra(EXTRA_PACKAGE, packageName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blocked;
    }

    @Override
    protected int getSchemeId() {
        return 4;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves like Back and reports the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // With no handler the screen finishes at once, before settings, the list or the adapter
        // are set up.
        AppRegistry.AppHandler handler = AppRegistry.getHandler(getIntent().getStringExtra(EXTRA_PACKAGE));
        if (handler == null) {
            finish();
            return;
        }
        setTitle(handler.getAppName(this));
        settings = handler.getSettings(this);
        // The stored set belongs to SharedPreferences, so its names are copied into the list
        // rather than kept. Sorting uses natural String order, so a stored {"b", "a"} shows as a,
        // then b.
        conversations.addAll(settings.getBlocked());
        Collections.sort(conversations);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new BlockedAdapter());
        // The empty view is visible only when no conversation is blocked.
        findViewById(R.id.empty).setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class BlockedAdapter extends RecyclerView.Adapter<BlockedViewHolder> {

        @Override
        public BlockedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final BlockedViewHolder holder = new BlockedViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_blocked, parent, false));
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured when the holder is
                    // created, because rows shift after removals. NO_POSITION means the row is not
                    // currently bound to a position, so the click does nothing.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The list removal returns the name, which is then dropped from the stored
                        // set. notifyItemRemoved keeps the adapter in step with the list. For
                        // example, tapping position 1 of [a, b, c] unblocks b and leaves [a, c].
                        settings.removeBlocked(conversations.remove(position));
                        notifyItemRemoved(position);
                        // Re-checked after each removal so that the empty view appears when the
                        // last row goes.
                        findViewById(R.id.empty).setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(BlockedViewHolder holder, int position) {
            holder.text.setText(conversations.get(position));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }

    private static class BlockedViewHolder extends RecyclerView.ViewHolder {

        private final Text text;
        private final Button action;

        BlockedViewHolder(View view) {
            super(view);
            this.text = (Text) view.findViewById(R.id.text);
            this.action = (Button) view.findViewById(R.id.action);
        }
    }
}
