package com.zalretor.warframecapitalism.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.widget.ListView;

import com.zalretor.warframecapitalism.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsShowsTheFourPreferences() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertEquals(4, screen.getPreferenceCount());
        assertEquals("KEY_PREF_LIST_SORT_ORDER", screen.getPreference(0).getKey());
        assertEquals("KEY_PREF_SHOW_DUCATS", screen.getPreference(3).getKey());
    }

    @Test
    public void rewardViewOpensTheSelectionDialogWithTheTiersRelics() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RewardViewActivity.class)
                .putExtra(app.getString(R.string.sharedpref_relic_tier), "Lith")
                .putExtra(app.getString(R.string.intent_extra_from_MainActivity_to_RewardViewActivity_selected_tier_all_relics),
                        new ArrayList<>(Arrays.asList("Lith B1", "Lith A1")));
        Robolectric.buildActivity(RewardViewActivity.class, intent).setup();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        assertEquals("Lith A1", list.getItemAtPosition(0));
    }
}
