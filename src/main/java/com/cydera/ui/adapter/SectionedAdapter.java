package com.cydera.ui.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Interleaves section header rows with data items; the adapter position counts both, and headers
 * use view type -1.
 */
public abstract class SectionedAdapter<I, S, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements SectionIndexer {

    protected Object[] cachedSections;
    protected boolean useSections = true;
    protected SortedMap<Integer, S> sectionMap = new TreeMap<>();
    protected ArrayList<Integer> sectionPositions = new ArrayList<>();

    public SectionedAdapter() {
        // This will build the initial sections.
        buildSections();
    }

    @Override
    public final int getItemCount() {
        // One extra row per distinct section.
        return getItems().size() + sectionMap.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Data view types must not be -1, or rows would be created as section headers.
        return isSectionPosition(position) ? -1 : getDataItemViewType(toDataPosition(position));
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == -1 ? createSectionViewHolder(parent, viewType) : createItemViewHolder(parent, viewType);
    }

    protected abstract S createSection(I item);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (isSectionPosition(position)) {
            // Section keys are adapter positions, so the header is looked up by position directly.
            bindSection(holder, sectionMap.get(position));
        } else {
            I item = getItems().get(toDataPosition(position));
            bindItem(holder, item);
        }
    }

    protected abstract void bindItem(VH viewHolder, I item);

    public void setSectionsEnabled(boolean enabled) {
        useSections = enabled;
        // Changing the flag rebuilds the sections and notifies the adapter.
        rebuild();
    }

    /**
     * True when the position lies before the first header, which is only possible while the first
     * key is above 0.
     */
    public boolean isBeforeFirstSection(int position, int section) {
        return section == 0
                && (sectionMap != null && sectionMap.size() > 0 && position < sectionMap.firstKey());
    }

    protected abstract void bindSection(VH holder, S section);

    protected abstract int getDataItemViewType(int position);

    protected abstract List<I> getItems();

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createSectionViewHolder(ViewGroup parent, int viewType);

    /**
     * You can override this method to handle special cases if necessary, characters from some
     * languages have different orders or may not order properly, in those cases you will have
     * duplicates of the letter in the fast scroller.
     *
     * @return A sorted map of positions as keys, and sections as values.
     */
    public SortedMap<Integer, S> buildSections() {
        // Built from the superclass constructor, so getItems() and createSection() run before
        // subclass fields are set; getItems() may be null then.
        sectionMap = new TreeMap<>();

        if (getItems() != null && useSections) {
            int i = 0;
            for (I item : getItems()) {
                S section = createSection(item);
                // Only the first item of each section gets a header, and sections must support
                // equals; items must be grouped, since a section that comes back later gets no
                // second header.
                if (!sectionMap.containsValue(section)) {
                    // The key adds headers already placed: with items A, A, B, the headers go at 0
                    // and 3 (2 items + 1 header).
                    sectionMap.put(i + sectionMap.size(), section);
                }
                i++;
            }
        }
        return sectionMap;
    }

    /**
     * @param position The absolute position of a sectioned recyclerview
     * @return Whether or not the absolute position is a section
     */
    public boolean isSectionPosition(int position) {
        return sectionMap.containsKey(position);
    }

    /**
     * @param adjustedPosition The section position
     *                         ({@link #toDataPosition(int)}
     * @return A zero indexed position of the current section
     */
    public int getSectionIndex(int adjustedPosition) {
        // Counts headers at or before the position: an exact header gives its own index, a data
        // row gives the index of the header above it, floored at 0.
        int index = 0;
        boolean isSection = false;
        Set<Integer> keySet = sectionMap.keySet();
        for (Integer key : keySet) {
            if (adjustedPosition > key) index++;
            else if (adjustedPosition == key) {
                isSection = true;
                break;
            }
            else break;
        }

        if (!isSection) index = Math.max(index - 1, 0);
        return index;
    }

    /**
     * Rebuild the sections. If you have changed the data set this is required before the
     * fast scroll letters will match the data.
     */

    public void rebuild() {
        buildSections();
        // The cached titles and positions are cleared so the fast scroller is rebuilt from the new
        // map.
        cachedSections = null;
        sectionPositions.clear();
        super.notifyDataSetChanged();
    }


    @Override
    public Object[] getSections() {
        if (cachedSections == null) {
            cachedSections = buildSectionTitles();
        }
        return cachedSections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Filled lazily from the sorted keys and reset only by rebuild().
        if (sectionPositions.size() == 0) {
            for (Integer key : sectionMap.keySet()) {
                sectionPositions.add(key);
            }
        }
        // An index past the last section maps to the row count, the end of the list.
        return sectionIndex < sectionPositions.size() ? sectionPositions.get(sectionIndex) : getItemCount();
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        int index = getSectionIndex(position);
        // Out-of-range indexes map to section 0.
        return index >= sections.length ? 0 : index;
    }

    /**
     * Convert a section position to the position within the actual data;
     *
     * @param sectionPosition A section position.
     * @return The positon within the data set.
     */
    public int toDataPosition(int sectionPosition) {
        // With no sections, adapter and data positions are the same.
        if (sectionMap.size() != 0) {
            if (!isSectionPosition(sectionPosition)) {
                //only return a position if it is not a section itself
                int section = getSectionIndex(sectionPosition);
                if (!isBeforeFirstSection(sectionPosition, section)) {
                    //only calculate if it is not before the first section
                    return sectionPosition - (section + 1);
                }
            } else {
                // -99 marks a header row, which has no data position.
                return -99;
            }
        }
        return sectionPosition;
    }

    public Object[] buildSectionTitles() {
        Collection<S> sections = sectionMap.values();

        Object[] sectionTitles = sections.toArray(new Object[sections.size()]);

        // Titles of at least getMaxSectionLength() characters are cut to that length on API levels
        // below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // pre kit-kat we need to generate short names for the scroller
            int length = getMaxSectionLength();

            for (int i = 0; i < sectionTitles.length; i++){
                if (sectionTitles[i].toString().length() >= length) {
                    sectionTitles[i] =
                            sectionTitles[i].toString().substring(0, length);
                }
            }
        }

        return sectionTitles;
    }

    /**
     * You can override this method to return whatever maximum length you think would look best, 3 is just a default.
     *
     * @return integer representing the max length of section key
     */
    public int getMaxSectionLength() {
        return 3;
    }
}
