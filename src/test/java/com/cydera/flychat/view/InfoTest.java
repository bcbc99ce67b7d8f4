/*
 * Builds an Info view from an attribute set holding text, action and text colour but no subtext.
 * It checks that each given attribute reaches its child view and that the absent subtext is
 * hidden.
 */
package com.cydera.flychat.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cydera.flychat.R;
import com.cydera.ui.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Info reads the toolkit's attributes by their index: colour, text, subtext and action.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void layoutAttributesFillTheViewAndMissingOnesHideTheirPart() {
        Info info = new Info(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "No chats yet")
                .addAttribute(R.attr.action, "Start")
                .addAttribute(R.attr.coloringText, "#FF00FF00").build());
        Text title = info.findViewById(R.id.text);
        Text action = info.findViewById(R.id.action);
        assertEquals("No chats yet", title.getText().toString());
        // "#FF00FF00" parses to the ARGB int 0xFF00FF00.
        assertEquals(0xFF00FF00, title.getCurrentTextColor());
        assertEquals("Start", action.getText().toString());
        // There is no subtext attribute, so its view is GONE.
        assertEquals(View.GONE, info.findViewById(R.id.subtext).getVisibility());
    }
}
