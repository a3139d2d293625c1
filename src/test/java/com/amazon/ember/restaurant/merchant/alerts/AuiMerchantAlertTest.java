/*
 * Checks which layout AuiMerchantAlert shows, depending on whether a title and a negative button
 * are set. The show helper builds the alert in a fresh activity, and each test then inspects the
 * views it produced.
 */
package com.amazon.ember.restaurant.merchant.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.ember.restaurant.merchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuiMerchantAlertTest {

    /**
     * Both flags choose the variant. A message and a positive button are always set; the title and
     * the negative button are added only when asked for.
     */
    private AuiMerchantAlert show(boolean withTitle, boolean withNegative) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuiMerchantAlert alert = new AuiMerchantAlert(activity);
        if (withTitle) {
            alert.setTitle(R.string.alert_dialog_network_unavailable);
        }
        alert.setMessage(R.string.alert_dialog_please_connect);
        alert.setPositiveButton(R.string.alert_dialog_retry, null);
        if (withNegative) {
            alert.setNegativeButton(R.string.alert_dialog_cancel, null);
        }
        alert.show();
        return alert;
    }

    @Test
    public void pairedButtonsAndTitleAreShownWhenBothButtonsAreSet() {
        AuiMerchantAlert alert = show(true, true);
        assertEquals("Network unavailable", ((TextView) alert.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Retry", ((Button) alert.findViewById(R.id.positive_button)).getText().toString());
        assertEquals("Cancel", ((Button) alert.findViewById(R.id.negative_button)).getText().toString());
        // With two buttons, the paired positive button is used and the single-button view is
        // hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.positive_button_single).getVisibility());
    }

    @Test
    public void singlePositiveButtonAndNoHeaderWithoutTitleOrNegative() {
        AuiMerchantAlert alert = show(false, false);
        // Without a title, the whole header is hidden, not just its text.
        assertEquals(View.GONE, alert.findViewById(R.id.title_header).getVisibility());
        assertEquals("Retry", ((Button) alert.findViewById(R.id.positive_button_single)).getText().toString());
        assertEquals(View.GONE, alert.findViewById(R.id.positive_button).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.negative_button).getVisibility());
    }
}
