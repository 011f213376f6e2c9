/*
 * Runs on IntentService's worker thread and keeps one process-wide Room database. On its first
 * intent it deletes any old file and refills it from three web APIs: relic rewards, market item
 * info and market prices. It then answers two request actions. One returns a map from relic tier
 * to sorted relic names by local broadcast. The other returns the rewards for the selected relics
 * by global broadcast. If any fetch or store step fails, the database is closed and nulled, an
 * error broadcast goes out, and the next intent tries the whole rebuild again.
 */
package com.zalretor.warframecapitalism.database;

import android.app.IntentService;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalretor.warframecapitalism.R;
import com.zalretor.warframecapitalism.marketitems.ItemsResponse;
import com.zalretor.warframecapitalism.marketitems.MarketItem;
import com.zalretor.warframecapitalism.marketitems.MarketItemsApi;
import com.zalretor.warframecapitalism.marketprices.MarketPrice;
import com.zalretor.warframecapitalism.marketprices.MarketPricesApi;
import com.zalretor.warframecapitalism.marketprices.PricesResponse;
import com.zalretor.warframecapitalism.relics.Relic;
import com.zalretor.warframecapitalism.relics.RelicReward;
import com.zalretor.warframecapitalism.relics.RelicsApi;
import com.zalretor.warframecapitalism.relics.RelicsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DatabaseService extends IntentService {

    private static final String TAG = "DatabaseService";

    /**
     * One Retrofit client per API, each built lazily on first fetch and then reused by later
     * rebuilds in the same process.
     */
    private static Retrofit relicsRetrofit;
    private static Retrofit itemsRetrofit;
    private static Retrofit pricesRetrofit;

    /**
     * Shared by every intent the service handles. A null value means the tables have not been
     * filled successfully yet.
     */
    private static AppDatabase database = null;

    public DatabaseService() {
        super("DatabaseService");
    }

    /**
     * Turns a display name into a URL slug. It lowercases, applies the fixed phrase rewrites, then
     * turns spaces into underscores and '&' into "and". For example, "Ash Prime Systems Blueprint"
     * becomes "ash prime systems blueprint", then "ash prime systems", then "ash_prime_systems".
     * The rewrites run before spaces are replaced, because their patterns contain spaces.
     */
    public static String toUrlName(String itemName) {

        String itemUrl = itemName.toLowerCase();

        // Special cases
        if (itemUrl.contains("kavasa prime kubrow collar")) {
            itemUrl = itemUrl.replace("kavasa prime kubrow collar", "kavasa prime collar");
        }
        if (itemUrl.contains("kavasa prime buckle")) {
            itemUrl = itemUrl.replace("kavasa prime buckle", "kavasa prime collar buckle");
        }
        if (itemUrl.contains("kavasa prime band")) {
            itemUrl = itemUrl.replace("kavasa prime band", "kavasa prime collar band");
        }
        if (itemUrl.contains("harness blueprint")) {
            itemUrl = itemUrl.replace("harness blueprint", "harness");
        }
        if (itemUrl.contains("wings blueprint")) {
            itemUrl = itemUrl.replace("wings blueprint", "wings");
        }
        if (itemUrl.contains("neuroptics blueprint")) {
            itemUrl = itemUrl.replace("neuroptics blueprint", "neuroptics");
        }
        if (itemUrl.contains("chassis blueprint")) {
            itemUrl = itemUrl.replace("chassis blueprint", "chassis");
        }
        if (itemUrl.contains("systems blueprint")) {
            itemUrl = itemUrl.replace("systems blueprint", "systems");
        }

        // Spaces are replaced before '&', so "a & b" becomes "a_&_b" and then "a_and_b".
        itemUrl = itemUrl.replace(" ", "_");
        itemUrl = itemUrl.replace("&", "and");

        return itemUrl;
    }

    /**
     * Reads relic names from the database and sends them out. It must run only after
     * onHandleIntent has made sure the database is filled.
     */
    private void sendButtonsMap() {
        HashMap<String, ArrayList<String>> buttonsMap = buildButtonsMap();
        broadcastButtonsMap(buttonsMap);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with that manager in this
     * process get the map.
     */
    private void broadcastButtonsMap(HashMap<String, ArrayList<String>> buttonsMap) {
        Intent responseBroadcastIntent = new Intent();
        responseBroadcastIntent.setAction(
                getString(R.string.broadcast_action_from_DatabaseService_to_MainActivity_response_buttons_map));
        responseBroadcastIntent.putExtra(
                getString(R.string.intent_extra_from_DatabaseService_to_MainActivity_response_buttons_map),
                buttonsMap);
        LocalBroadcastManager.getInstance(this).sendBroadcast(responseBroadcastIntent);
    }

    /**
     * Stores each dataset right after it is fetched, in the order relics, item info, prices. Any
     * exception stops the remaining steps and reaches onHandleIntent, which then discards the
     * partly filled database.
     */
    private void refreshDatabase() throws Exception {

        ArrayList<Relic> relics = fetchRelics();
        relics = filterIntactRelics(relics);
        storeRelicItems(relics);

        ArrayList<MarketItem> marketItems = fetchItemInfo();
        storeItemInfo(marketItems);

        ArrayList<MarketPrice> marketPrices = fetchItemPrices();
        storePrices(marketPrices);
    }

    /**
     * Sorts in place, case-insensitively, so "a1" comes before "B1" even though uppercase letters
     * sort first by code point.
     */
    public static void sortIgnoreCase(ArrayList<String> stringList)
    {
        Collections.sort(stringList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2)
            {
                return o1.compareToIgnoreCase(o2);
            }
        });
    }

    /**
     * An exact, case-sensitive match. Only the string "Forma Blueprint" returns true, and "forma
     * blueprint" does not.
     */
    public static boolean isFormaBlueprint(String itemName) {
        switch (itemName) {
            case "Forma Blueprint":
                return true;
        }
        return false;
    }

    /**
     * Runs the call synchronously, which the IntentService worker thread allows. The base URL is
     * read from a system property, with a built-in default when the property is unset.
     */
    private ArrayList<Relic> fetchRelics() throws Exception {
        if (relicsRetrofit == null) {
            relicsRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("relics.api.url", "https://drops.warframestat.us/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        RelicsApi relicsApi = relicsRetrofit.create(RelicsApi.class);
        Call<RelicsResponse> relicsCall = relicsApi.fetchRelics();

        try
        {
            Response<RelicsResponse> relicsResponse = relicsCall.execute();
            // A non-2xx status and a missing body both become plain Exceptions, so refreshDatabase
            // sees a single failure type and the rebuild is abandoned.
            if (relicsResponse.isSuccessful())
            {
                RelicsResponse relicsBody = relicsResponse.body();
                if (relicsBody != null)
                {
                    ArrayList<Relic> relicsFromApi = relicsBody.getRelics();
                    return relicsFromApi;
                }
                else
                {
                    Log.e(TAG, "(fetchRelicsFromApi) Responsebody is null");
                    throw new Exception("(fetchRelicsFromApi) itemResponseBody is null");
                }
            }
            else
            {
                Log.w(TAG, "(fetchRelicsFromApi) relicResponse is unsuccessful");
                throw new Exception("(fetchRelicsFromApi) relicResponse is unsuccessful");
            }
        }
        catch (IOException e)
        {
            Log.w(TAG, "(fetchRelicsFromApi) IOException");
            throw new Exception("(fetchRelicsFromApi) IOException");
        }
    }

    /**
     * Flattens the relics into one DBItem per reward, skipping Forma blueprints, and writes them
     * all with a single DAO call. A relic with 6 rewards, one of them Forma, adds 5 rows. Each row
     * keeps the original display name as well as the slug from toUrlName.
     */
    private void storeRelicItems(ArrayList<Relic> relics) {
        Iterator<Relic> iterator = relics.iterator();
        ArrayList<DBItem> itemsToBeStored = new ArrayList<>();
        while (iterator.hasNext()) {
            Relic relic = iterator.next();
            String relicTier = relic.getTier();
            String relicName = relic.getRelicName();
            ArrayList<RelicReward> rewards = relic.getRewards();

            for (RelicReward reward : rewards) {
                String itemName = reward.getItemName();
                if (isFormaBlueprint(itemName)) {
                    continue;
                }
                String itemUrl = toUrlName(itemName);
                Float dropChance = reward.getChance();
                DBItem relicItem = new DBItem(relicTier, relicName, itemUrl, itemName, dropChance);

                itemsToBeStored.add(relicItem);
            }
        }
        database.getItemDao().insertItems(itemsToBeStored);
    }

    /**
     * Same fetch pattern as fetchRelics, against the items endpoint. It reads payload.items from
     * the body, so a body without a payload throws at getItems.
     */
    private ArrayList<MarketItem> fetchItemInfo() throws Exception
    {
        if (itemsRetrofit == null) {
            itemsRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("items.api.url", "https://api.warframe.market/v1/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        MarketItemsApi itemsApi = itemsRetrofit.create(MarketItemsApi.class);
        Call<ItemsResponse> itemsCall = itemsApi.fetchItems();

        try
        {
            Response<ItemsResponse> itemsResponse = itemsCall.execute();
            if (itemsResponse.isSuccessful())
            {
                ItemsResponse itemsBody = itemsResponse.body();
                if (itemsBody != null)
                {
                    ArrayList<MarketItem> marketItems =
                            itemsBody.getPayload()
                                    .getItems();
                    return marketItems;
                }
                else
                {
                    Log.e(TAG, "(fetchItemInfoFromApi) itemResponseBody is null");
                    throw new Exception("(fetchItemInfoFromApi) itemResponseBody is null");
                }
            }
            else
            {
                Log.w(TAG, "(fetchItemInfoFromApi) itemResponse is unsuccessful");
                throw new Exception("(fetchItemInfoFromApi) itemResponse is unsuccessful");
            }
        }
        catch (IOException e)
        {
            Log.w(TAG, "(fetchItemInfoFromApi) IOException");
            throw new Exception("(fetchItemInfoFromApi) IOException");
        }
    }

    /**
     * Copies each market item's id, URL name and display name into a DBItemInfo row, then inserts
     * them all in one call.
     */
    private void storeItemInfo(ArrayList<MarketItem> marketItems)
    {
        Iterator<MarketItem> iterator = marketItems.iterator();
        ArrayList<DBItemInfo> itemsToBeStored = new ArrayList<>();
        while (iterator.hasNext()) {
            MarketItem marketItem = iterator.next();
            String id = marketItem.getId();
            String itemUrl = marketItem.getItemUrl();
            String itemName = marketItem.getItemName();
            DBItemInfo dbItemInfo = new DBItemInfo(id, itemUrl, itemName);

            itemsToBeStored.add(dbItemInfo);
        }
        database.getItemInfoDao().insertItemInfo(itemsToBeStored);
    }

    /**
     * Same fetch pattern against the prices endpoint. It returns the payload's previous-hour list.
     */
    private ArrayList<MarketPrice> fetchItemPrices() throws Exception {
        if (pricesRetrofit == null) {
            pricesRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("prices.api.url", "https://api.warframe.market/v1/tools/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        MarketPricesApi marketPricesApi = pricesRetrofit.create(MarketPricesApi.class);
        Call<PricesResponse> pricesCall = marketPricesApi.fetchPrices();

        try
        {
            Response<PricesResponse> pricesResponse = pricesCall.execute();
            if (pricesResponse.isSuccessful())
            {
                PricesResponse pricesResponseBody = pricesResponse.body();
                if (pricesResponseBody != null)
                {
                    ArrayList<MarketPrice> marketPrices = pricesResponseBody
                            .getPayload()
                            .getPreviousHour();
                    return marketPrices;
                }
                else
                {
                    Log.e(TAG, "(fetchItemPriceFromApi) itemPriceResponseBody is null");
                    throw new Exception("(fetchItemPriceFromApi) itemPriceResponseBody is null");
                }
            }
            else
            {
                Log.w(TAG, "(fetchItemPriceFromApi) itemPriceResponse is unsuccessful");
                throw new Exception("(fetchItemPriceFromApi) itemPriceResponse is unsuccessful");
            }
        }
        catch (IOException e)
        {
            Log.w(TAG, "(fetchItemPriceFromApi) IOException");
            throw new Exception("(fetchItemPriceFromApi) IOException");
        }
    }

    /**
     * Builds one DBItemPrice row per price entry, keyed by the entry's item id, and inserts them
     * all in one call.
     */
    private void storePrices(ArrayList<MarketPrice> marketPrices)
    {
        Iterator<MarketPrice> iterator = marketPrices.iterator();
        ArrayList<DBItemPrice> itemsToBeStored = new ArrayList<>();
        while (iterator.hasNext()) {
            MarketPrice marketPrice = iterator.next();
            String id = marketPrice.getItem();
            // The cast truncates toward zero, so a median of 12.8 is stored as 12 platinum.
            int platinumValue = (int) marketPrice.getMedian();
            int ducatValue = marketPrice.getDucats();
            DBItemPrice dbItemPrice = new DBItemPrice(id, platinumValue, ducatValue);

            itemsToBeStored.add(dbItemPrice);
        }
        database.getPriceDao().insertPrices(itemsToBeStored);
    }

    /**
     * Builds one entry for each of the four fixed tiers, even when a tier has no relics, in which
     * case its list is empty. The HashSet removes duplicate names, and because it loses order, the
     * list is sorted afterwards. For example, ["B1", "a1", "B1"] becomes ["a1", "B1"].
     */
    private HashMap<String, ArrayList<String>> buildButtonsMap() {
        HashMap<String, ArrayList<String>> buttonsMap = new HashMap<>();
        String[] tiers = new String[]{"Lith", "Meso", "Neo", "Axi"};
        for (String tier : tiers) {
            ArrayList<String> relicList = (ArrayList<String>) database.getItemDao().getRelicNamesByTier(tier);
            HashSet<String> relicSet = new HashSet<>(relicList);
            ArrayList<String> uniqueRelicList = new ArrayList<>(relicSet);
            sortIgnoreCase(uniqueRelicList);
            buttonsMap.put(tier, uniqueRelicList);
        }
        return buttonsMap;
    }

    /**
     * Each selected entry must be "tier name", such as "Lith A1". It is split on spaces into tier
     * "Lith" and name "A1", and the rewards for every entry are gathered into one list.
     */
    private void broadcastRewards(ArrayList<String> selectedRelics) {
        ArrayList rewards = new ArrayList<>();
        for (String relic : selectedRelics) {
            String[] tierAndName = TextUtils.split(relic, " ");
            rewards.addAll(
                    database.getRelicRewardDao().getRewards(tierAndName[0], tierAndName[1]));
        }

        Intent responseBroadcastIntent = new Intent();
        responseBroadcastIntent.setAction(
                getString(R.string.broadcast_action_from_DatabaseService_to_RewardViewActivity_response_rewards_from_relics));
        responseBroadcastIntent.putExtra(
                getString(R.string.intent_extra_from_DatabaseService_to_RewardViewActivity_found_db_rewards),
                rewards);
        // Unlike the buttons map, rewards and errors go out through Context.sendBroadcast rather
        // than LocalBroadcastManager.
        sendBroadcast(responseBroadcastIntent);
    }

    private void broadcastError() {
        Intent responseBroadcastIntent = new Intent();
        responseBroadcastIntent.setAction(
                getString(R.string.broadcast_action_from_DatabaseService_to_MainActivity_response_error));
        sendBroadcast(responseBroadcastIntent);
    }

    /**
     * Keeps relics whose state equals "Intact" in any letter case, in their original order, and
     * returns a new list.
     */
    public ArrayList<Relic> filterIntactRelics(ArrayList<Relic> relics) {
        Relic relic;
        ArrayList<Relic> intactRelics = new ArrayList<>();
        for (int i = 0; i < relics.size(); i++) {
            relic = relics.get(i);
            if (relic.getState().equalsIgnoreCase("Intact")) {
                intactRelics.add(relic);
            }
        }
        return intactRelics;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The database is rebuilt from the web APIs on first use
        if (null == database) {
            // Deleting the file before building it means every first intent in a new process
            // starts from empty tables.
            getApplicationContext().deleteDatabase("warframe-capitalism-db");
            database = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "warframe-capitalism-db").build();
            try {
                refreshDatabase();
            } catch (Exception e) {
                // Closed and cleared so the next intent rebuilds from scratch instead of using a
                // half-filled database.
                database.close();
                // Nulling the static field here is what makes the next intent retry the whole
                // rebuild.
                database = null;
                broadcastError();
                Log.e(
                        TAG, "Could not create database: " + e.getMessage());
                return;
            }
        }
        String receivedAction;
        if (null != intent) {
            receivedAction = intent.getAction();
        } else {
            Log.e(TAG, "Intent is null");
            return;
        }
        String requestButtonsActionString = getString(R.string.intent_action_from_MainActivity_to_DatabaseService_request_buttons_map);
        String requestRewardsActionString = getString(R.string.intent_action_from_RewardViewActivity_to_DatabaseService_request_rewards_from_relics);

        // Actions are matched against string resources. Button-map requests and reward requests
        // are each routed to their own broadcaster, and anything else is only logged.
        if (null != receivedAction) {
            if (receivedAction.equals(requestButtonsActionString)) {
                sendButtonsMap();
            } else if (receivedAction.equals(requestRewardsActionString)) {
                broadcastRewards((ArrayList<String>) intent.getSerializableExtra(
                        getString(R.string.intent_extra_from_RewardViewActivity_to_DatabaseService_user_selected_relics)));
            } else {
                Log.e(TAG, "Unknown action");
            }
        } else {
            Log.e(TAG, "Intent action string is null");
        }
    }
}
