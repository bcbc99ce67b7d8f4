/*
 * Tests SectionedAdapter through LetterAdapter, which groups words by first letter and records
 * every bind. With sections on, each section gets a header row before its items, so adapter
 * positions differ from data positions. The tests check that mapping in both directions, check the
 * section indexer, and check that turning sections off makes the two kinds of position coincide.
 */
package com.cydera.ui.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {

    /** Sections by first letter; records what it binds. */
    static class LetterAdapter extends SectionedAdapter<String, String, RecyclerView.ViewHolder> {
        List<String> items;
        final List<String> bound = new ArrayList<>();

        LetterAdapter(String... items) {
            this.items = Arrays.asList(items);
            // rebuild reads getItems, so it must come after items is assigned; before that, items
            // is null.
            rebuild();
        }

        /**
         * The section key is the first character; an empty item would make substring throw.
         */
        @Override protected String createSection(String item) { return item.substring(0, 1); }
        @Override protected void bindItem(RecyclerView.ViewHolder holder, String item) { bound.add(item); }
        /**
         * The # prefix tells header binds apart from item binds in the recorded list.
         */
        @Override protected void bindSection(RecyclerView.ViewHolder holder, String section) { bound.add("#" + section); }
        @Override protected int getDataItemViewType(int position) { return 0; }
        @Override protected List<String> getItems() { return items; }
        @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) { return holder(); }
        @Override protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent, int viewType) { return holder(); }

        private RecyclerView.ViewHolder holder() {
            return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) { };
        }
    }

    @Test
    public void headersPrecedeEachSectionAndRowsMapToItems() {
        LetterAdapter adapter = new LetterAdapter("apple", "avocado", "banana", "cherry", "cranberry");
        // Five words fall into three sections a, b and c: five item rows plus three headers make
        // 8.
        assertEquals(8, adapter.getItemCount());
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // The parent is null; holder creation here ignores it.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(null, adapter.getItemViewType(position)), position);
        }
        assertEquals("[#a, apple, avocado, #b, banana, #c, cherry, cranberry]", adapter.bound.toString());
        assertEquals(-1, adapter.getItemViewType(3));
        assertEquals(0, adapter.getItemViewType(4));
        assertEquals(2, adapter.toDataPosition(4));
        assertEquals(4, adapter.toDataPosition(7));
        // The rows are 0 #a, 1 apple, 2 avocado, 3 #b, 4 banana, 5 #c, 6 cherry, 7 cranberry.
        // Header 3 has type -1, banana is data 2, cranberry is data 4, and header 5 maps to -99.
        assertEquals(-99, adapter.toDataPosition(5));
    }

    @Test
    public void indexerMapsSectionsAndPositions() {
        LetterAdapter adapter = new LetterAdapter("apple", "avocado", "banana", "cherry", "cranberry");
        assertArrayEquals(new Object[] {"a", "b", "c"}, adapter.getSections());
        assertEquals(3, adapter.getPositionForSection(1));
        assertEquals(5, adapter.getPositionForSection(2));
        // Section 3 is past the last one and maps to the item count, 8.
        assertEquals(8, adapter.getPositionForSection(3));
        assertEquals(0, adapter.getSectionForPosition(2));
        assertEquals(1, adapter.getSectionForPosition(4));
        assertEquals(2, adapter.getSectionForPosition(5));
        // The header at 5 already belongs to section c, index 2.
        assertEquals(2, adapter.getSectionForPosition(7));
    }

    @Test
    public void withoutSectionsPositionsAreDataPositions() {
        LetterAdapter adapter = new LetterAdapter("apple", "banana");
        // Position 0 is the header row for section a.
        assertTrue(adapter.isSectionPosition(0));
        adapter.setSectionsEnabled(false);
        assertEquals(2, adapter.getItemCount());
        assertFalse(adapter.isSectionPosition(0));
        assertEquals(1, adapter.toDataPosition(1));
        assertEquals(0, adapter.getSections().length);
    }
}
