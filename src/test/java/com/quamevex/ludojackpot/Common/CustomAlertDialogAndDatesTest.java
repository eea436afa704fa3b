/*
 * Shows a CustomAlertDialog on a bare activity and checks what its OK button does, first with an
 * empty tag and then with the "exit" tag. It then checks two CalendarUtils date conversions
 * against fixed inputs.
 */
package com.quamevex.ludojackpot.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quamevex.ludojackpot.Extras.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared rules: the "exit" alert ends its screen (live games), a plain one does not; tournament
 * dates split into day, month, time and AM/PM and compare as moments.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogAndDatesTest {

    private static AlertDialog show(Activity activity, String negative, String tag) {
        CustomAlertDialog.showAlertPopup(activity, "Alert", "Message", "OK", negative, tag, true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitTagEndsTheScreenAndDatesConvert() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog plain = show(activity, "", "");
        // An empty negative label hides the negative button.
        assertEquals(View.GONE, plain.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the activity's state is read.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        show(activity, "Cancel", "exit").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // 14:30 in a 12-hour pattern with an AM/PM marker gives 02:30 PM.
        assertEquals("05 Mar 02:30 PM",
                CalendarUtils.changeDateFormat("2024-03-05T14:30:00", "yyyy-MM-dd'T'HH:mm:ss", "dd MMM hh:mm a"));
        // The millisecond value must equal the same moment parsed in the default time zone;
        // seconds are zero, so a minute-level pattern is enough.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse("2024-03-05 14:30").getTime(),
                CalendarUtils.changeGivenDateToMillies("2024-03-05T14:30:00", "yyyy-MM-dd'T'HH:mm:ss"));
    }
}
