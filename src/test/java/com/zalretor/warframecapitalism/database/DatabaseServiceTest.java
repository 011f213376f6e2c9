/*
 * Drives DatabaseService the way the reward screen does. A start intent carries the chosen relic
 * names, the started service is run, and the rewards it broadcasts back are compared with the
 * expected rows. rewardsOf turns each returned reward into one string and collects them in a
 * sorted set, so the comparison ignores order.
 */
package com.zalretor.warframecapitalism.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalretor.warframecapitalism.AppHost;
import com.zalretor.warframecapitalism.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {

    /** The rewards DatabaseService broadcasts for the given relics, as "Tier Name: reward chance platinum ducats". */
    static TreeSet<String> rewardsOf(String... relics) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The relic names go as a Serializable ArrayList under the request action. Each entry is a
        // tier and a relic name joined by a space, as in "Lith A2".
        app.startService(new Intent(app, DatabaseService.class)
                .setAction(app.getString(R.string.intent_action_from_RewardViewActivity_to_DatabaseService_request_rewards_from_relics))
                .putExtra(app.getString(R.string.intent_extra_from_RewardViewActivity_to_DatabaseService_user_selected_relics),
                        new ArrayList<>(Arrays.asList(relics))));
        AppHost.runStartedServices();
        // Only the last broadcast is read, so anything the service sent before it is ignored.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // A TreeSet also drops duplicate strings, so two identical rewards would count only once.
        TreeSet<String> rows = new TreeSet<>();
        for (Object item : (ArrayList<?>) sent.get(sent.size() - 1).getSerializableExtra(
                app.getString(R.string.intent_extra_from_DatabaseService_to_RewardViewActivity_found_db_rewards))) {
            // Every element of the extra must be a RewardItem, or the cast throws and the test
            // fails.
            RewardItem reward = (RewardItem) item;
            rows.add(reward.relicTier + " " + reward.relicName + ": " + reward.rewardName + " " + reward.chance
                    + " " + reward.platinum + " " + reward.ducats);
        }
        return rows;
    }

    @Test
    public void buildKeepsIntactRelicsWithoutFormaAndJoinsTruncatedPricesByUrlName() throws Exception {
        AppHost.serveStubs();
        AppHost.forgetDatabase();
        // There are eleven rows over four relics: Lith A2 lists two rewards and the others list
        // three each. The Nekros Prime Blueprint row carries 0 platinum and 0 ducats.
        assertEquals(new TreeSet<>(Arrays.asList(
                "Lith A2: Kavasa Prime Kubrow Collar Blueprint 2.0 25 65",
                "Lith A2: Valkyr Prime Chassis Blueprint 11.0 14 45",
                "Lith B1: Kavasa Prime Buckle 11.0 8 15",
                "Lith B1: Nekros Prime Neuroptics Blueprint 25.33 12 45",
                "Lith B1: Odonata Prime Wings Blueprint 2.0 30 100",
                "Meso N3: Kavasa Prime Band 25.33 3 15",
                "Meso N3: Odonata Prime Harness Blueprint 11.0 6 45",
                "Meso N3: Valkyr Prime Systems Blueprint 2.0 40 100",
                "Neo V4: Akstiletto Prime Barrel 25.33 7 45",
                "Neo V4: Nekros Prime Blueprint 11.0 0 0",
                "Neo V4: Silva & Aegis Prime Guard 2.0 55 100")),
                rewardsOf("Lith A2", "Lith B1", "Meso N3", "Neo V4"));
    }
}
