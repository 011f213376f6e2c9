/*
 * Checks the Room store on Robolectric by inserting item rows, item info and prices through their
 * DAOs, then reading them back through the tier query and the relic reward query, which joins each
 * reward to its price. All database work runs on a separate thread, and any failure there is
 * carried back to the test thread through a one-slot array.
 */
package com.zalretor.warframecapitalism.database;

import static org.junit.Assert.assertEquals;

import android.arch.persistence.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void storedRowsComeBackJoinedWithTheirPrices() throws Throwable {
        final AppDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(),
                AppDatabase.class, "warframe-capitalism-db").build();
        // Holds whatever the worker throws. An assertion error left on the worker would end only
        // that thread, and the test would still pass.
        final Throwable[] failure = new Throwable[1];
        // Room refuses the main thread, as DatabaseService's worker thread does not.
        Thread worker = new Thread(() -> {
            try {
                database.getItemDao().insertItems(Arrays.asList(
                        new DBItem("Lith", "A1", "akstiletto_prime_barrel", "Akstiletto Prime Barrel", 11f),
                        new DBItem("Lith", "A1", "lex_prime_receiver", "Lex Prime Receiver", 2f),
                        new DBItem("Lith", "A1", "lex_prime_receiver", "Lex Prime Receiver", 2.5f),
                        new DBItem("Meso", "B2", "lex_prime_receiver", "Lex Prime Receiver", 2f)));
                database.getItemInfoDao().insertItemInfo(Arrays.asList(
                        new DBItemInfo("id1", "akstiletto_prime_barrel", "Akstiletto Prime Barrel"),
                        new DBItemInfo("id2", "lex_prime_receiver", "Lex Prime Receiver")));
                database.getPriceDao().insertPrices(Arrays.asList(new DBItemPrice("id1", 9, 0),
                        new DBItemPrice("id2", 30, 100)));

                // Three item rows remain after the replacement, two of them in Lith A1. The tier
                // query gives one name per row, not one per relic, so "Lith A1" appears twice.
                assertEquals(Arrays.asList("Lith A1", "Lith A1"), database.getItemDao().getRelicNamesByTier("Lith"));
                List<RewardItem> rewards = database.getRelicRewardDao().getRewards("Lith", "A1");
                assertEquals(2, rewards.size());
                RewardItem barrel = rewards.get(0), receiver = rewards.get(1);
                // The barrel's price row has 9 platinum and 0 ducats, and its chance of 11f prints
                // as 11.0. This check relies on the barrel coming back first.
                assertEquals("Akstiletto Prime Barrel 11.0 9 0", barrel.rewardName + " " + barrel.chance + " " + barrel.platinum + " " + barrel.ducats);
                // The same key again replaced the row.
                assertEquals("Lith A1 Lex Prime Receiver 2.5 30 100", receiver.relicTier + " " + receiver.relicName + " "
                        + receiver.rewardName + " " + receiver.chance + " " + receiver.platinum + " " + receiver.ducats);

                // An item with no matching info or price row still comes back from the reward
                // query, with platinum and ducats both 0.
                database.getItemDao().insertItems(Arrays.asList(new DBItem("Neo", "Z1", "unsold", "Unsold", 20f)));
                RewardItem unpriced = database.getRelicRewardDao().getRewards("Neo", "Z1").get(0);
                assertEquals(0, unpriced.platinum + unpriced.ducats);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        // The join has let the worker finish, so any captured failure is rethrown here on the test
        // thread and fails the test.
        if (failure[0] != null) throw failure[0];
    }
}
