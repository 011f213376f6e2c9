/*
 * Drives RewardViewActivity as a user would: each test presses a tier button on the MainActivity
 * that @Before launches over the stubs/ data. It builds the started activity with show() and works
 * its relic selection dialog through click() and press(). press() runs the DatabaseService request
 * that Done starts, so the rewards broadcast lands before rows() reads the list. rows() renders
 * each adapter row as one string, so a single assertion checks names, colour letter, optional
 * columns and relic headers. setPrefs() resets settings and picks, and answer() feeds hand-built
 * rewards by broadcast.
 */
package com.zalretor.warframecapitalism.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalretor.warframecapitalism.AppHost;
import com.zalretor.warframecapitalism.R;
import com.zalretor.warframecapitalism.database.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The relic selection and the rewards list, driven from MainActivity's tier buttons on the stubs/ data. */
@RunWith(RobolectricTestRunner.class)
public class RewardViewActivityTest {

    /**
     * Reward names as rows() shows them, each with its colour letter, e.g. COLLAR ends in G and
     * BARREL in B.
     */
    private static final String COLLAR = "Kavasa Prime Kubrow Collar Blueprint G", CHASSIS = "Valkyr Prime Chassis Blueprint S",
            BARREL = "Akstiletto Prime Barrel B", WINGS = "Odonata Prime Wings Blueprint G",
            NEUROPTICS = "Nekros Prime Neuroptics Blueprint B", BUCKLE = "Kavasa Prime Buckle S";

    private MainActivity main;
    /**
     * Controller of the latest RewardViewActivity, kept so show() can background it and tests can
     * pause, destroy or recreate it.
     */
    private ActivityController<RewardViewActivity> shown;

