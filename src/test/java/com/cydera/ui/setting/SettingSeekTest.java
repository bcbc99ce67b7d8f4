/*
 * Builds a SettingSeek with minimum 10 and checks that the label starts at the minimum. It also
 * checks that setProgress(15) moves the seek to 15 - 10 = 5 while the label and the listener both
 * get 15, reported once.
 */
package com.cydera.ui.setting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import com.cydera.ui.R;
import com.cydera.ui.Seek;
import com.cydera.ui.Text;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingSeekTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void minimumReachesListenerAndLabel() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.min, "10")
                .addAttribute(R.attr.value, "true")
                .build();
        SettingSeek setting = new SettingSeek(context, attrs);
        Text value = (Text) setting.findViewById(R.id.value);
        Seek seek = (Seek) setting.findViewById(R.id.seek);
        assertEquals("10", value.getText().toString());

        final List<Integer> reported = new ArrayList<>();
        // The listener is added after construction, so the initial value is not reported to it.
        setting.setProgressListener((progress, fromUser) -> reported.add(progress));
        setting.setProgress(15);
        assertEquals(5, seek.getProgress());
        assertEquals("15", value.getText().toString());
        assertEquals("[15]", reported.toString());
    }
}
