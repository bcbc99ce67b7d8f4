package com.cydera.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cydera.ui.R;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.widget.Colors;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void colorDialogHandsOnThePickedSchemeWithoutWhite() {
        new ColorDialog(activity).removeColor(20).setButtonText(R.string.drawer_close)
                .setColorListener(scheme -> events.add("scheme " + scheme.themeId)).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Colors colors = (Colors) shadowOf(dialog).getView();
        assertEquals(20, colors.getAdapter().getCount());
        colors.performItemClick(null, 4, colors.getItemIdAtPosition(4));
        assertEquals("[scheme 4]", events.toString());
        assertEquals(4, ((ThemeColors) colors.getAdapter().getItem(4)).themeId);
    }

    @Test
    public void selectDialogHandsOnThePickedOption() {
        new SelectDialog(activity).setTitle(R.string.drawer_open).setButtonText(R.string.drawer_close)
                .setOptions(new SelectDialog.Option[] {
                        new SelectDialog.Option().setLabel("Light").setId(10),
                        new SelectDialog.Option().setLabel("Dark").setId(11)})
                .setSelectedIndex(0)
                .setSelectListener((dialog, option) -> {
                    events.add("option " + option.getId());
                    dialog.dismiss();
                })
                .show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        assertEquals("[option 11]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textDialogButtonsReachTheListener() {
        TextDialog.ButtonListener listener = new TextDialog.ButtonListener() {
            @Override
            public void onAction() {
                events.add("action");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        };
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            new TextDialog(activity).setTitle("Title").setSubtitle(R.string.drawer_open)
                    .setActionText(R.string.drawer_open).setDismissText(R.string.drawer_close)
                    .setListener(listener).show();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[action, dismiss]", events.toString());
    }
}
