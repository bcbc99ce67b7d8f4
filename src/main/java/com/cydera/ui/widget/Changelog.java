/*
 * Shows a release changelog as a vertical list. loadChangelog reads a JSON array from a raw
 * resource and flattens it into one list of ChangelogItem rows, then installs a ChangelogAdapter
 * over that list. The adapter uses each row's type as its view type, so release rows get
 * ReleaseViewHolder with bold text and change rows get ChangeViewHolder with a tinted tag view.
 * Both kinds bind their text through HtmlCompat.fromHtml and then Linkify.
 */
package com.cydera.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.compat.HtmlCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Changelog extends RecyclerView {

    public Changelog(Context context) {
        this(context, null);
    }

    public Changelog(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Changelog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHasFixedSize(true);
        // A default LinearLayoutManager stacks the rows vertically in adapter order.
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Expects the resource to hold a JSON array of objects, each with a string "release" and an
     * array "changes" of strings; returns this for chaining whether or not parsing succeeds.
     */
    public Changelog loadChangelog(int resource) {

        try {
            StringBuilder stringBuilder = new StringBuilder();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getResources().openRawResource(resource)));

            String line;

            // Empty lines are skipped and the rest are appended with no separator, so the parser
            // sees the whole resource as one line.
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null &&
                        line.length() != 0) {
                    stringBuilder.append(line);
                }
            }
            bufferedReader.close();

            List<ChangelogItem> changelogItemList = new ArrayList<>();
            // For example [{"release":"2.0","changes":["a","b"]}] yields three rows: "2.0" with
            // type 0 at position 0, then "a" and "b" with type 1 at positions 1 and 2.
            JSONArray changelogJsonArray = new JSONArray(stringBuilder.toString());

            int size = changelogJsonArray.length();

            // Each release becomes a header item (type 0) followed by its changes (type 1)
            for (int i = 0; i < size; i++) {
                JSONObject changelogJsonObject = changelogJsonArray.getJSONObject(i);
                ChangelogItem changelogItem = new ChangelogItem();

                changelogItem.setType(0);
                changelogItem.setText(changelogJsonObject.getString("release"));

                changelogItemList.add(changelogItem);

                JSONArray changesJsonArray = changelogJsonObject.getJSONArray("changes");
                int changeCount = changesJsonArray.length();

                for (int j = 0; j < changeCount; j++) {
                    ChangelogItem changeItem = new ChangelogItem();

                    changeItem.setType(1);
                    changeItem.setText(changesJsonArray.getString(j));

                    changelogItemList.add(changeItem);
                }
            }

            // Reached only if the whole array parsed, so a failure anywhere above leaves any
            // previous adapter in place.
            setAdapter(new ChangelogAdapter(changelogItemList));
        } catch (Exception e) {
            // A missing resource, malformed JSON, or a missing "release" or "changes" key is only
            // printed here, not rethrown.
            e.printStackTrace();
        }

        return this;

    }

    /**
     * One row of the flattened list; ChangelogAdapter reads type directly as the view type, and
     * text is the raw string later passed to HtmlCompat.fromHtml.
     */
    public static class ChangelogItem {

        private int type;
        private String text;

        public ChangelogItem setType(int viewType) {
            type = viewType;
            return this;
        }

        public ChangelogItem setText(String s) {
            text = s;
            return this;
        }

        public String getText() {
            return text;
        }

    }

    public static class ReleaseViewHolder extends RecyclerView.ViewHolder {

        public Text textView;

        public ReleaseViewHolder(View view) {
            super(view);
            textView = (Text) view.findViewById(R.id.text);
            textView.setTypeface(null, Typeface.BOLD);
        }

    }

    public static class ChangeViewHolder extends RecyclerView.ViewHolder {

        public Text textView;

        public View tagView;

        public ChangeViewHolder(View view) {
            super(view);
            tagView = view.findViewById(R.id.tag);
            textView = (Text) view.findViewById(R.id.text);
            // mutate() gives this row its own copy of the background's state, so the MULTIPLY tint
            // does not reach other views that share the same drawable.
            tagView.getBackground().mutate().setColorFilter(ColorResources.getColor(view.getResources(), R.color.text_secondary_dark), PorterDuff.Mode.MULTIPLY);
        }

    }

    public static class ChangelogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ChangelogItem> items;

        public ChangelogAdapter(List<ChangelogItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type stored by loadChangelog routes each position to the matching case in
            // onCreateViewHolder.
            return items.get(position).type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new ReleaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_release, parent, false));
                case 1:
                    return new ChangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_change, parent, false));
                default:
                    return new ChangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_release, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding checks the holder class, not the view type; both branches render alike, with
            // Linkify.ALL turning web addresses, emails, phone numbers and map addresses into
            // links after the HTML conversion.
            if (holder instanceof ReleaseViewHolder) {
                ((ReleaseViewHolder) holder).textView.setText(HtmlCompat.fromHtml(items.get(position).getText()));
                Linkify.addLinks(((ReleaseViewHolder) holder).textView, Linkify.ALL);
            }
            if (holder instanceof ChangeViewHolder) {
                ((ChangeViewHolder) holder).textView.setText(HtmlCompat.fromHtml(items.get(position).getText()));
                Linkify.addLinks(((ChangeViewHolder) holder).textView, Linkify.ALL);
            }
        }

    }

}
