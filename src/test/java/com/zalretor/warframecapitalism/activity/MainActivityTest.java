/*
 * Checks MainActivity on the stubs/ data run through AppHost. The tier buttons come up enabled,
 * and each opens RewardViewActivity with its tier and relic list. A failed load leaves them
 * disabled behind a retry dialog that recovers. The settings menu item opens SettingsActivity. The
 * failure case flips AppHost's static flag, so it resets it for the tests that follow.
 */
package com.zalretor.warframecapitalism.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;

import com.zalretor.warframecapitalism.AppHost;
import com.zalretor.warframecapitalism.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startEnablesTheFourTierButtons() throws Exception {
        LinearLayout buttons = AppHost.launchApp().findViewById(R.id.tierButtons);
        // The layout holds four tier buttons and the stub data has relics for each, so all four
        // are enabled.
        assertEquals(4, buttons.getChildCount());
        for (int i = 0; i < 4; i++) assertTrue(buttons.getChildAt(i).isEnabled());
    }

    @Test
    public void tierButtonOpensRewardViewWithTheTiersIntactRelics() throws Exception {
        MainActivity activity = AppHost.launchApp();
        // The first entry is the tier and the rest the relic list as the service sends it; "Lith
        // A10" precedes "Lith A2", so nothing here sorts them.
        String[][] expected = {{"Lith", "Lith A10", "Lith A2", "Lith B1"}, {"Meso", "Meso N3"}, {"Neo", "Neo V4"}, {"Axi", "Axi K1"}};
        for (int i = 0; i < 4; i++) {
            ((LinearLayout) activity.findViewById(R.id.tierButtons)).getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(RewardViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(expected[i][0], started.getStringExtra(activity.getString(R.string.sharedpref_relic_tier)));
            assertEquals(Arrays.asList(expected[i]).subList(1, expected[i].length), started.getSerializableExtra(
                    activity.getString(R.string.intent_extra_from_MainActivity_to_RewardViewActivity_selected_tier_all_relics)));
        }
    }

    @Test
    public void loadFailureOffersRetry() throws Exception {
        // Clears the database kept across tests, so this launch must load from the APIs instead of
        // reusing earlier data.
        AppHost.forgetDatabase();
        AppHost.apisDown = true;
        MainActivity activity;
        try {
            activity = AppHost.launchApp();
        } finally {
            AppHost.apisDown = false;
        }
        LinearLayout buttons = activity.findViewById(R.id.tierButtons);
        // No map arrived, so showButtons never ran and the button stays disabled.
        assertFalse(buttons.getChildAt(0).isEnabled());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        // Retry starts the same request again; with the APIs back, running it delivers the map and
        // enables the button.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runStartedServices();
        assertTrue(buttons.getChildAt(0).isEnabled());
    }

    @Test
    public void settingsMenuItemOpensSettings() throws Exception {
        // Launched without AppHost, so the data request stays unrun, which the menu does not need.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.settingsButton);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
