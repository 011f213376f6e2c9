package com.zalretor.warframecapitalism;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalretor.warframecapitalism.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launches the app in Robolectric, its host here: MainActivity, the launcher, with the services it
 * starts run by AppHost. It prints the tier buttons and the relics each one opens. Run it as the
 * README says; outside that it is no test and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launch() throws Exception {
        MainActivity activity = AppHost.launchApp();
        LinearLayout buttons = activity.findViewById(R.id.tierButtons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            System.out.println(button.getText() + (button.isEnabled() ? " (enabled) opens " : " (disabled) ")
                    + (opened == null ? "" : opened.getSerializableExtra(activity.getString(
                    R.string.intent_extra_from_MainActivity_to_RewardViewActivity_selected_tier_all_relics))));
        }
    }
}