    /**
     * Runs before each test, so every case starts from a launched app with loaded tier buttons.
     */
    @Before
    public void launchMain() throws Exception {
        main = AppHost.launchApp();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the tier's button on MainActivity and opens the RewardViewActivity that it starts. */
    private RewardViewActivity open(int tier) {
        ((LinearLayout) main.findViewById(R.id.tierButtons)).getChildAt(tier).performClick();
        return show(shadowOf(main).getNextStartedActivity());
    }

    /** Opens RewardViewActivity; the one opened before goes to the background, as on a device. */
    private RewardViewActivity show(Intent intent) {
        // Moves the earlier screen to the background so only one RewardViewActivity is resumed.
        if (shown != null) shown.pause().stop();
        shown = Robolectric.buildActivity(RewardViewActivity.class, intent).setup();
        // Lets the selection dialog the activity opens on start appear before the activity is
        // returned.
        idle();
        return shown.get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // The support AlertDialog's title view, where the picked relics are summed up, e.g. "Lith
        // A2/B1".
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Clicks the named relics in the selection dialog's list. */
    private static void click(String... relics) {
        ListView list = dialog().getListView();
        for (String relic : relics) {
            for (int i = 0; i < list.getCount(); i++) {
                // Each match is clicked once and toggles its check, so naming an already picked
                // relic unchecks it.
                if (relic.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
            }
        }
    }

    /** Presses a button of the selection dialog and runs the service request it may start. */
    private static void press(int which) throws InterruptedException {
        dialog().getButton(which).performClick();
        // Runs any DatabaseService intent the button started and idles the looper, so its
        // broadcast has reached the activity on return.
        AppHost.runStartedServices();
    }

    /** Sets the list settings and forgets the remembered picks. */
    private static void setPrefs(String sortOrder, boolean platinum, boolean relic, boolean ducats) {
        // commit, not apply, writes synchronously, so the next open() reads the new values.
        AppHost.context().getSharedPreferences(AppHost.context().getString(R.string.sharedprefs_file), 0).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(AppHost.context()).edit()
                .putString("KEY_PREF_LIST_SORT_ORDER", sortOrder).putBoolean("KEY_PREF_SHOW_PLATINUM", platinum)
                .putBoolean("KEY_PREF_SHOW_RELIC", relic).putBoolean("KEY_PREF_SHOW_DUCATS", ducats).commit();
    }

    /** The rewards list as shown: "name colour | column | ...", header rows as "# Tier Name". */
    private static List<String> rows(RewardViewActivity activity) {
        ListView list = activity.findViewById(R.id.rewardListview);
        List<String> rows = new ArrayList<>();
        // With no adapter yet, before any answer, the result is an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.textViewRelicHeader);
            // Header rows carry textViewRelicHeader and no reward columns, so they become "# Lith
            // A2" and the rest is skipped.
            if (header != null) {
                rows.add("# " + header.getText());
                continue;
            }
            TextView name = row.findViewById(R.id.textViewRewardName);
            // Index 0, 1 or 2 of the three listed colours becomes B, S or G; any other colour
            // gives '?'.
            int colour = Arrays.asList(0xFFA46628, 0xFF8E8E9A, 0xFFD3A41B).indexOf(name.getCurrentTextColor());
            StringBuilder shown = new StringBuilder(name.getText() + " " + "BSG?".charAt(colour < 0 ? 3 : colour));
            // Only the columns the settings put into the row layout exist; they are appended in
            // platinum, relic, ducats order, e.g. " | 25 | Lith A2 | 65".
            for (int id : new int[]{R.id.textViewPlatValue, R.id.textViewRelicTierAndName, R.id.textViewDucatValue}) {
                TextView column = row.findViewById(id);
                if (column != null) shown.append(" | ").append(column.getText());
            }
            rows.add(shown.toString());
        }
        return rows;
    }

    @Test
    public void pickRelicsInTheSelectionDialog() {
        RewardViewActivity activity = open(0);
        AlertDialog dialog = dialog();
        ListView list = dialog.getListView();
        // The dialog sorts by letters then number, so A2 precedes A10 even though MainActivity
        // hands A10 first.
        assertEquals("Lith A2 Lith A10 Lith B1", list.getItemAtPosition(0) + " " + list.getItemAtPosition(1) + " " + list.getItemAtPosition(2));
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled());

        // The title follows list order, not click order: B1 then A2 gives "Lith A2/B1".
        click("Lith B1", "Lith A2");
        assertEquals("Lith A2/B1", title(dialog));
        assertTrue(dialog.getButton(BUTTON_POSITIVE).isEnabled());
        // With any pick, the neutral button clears all; with none, as checked next, it selects
        // all.
        assertEquals("Clear all", dialog.getButton(BUTTON_NEUTRAL).getText().toString());

        dialog.getButton(BUTTON_NEUTRAL).performClick();
        assertEquals(0, list.getCheckedItemCount());
        assertFalse(dialog.getButton(BUTTON_POSITIVE).isEnabled());
        assertEquals("Select all", dialog.getButton(BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(BUTTON_NEUTRAL).performClick();
        assertEquals(3, list.getCheckedItemCount());
        assertEquals("Lith A2/A10/B1", title(dialog));

        // Cancel on the first selection dialog closes the screen, as Back on it does below.
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        activity = open(1);
        dialog().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneListsTheRewardsWithDuplicatesMerged() throws Exception {
        RewardViewActivity activity = open(0);
        click("Lith A10", "Lith A2");
        press(BUTTON_POSITIVE);
        assertEquals("Lith A2/A10", activity.getTitle().toString());
        // Chassis drops from both picked relics at the same chance, so it is one row naming "Lith
        // A2/A10"; the others keep their single relic.
        assertEquals(Arrays.asList(COLLAR + " | 25 | Lith A2 | 65", CHASSIS + " | 14 | Lith A2/A10 | 45", BARREL + " | 7 | Lith A10 | 45"),
                rows(activity));

        // Once the screen is gone, no rewards answer reaches it.
        shown.pause().stop().destroy();
        // The answer carries no rewards, so the three rows staying shows the destroyed screen took
        // nothing.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(rewardsAnswer(main));
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void sortOrderSettingOrdersTheRows() throws Exception {
        String[] values = main.getResources().getStringArray(R.array.sorting_order_entry_values);
        // One expected order per entry value, in array order. The last groups by relic with a
        // header before each and lists Chassis under both relics instead of merging it.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList(WINGS, COLLAR, CHASSIS, NEUROPTICS, BUCKLE, BARREL),
                Arrays.asList(WINGS, COLLAR, CHASSIS, NEUROPTICS, BARREL, BUCKLE),
                Arrays.asList(WINGS, COLLAR, CHASSIS, BUCKLE, NEUROPTICS, BARREL),
                Arrays.asList("# Lith A2", COLLAR, CHASSIS, "# Lith A10", CHASSIS, BARREL, "# Lith B1", WINGS, BUCKLE, NEUROPTICS));
        for (int i = 0; i < values.length; i++) {
            setPrefs(values[i], false, false, false);
            RewardViewActivity activity = open(0);
            // Select all, so the rewards of every Lith relic appear.
            dialog().getButton(BUTTON_NEUTRAL).performClick();
            press(BUTTON_POSITIVE);
            assertEquals(values[i], expected.get(i), rows(activity));
        }
    }

    @Test
    public void columnSettingsPickTheRowLayout() throws Exception {
        // Walks all eight combinations: bit 4 is platinum, 2 relic, 1 ducats, e.g. 5 expects
        // COLLAR + " | 25 | 65".
        for (int shown = 0; shown < 8; shown++) {
            boolean platinum = (shown & 4) != 0, relic = (shown & 2) != 0, ducats = (shown & 1) != 0;
            setPrefs("platinum", platinum, relic, ducats);
            RewardViewActivity activity = open(0);
            click("Lith A2");
            press(BUTTON_POSITIVE);
            assertEquals(COLLAR + (platinum ? " | 25" : "") + (relic ? " | Lith A2" : "") + (ducats ? " | 65" : ""),
                    rows(activity).get(0));
        }
    }

    @Test
    public void settingsScreenShowsThePreferencesAndItsChangesReachTheNextList() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Four preferences, the fourth a checkbox.
        assertEquals(4, screen.getPreferenceScreen().getPreferenceCount());
        assertTrue(screen.getPreferenceScreen().getPreference(3) instanceof CheckBoxPreference);
        ListPreference sortOrder = (ListPreference) screen.findPreference("KEY_PREF_LIST_SORT_ORDER");
        String relicsChance = sortOrder.getEntryValues()[3].toString();
        // Mirrors a user's pick: setValue runs only if the change listener accepts the value.
        if (sortOrder.callChangeListener(relicsChance)) sortOrder.setValue(relicsChance);
        // Toggles the platinum checkbox; the expected row shows it ends up off while relic and
        // ducats stay on.
        screen.findPreference("KEY_PREF_SHOW_PLATINUM").performClick();

        RewardViewActivity activity = open(0);
        click("Lith A10");
        press(BUTTON_POSITIVE);
        // The relic order chosen on the settings screen adds the header row.
        assertEquals(Arrays.asList("# Lith A10", CHASSIS + " | Lith A10 | 45", BARREL + " | Lith A10 | 45"), rows(activity));
    }

    @Test
    public void editSelectionReopensTheDialogWithThePicks() throws Exception {
        RewardViewActivity activity = open(0);
        click("Lith A2");
        press(BUTTON_POSITIVE);

        shadowOf(activity).clickMenuItem(R.id.editSelectionButton);
        idle();
        // Cancel on the edit dialog only closes it, unlike on the first dialog, so the screen
        // stays.
        press(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.editSelectionButton);
        idle();
        // The edit dialog reopens with the current picks, so the title and first item show Lith
        // A2.
        assertEquals("Lith A2", title(dialog()));
        assertTrue(dialog().getListView().isItemChecked(0));
        click("Lith A10");
        press(BUTTON_POSITIVE);
        assertEquals("Lith A2/A10", activity.getTitle().toString());
        assertEquals(3, rows(activity).size());

        // Turned while editing: Done on the new pick dialog, then Back on the edit dialog left below.
        shadowOf(activity).clickMenuItem(R.id.editSelectionButton);
        idle();
        // recreate rebuilds the activity as on a configuration change; the new instance replaces
        // the old local.
        activity = shown.recreate().get();
        idle();
        // press() acts on the latest dialog, the one the recreated activity opened.
        press(BUTTON_POSITIVE);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().onBackPressed();
        idle();
        // Back on the restored edit dialog must not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void picksAreRememberedPerTier() throws Exception {
        open(0);
        click("Lith A10");
        press(BUTTON_POSITIVE);

        open(0);
        // Reopening Lith restores the saved pick, Lith A10, at position 1 of A2, A10, B1, and Done
        // is enabled with it.
        assertTrue(dialog().getListView().isItemChecked(1));
        assertEquals(1, dialog().getListView().getCheckedItemCount());
        assertTrue(dialog().getButton(BUTTON_POSITIVE).isEnabled());
        open(1);
        // Meso keeps its own picks, here none.
        assertEquals(0, dialog().getListView().getCheckedItemCount());
    }

    @Test
    public void offlineDoneOffersRetryUntilTheNetworkIsBack() throws Exception {
        RewardViewActivity activity = open(0);
        click("Lith A2");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Saved before going offline so the network can be restored later.
        NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, Done shows the offline dialog instead of requesting rewards.
        network.setActiveNetworkInfo(null);
        press(BUTTON_POSITIVE);
        // The offline dialog is a framework AlertDialog, so it is read through ShadowAlertDialog,
        // not the support dialog() helper.
        android.app.AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(offline).getTitle().toString());

        // Retry while still offline shows a new offline dialog and lists nothing.
        offline.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(offline, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(rows(activity).isEmpty());

        network.setActiveNetworkInfo(online);
        // With the network back, Retry requests the rewards, and Lith A2's two rows arrive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        AppHost.runStartedServices();
        assertEquals(2, rows(activity).size());

        activity = open(0);
        click("Lith A2");
        network.setActiveNetworkInfo(null);
        press(BUTTON_POSITIVE);
        // The negative button of the offline dialog closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** A rewards answer as DatabaseService broadcasts it. */
    private static Intent rewardsAnswer(Context context, RewardItem... rewards) {
        // With no rewards passed, the extra is an empty ArrayList.
        return new Intent(context.getString(R.string.broadcast_action_from_DatabaseService_to_RewardViewActivity_response_rewards_from_relics))
                .putExtra(context.getString(R.string.intent_extra_from_DatabaseService_to_RewardViewActivity_found_db_rewards),
                        new ArrayList<>(Arrays.asList(rewards)));
    }

    /** Hands the activity a rewards answer as DatabaseService broadcasts it. */
    private static void answer(RewardViewActivity activity, RewardItem... rewards) {
        // Sent with the context's sendBroadcast and delivered once the looper idles.
        activity.sendBroadcast(rewardsAnswer(activity, rewards));
        idle();
    }

    @Test
    public void relicNamesOrderByLettersThenNumberAndMergeOnNameAndChance() {
        // Built by hand, bypassing the tier buttons, to pass an unsorted list that includes a name
        // with no number, "Lith A".
        Intent intent = new Intent(main, RewardViewActivity.class).putExtra(main.getString(R.string.sharedpref_relic_tier), "Lith")
                .putExtra(main.getString(R.string.intent_extra_from_MainActivity_to_RewardViewActivity_selected_tier_all_relics),
                        new ArrayList<>(Arrays.asList("Lith B1", "Lith A10", "Lith A", "Lith A2")));
        RewardViewActivity activity = show(intent);
        ListView list = dialog().getListView();
        assertEquals("Lith A Lith A2 Lith A10 Lith B1", list.getItemAtPosition(0) + " " + list.getItemAtPosition(1) + " "
                + list.getItemAtPosition(2) + " " + list.getItemAtPosition(3));

        // Gold Part at chance 2 in A10, A and A2 merges into one row despite A's lowercase
        // spelling; B1 at chance 11 stays apart and shows S.
        answer(activity, new RewardItem("Lith", "A10", "Gold Part", 2f, 50, 100), new RewardItem("Lith", "A", "gold part", 2f, 50, 100),
                new RewardItem("Lith", "A2", "Gold Part", 2f, 50, 100), new RewardItem("Lith", "B1", "Gold Part", 11f, 50, 100));
        assertEquals(Arrays.asList("Gold Part G | 50 | Lith A/A2/A10 | 100", "Gold Part S | 50 | Lith B1 | 100"), rows(activity));
    }

    @Test
    public void relicOrderPutsAHeaderBeforeEachRelicAndChanceSetsTheColour() {
        // All columns off, so each row is just name and colour letter.
        setPrefs("relics_chance", false, false, false);
        RewardViewActivity activity = open(0);
        answer(activity, new RewardItem("Lith", "B1", "X", 21f, 0, 0), new RewardItem("Lith", "A10", "Y", 21.5f, 0, 0),
                new RewardItem("Lith", "A10", "Z", 10f, 0, 0), new RewardItem("Lith", "A2", "W", 10.5f, 0, 0),
                new RewardItem("Lith", "A", "V", 0.5f, 0, 0));
        // Relics head their groups in A, A2, A10, B1 order, and within A10, Z at 10 precedes Y at
        // 21.5. The letters put 10 and below on G, 10.5 to 21 on S and 21.5 on B.
        assertEquals(Arrays.asList("# Lith A", "V G", "# Lith A2", "W S", "# Lith A10", "Z G", "Y B", "# Lith B1", "X S"), rows(activity));
    }
}
