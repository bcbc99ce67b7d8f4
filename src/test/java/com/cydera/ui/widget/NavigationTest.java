package com.cydera.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tapsReportTheItemAndSelectionMarksTheCurrentOne() {
        Navigation navigation = new Navigation(context);
        ThemeColors coloring = ThemeColors.create(context, 1);
        navigation.setColoring(coloring);
        navigation.addItem(new Navigation.IconItem(1).setIcon(R.mipmap.ic_mood_white_24dp).setTitle(R.string.drawer_open));
        navigation.addItem(new Navigation.IconItem(2).setIcon(R.mipmap.ic_nature_white_24dp).setTitle(R.string.drawer_close));
        navigation.addItem(new Navigation.DividerItem());
        navigation.addItem(new Navigation.IconItem(4).setIcon(R.mipmap.ic_mood_white_24dp).setTitle(R.string.drawer_open));

        final List<Integer> selected = new ArrayList<>();
        navigation.setListener(selected::add);
        navigation.setSelected(2, false);
        assertEquals(2, navigation.getSelected());
        assertEquals("[]", selected.toString());
        assertEquals(coloring.colorPrimaryDark, titleOf(navigation, 2).getCurrentTextColor());
        assertEquals(ColorResources.getColor(context.getResources(), R.color.text_primary_dark),
                titleOf(navigation, 1).getCurrentTextColor());

        navigation.findViewWithTag(4).performClick();
        assertEquals("[4]", selected.toString());
        assertEquals(2, navigation.getSelected());

        navigation.setSelected(1, true);
        assertEquals("[4, 1]", selected.toString());
        assertEquals(coloring.colorPrimaryDark, titleOf(navigation, 1).getCurrentTextColor());

        navigation.removeItem(4);
        assertNull(navigation.findViewWithTag(4));
    }

    private static Text titleOf(Navigation navigation, int id) {
        return (Text) navigation.findViewWithTag(id).findViewById(R.id.text);
    }
}
