/*
 * Checks ThemeColors.create. Ids 0 to 20 map to 21 styles in the listed order with distinct
 * primary colours. Ids outside that range keep their id but take the default style and colour. A
 * parcel round trip keeps all five fields.
 */
package com.cydera.ui.theme;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;


import com.cydera.ui.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mapsEachSchemeIdToItsStyleAndColours() {
        // Indexed by scheme id, so the order here must match the ids that create maps.
        int[] styles = {R.style.blue_grey, R.style.red, R.style.pink, R.style.purple, R.style.deep_purple,
                R.style.indigo, R.style.blue, R.style.light_blue, R.style.cyan, R.style.teal, R.style.green,
                R.style.light_green, R.style.lime, R.style.yellow, R.style.amber, R.style.orange,
                R.style.deep_orange, R.style.brown, R.style.grey, R.style.black, R.style.white};
        Set<Integer> primaries = new HashSet<>();
        // An index beyond 20 in themeIndices would throw on styles[index].
        for (int index : ThemeColors.themeIndices) {
            ThemeColors colors = ThemeColors.create(context, index);
            assertEquals(index, colors.themeId);
            assertEquals(styles[index], colors.styleRes);
            primaries.add(colors.colorPrimary);
        }
        // 21 distinct primaries mean no two schemes share one.
        assertEquals(21, primaries.size());

        ThemeColors red = ThemeColors.create(context, 1);
        assertEquals(0xFFF44336, red.colorPrimary);
        assertEquals(0xFFD32F2F, red.colorPrimaryDark);
        assertEquals(0xFFFF5252, red.colorAccent);
        assertEquals(0xFFFFFFFF, ThemeColors.create(context, 20).colorPrimary);
    }

    @Test
    public void outOfRangeFallsBackToDefaultStyle() {
        // These are the two ids just outside 0 to 20.
        for (int index : new int[] {-1, 21}) {
            ThemeColors colors = ThemeColors.create(context, index);
            assertEquals(index, colors.themeId);
            assertEquals(R.style.theme, colors.styleRes);
            assertEquals(0xFF673AB7, colors.colorPrimary);
        }
    }

    @Test
    public void parcelKeepsEveryField() {
        ThemeColors colors = ThemeColors.create(context, 9);
        Parcel parcel = Parcel.obtain();
        colors.writeToParcel(parcel, 0);
        // Rewinds to the start, since writing left the position at the end and reading from there
        // would find no data.
        parcel.setDataPosition(0);
        ThemeColors copy = ThemeColors.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy has read everything.
        parcel.recycle();
        assertEquals(colors.themeId, copy.themeId);
        assertEquals(colors.colorAccent, copy.colorAccent);
        assertEquals(colors.colorPrimary, copy.colorPrimary);
        assertEquals(colors.colorPrimaryDark, copy.colorPrimaryDark);
        assertEquals(colors.styleRes, copy.styleRes);
    }
}
