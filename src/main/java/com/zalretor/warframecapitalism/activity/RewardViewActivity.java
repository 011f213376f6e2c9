/*
 * Shows the drop rewards of relics the user picks from one relic tier. On creation it reads the
 * tier and its full relic list from the launching intent and opens a list dialog preselected with
 * the tier's saved choice. Confirming the dialog (onSelectionConfirmed) saves the choice, sends it
 * to DatabaseService and sets the title, or shows a retry dialog when offline. The service's
 * answer comes back as a local broadcast, which rewardReceiver passes to showRewards. That method
 * merges, sorts and optionally groups the rewards by the sort preference and hands them to
 * RewardAdapter, which picks a row layout from the display preferences.
 */
package com.zalretor.warframecapitalism.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.CharMatcher;
import com.zalretor.warframecapitalism.R;
import com.zalretor.warframecapitalism.database.DatabaseService;
import com.zalretor.warframecapitalism.database.RewardItem;
import com.zalretor.warframecapitalism.dialog.ListDialogFragment;
import com.zalretor.warframecapitalism.dialog.SelectionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements SelectionCallback so ListDialogFragment can hand the confirmed relics back through
 * onSelectionConfirmed.
 */
public class RewardViewActivity extends AppCompatActivity implements SelectionCallback
{
   private final static String LOG_TAG = RewardViewActivity.class.getSimpleName();

   /**
    * Tier name from the launching intent; loadSelection and saveSelection build their preference
    * key from it, so it must be set before either of them runs.
    */
   private String relicTier;
   /**
    * Every relic of the tier, offered again when the selection is edited from the menu.
    */
   private ArrayList<String> allRelics;
   /**
    * Last confirmed selection; it starts empty and is replaced on each confirmation made while
    * online, then preselects the menu's edit dialog.
    */
   private ArrayList<String> selectedRelics;

   /**
    * Kept as a field so onResume can register the receiver again for the same action.
    */
   private IntentFilter intentFilter;

   /**
    * Receives the DatabaseService reply; only the rewards-response action is handled and any other
    * action is ignored.
    */
   private BroadcastReceiver rewardReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // Any exception, including a failed cast of the extra, is only printed, so a bad reply
         // leaves the list as it was, because setAdapter is the last step of showRewards.
         try
         {
            String action = intent.getAction();

            if (action != null && action.equals(getString(R.string.broadcast_action_from_DatabaseService_to_RewardViewActivity_response_rewards_from_relics)))
            {
               // Retrieve the results from the intent's extras
               ArrayList<RewardItem> rewards = (ArrayList<RewardItem>) intent.getSerializableExtra(
                     getString(R.string.intent_extra_from_DatabaseService_to_RewardViewActivity_found_db_rewards));

               showRewards(rewards);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   };

   /**
    * @return the given string without any digits
    */
   private String stripDigits(String input)
   {
      // Example: "Lith A12" becomes "Lith A"; used to compare relic names by their letters alone.
      return CharMatcher.inRange('0', '9').removeFrom(input);
   }

   /**
    * @return all digits of the given string read as one number, or -1 if there is none
    */
   private int extractNumber(String input)
   {
      // All digits are joined in order, so "A1B2" keeps "12" and yields 12.
      input = CharMatcher.inRange('0', '9').retainFrom(input);
      int nr = -1;

      try
      {
         // Parsing fails when no digits remain or when they exceed the int range; either way -1 is
         // returned.
         nr = Integer.parseInt(input);
      }
      catch (NumberFormatException e)
      {
         // no number found
      }

      return nr;
   }

   /**
    * Shows an alert dialog indicating there is no internet connection
    *
    * @param allRelics the relics to request the rewards for when retrying
    */
   private void showNoInternetDialog(final ArrayList<String> allRelics)
   {
      // The builder is final so the retry handler can show a new dialog from it.
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setTitle("No internet connection");
      builder.setMessage("Please enable WiFi or Mobile data");
      builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            // Back closes the whole activity.
            finish();
         }
      });
      builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialog, int which)
         {
            // Retry checks the network again: when online it runs the normal confirmation with the
            // same relics, and when still offline it shows the same dialog again.
            if (isNetworkAvailable())
               onSelectionConfirmed(allRelics);
            else
               builder.show();
         }
      });
      // Not cancelable, so the dialog closes only through one of its two buttons.
      builder.setCancelable(false);
      builder.show();
   }

   /**
    * Turns the service's reward list into the list view's content; the sort preference decides
    * whether duplicates are merged and whether relic headers are inserted.
    */
   private void showRewards(ArrayList<RewardItem> rewards)
   {
      ListView listView = findViewById(R.id.rewardListview);
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

      // define the possible sort options
      String PLATINUM = getResources().getStringArray(R.array.sorting_order_entry_values)[0];
      // The four entry values are read by position, so the sorting_order_entry_values array must
      // keep the order platinum, ducats, chance, relics-chance.
      String DUCATS = getResources().getStringArray(R.array.sorting_order_entry_values)[1];
      String CHANCE = getResources().getStringArray(R.array.sorting_order_entry_values)[2];
      String RELICSCHANCE = getResources().getStringArray(R.array.sorting_order_entry_values)[3];

      // get the sort order from the settings
      String sortOrder = prefs.getString("KEY_PREF_LIST_SORT_ORDER", PLATINUM);

      // Relic sorting keeps one row per relic so rewards can be grouped under that relic's header;
      // every other order shows a shared reward once, with its relic names joined by slashes.
      if (!sortOrder.equals(RELICSCHANCE)) rewards = mergeDuplicates(rewards);

      // sort based on the sort order
      if (sortOrder.equals(PLATINUM))
      {
         rewards = sortByPlatinum(rewards);
      }
      else if (sortOrder.equals(DUCATS))
      {
         rewards = sortByDucats(rewards);
      }
      else if (sortOrder.equals(CHANCE))
      {
         rewards = sortByChance(rewards);
      }
      else if (sortOrder.equals(RELICSCHANCE))
      {
         rewards = sortByRelicName(rewards);
         // Headers go in after sorting, because a new header starts wherever the relic differs
         // from the row before.
         rewards = insertRelicHeaders(rewards);
      }
      else
      {
         // An unexpected stored value falls back to platinum order.
         Log.wtf(LOG_TAG, "unknown sortOrder: " + sortOrder + ", defaulting to sorting on platinum value");
         rewards = sortByPlatinum(rewards);
      }

      // A new adapter is built on each call, which also rereads the column preferences.
      listView.setAdapter(new RewardAdapter(rewards));
   }

   /**
    * Save the current selection to user preferences. It is saved according to the relic tier.
    *
    * @param selectedRelics an arraylist with relics (eg. "Lith A1", "Meso B2")
    */
   private void saveSelection(ArrayList<String> selectedRelics)
   {
      // create the string in the format of "SHAREDPREF_<RELIC TYPE>_RELIC_STRINGSET"
      String key = "SHAREDPREF_" + relicTier.toUpperCase() + "_RELIC_STRINGSET";

      // Selections are kept per tier: relic tier "Lith" gives the key
      // SHAREDPREF_LITH_RELIC_STRINGSET.
      SharedPreferences sharedPreferences =
            getApplicationContext().getSharedPreferences(getString(R.string.sharedprefs_file), Context.MODE_PRIVATE);
      // Stored as a set, so the order of the list and any duplicate names are not kept.
      Set<String> set = new HashSet<>(selectedRelics);

      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putStringSet(key, set);
      // apply writes in the background; loadSelection reads the same key back.
      editor.apply();
   }

   /**
    * @param sortedRewards a list with all the rewards; it is emptied in the process
    * @return a list with all the rewards without duplicates (concatenated relic names)
    */
   private ArrayList<RewardItem> mergeDuplicates(ArrayList<RewardItem> sortedRewards)
   {
      // Each pass takes the first remaining item and removes it, then removes every later item
      // with the same name (ignoring case) and exactly equal chance, and joins their relic names.
      // Example: "Forma Blueprint" at 25.33 from B2 and from A1 become one item whose relicName is
      // "A1/B2". The kept item is changed in place, and the work grows quadratically with the list
      // size.
      Iterator<RewardItem> iterator = sortedRewards.iterator();
      ArrayList<RewardItem> result = new ArrayList<>();

      while (iterator.hasNext())
      {
         RewardItem next = iterator.next();
         // reward name and chance have to be equal for it to be a duplicate
         String nextRew = next.rewardName;
         float nextChance = next.chance;

         ArrayList<String> relicNames = new ArrayList<>();
         relicNames.add(next.relicName);

         // Removing through the iterator avoids a ConcurrentModificationException; a new iterator
         // is then needed to rescan the remaining items from the start.
         iterator.remove();

         iterator = sortedRewards.iterator();
         while (iterator.hasNext())
         {
            RewardItem other = iterator.next();
            String rew = other.rewardName;
            float chance = other.chance;

            if (nextRew.equalsIgnoreCase(rew) && nextChance == chance)
            {
               relicNames.add(other.relicName);
               iterator.remove();
            }
         }

         if (relicNames.size() > 0)
         {
            // Names are ordered by letters, then number, before joining, so the combined name does
            // not depend on input order.
            relicNames = sortRelicNames(relicNames);
            next.relicName = relicNames.get(0);
            for (int i = 1; i < relicNames.size(); i++)
            {
               next.relicName += "/" + relicNames.get(i);
            }
         }

         result.add(next);
         // The inner scan has used up its iterator, so the outer loop needs a new one over what
         // remains; the loop ends when the input list is empty.
         iterator = sortedRewards.iterator();
      }

      return result;
   }

   /**
    * Expects a non-empty list sorted by relic, since it reads the first item directly and get(0)
    * on an empty list throws. Before each run of items with the same tier and name it adds a
    * marker item whose rewardName is the relic_header string; RewardAdapter.getView draws such
    * items as headers.
    */
   private ArrayList<RewardItem> insertRelicHeaders(ArrayList<RewardItem> rewardItems)
   {
      Iterator<RewardItem> iterator = rewardItems.iterator();
      ArrayList<RewardItem> result = new ArrayList<>();

      // The first header is added before the loop; because lastHeader already matches the first
      // item, the loop does not add it twice.
      RewardItem next = rewardItems.get(0);
      RewardItem tmpReward = new RewardItem(next.relicTier, next.relicName, getString(R.string.relic_header), next.chance, next.platinum, next.ducats);
      String lastHeader = tmpReward.relicTier + " " + tmpReward.relicName;

      result.add(tmpReward);

      while (iterator.hasNext())
      {
         String header;

         next = iterator.next();
         header = next.relicTier + " " + next.relicName;

         if (!header.equals(lastHeader))
            result.add(new RewardItem(next.relicTier, next.relicName, getString(R.string.relic_header), next.chance, next.platinum, next.ducats));

         result.add(next);
         lastHeader = header;
      }

      return result;
   }

   /**
    * Sort relic names by their letters. If the letters are equal, compare their number instead.
    *
    * @param relicNames arraylist with relic names
    * @return the sorted list
    */
   private ArrayList<String> sortRelicNames(ArrayList<String> relicNames)
   {
      // Sorts the given list in place and returns that same list. Names with the same letters
      // (ignoring case) are ordered by number, so "Lith A2" comes before "Lith A10", where plain
      // string order would put A10 first; a name without digits counts as -1.
      Collections.sort(relicNames, new Comparator<String>()
      {
         @Override
         public int compare(String o1, String o2)
         {
            int result;

            String lhs = stripDigits(o1);
            String rhs = stripDigits(o2);

            if (lhs.equalsIgnoreCase(rhs))
            {
               int number1, number2;

               number1 = extractNumber(o1);
               number2 = extractNumber(o2);

               result = number1 - number2;
            }
            else
            {
               // Letters that differ are compared case-sensitively, although the equality test
               // above ignores case.
               result = lhs.compareTo(rhs);
            }

            return result;
         }
      });

      return relicNames;
   }

   /**
    * Sort by platinum value. If platinum value is equal, compare chance instead.
    *
    * @param rewards arraylist with contents
    */
   private ArrayList<RewardItem> sortByPlatinum(ArrayList<RewardItem> rewards)
   {
      // Highest platinum first; for equal platinum the lower chance comes first.
      Collections.sort(rewards, new Comparator<RewardItem>()
      {
         @Override
         public int compare(RewardItem o1, RewardItem o2)
         {
            int result;
            int platLHS = o1.platinum;
            int platRHS = o2.platinum;

            if (platLHS < platRHS)
            {
               result = 1;
            }
            else if (platLHS > platRHS)
            {
               result = -1;
            }
            else
            {
               float chanceLHS = o1.chance;
               float chanceRHS = o2.chance;

               if (chanceLHS < chanceRHS)
               {
                  result = -1;
               }
               else if (chanceLHS > chanceRHS)
               {
                  result = 1;
               }
               else
               {
                  result = 0;
               }
            }

            return result;
         }
      });

      return rewards;
   }

   /**
    * Sort by ducat value. If ducat value is equal, compare platinum value instead.
    *
    * @param rewards arraylist with contents
    */
   private ArrayList<RewardItem> sortByDucats(ArrayList<RewardItem> rewards)
   {
      // Highest ducats first; for equal ducats the higher platinum comes first.
      Collections.sort(rewards, new Comparator<RewardItem>()
      {
         @Override
         public int compare(RewardItem o1, RewardItem o2)
         {
            int result;
            int ducatLHS = o1.ducats;
            int ducatRHS = o2.ducats;

            if (ducatLHS < ducatRHS)
            {
               result = 1;
            }
            else if (ducatLHS > ducatRHS)
            {
               result = -1;
            }
            else
            {
               int platLHS = o1.platinum;
               int platRHS = o2.platinum;

               result = platRHS - platLHS;
            }

            return result;
         }
      });

      return rewards;
   }

   /**
    * Sort by chance. If chance is equal, compare platinum value instead.
    *
    * @param rewards arraylist with contents
    */
   private ArrayList<RewardItem> sortByChance(ArrayList<RewardItem> rewards)
   {
      // Lowest chance first, so the rarest rewards lead; for equal chance the higher platinum
      // comes first.
      Collections.sort(rewards, new Comparator<RewardItem>()
      {
         @Override
         public int compare(RewardItem o1, RewardItem o2)
         {
            int result;
            float chanceLHS = o1.chance;
            float chanceRHS = o2.chance;

            if (chanceLHS < chanceRHS)
            {
               result = -1;
            }
            else if (chanceLHS > chanceRHS)
            {
               result = 1;
            }
            else
            {
               int platLHS = o1.platinum;
               int platRHS = o2.platinum;

               result = platRHS - platLHS;
            }

            return result;
         }
      });

      return rewards;
   }

   private void registerRewardReceiver()
   {
      // The same action string that onReceive checks.
      this.intentFilter = new IntentFilter(getString(R.string.broadcast_action_from_DatabaseService_to_RewardViewActivity_response_rewards_from_relics));

      // Registered with LocalBroadcastManager from onCreate and removed in onDestroy.
      LocalBroadcastManager.getInstance(this).registerReceiver(rewardReceiver, intentFilter);
   }

   /**
    * Sort by relic name. If relic name is equal, compare chance instead.
    *
    * @param rewards arraylist with contents
    */
   private ArrayList<RewardItem> sortByRelicName(ArrayList<RewardItem> rewards)
   {
      // Orders by the letters of the relic name, then its number, then lowest chance first; the
      // tier is not compared.
      Collections.sort(rewards, new Comparator<RewardItem>()
      {
         @Override
         public int compare(RewardItem o1, RewardItem o2)
         {
            int result;

            String relicNameLHS = o1.relicName;
            String relicNameRHS = o2.relicName;

            String lhs = stripDigits(relicNameLHS);
            String rhs = stripDigits(relicNameRHS);

            if (lhs.equalsIgnoreCase(rhs))
            {
               int number1, number2;

               number1 = extractNumber(relicNameLHS);
               number2 = extractNumber(relicNameRHS);

               if (number1 == number2)
               {
                  if (o1.chance > o2.chance)
                     result = 1;
                  else if (o1.chance < o2.chance)
                     result = -1;
                  else
                     result = 0;
               }
               else
               {
                  result = number1 - number2;
               }
            }
            else
            {
               result = lhs.compareTo(rhs);
            }

            return result;
         }
      });

      return rewards;
   }

   /**
    * True when an active network exists and is connected or connecting; a missing
    * ConnectivityManager counts as offline.
    */
   private boolean isNetworkAvailable()
   {
      ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      boolean isAvailable = false;

      if (manager != null)
      {
         NetworkInfo networkInfo = manager.getActiveNetworkInfo();
         if (networkInfo != null && networkInfo.isConnectedOrConnecting())
         {
            isAvailable = true;
         }
      }

      return isAvailable;
   }

   /**
    * Formats and shortens multiple relic names to one.
    *
    * @return the neat relic names
    */
   private String buildTitle(ArrayList<String> relicNames)
   {
      // Keeps the first name whole and appends only the part after the first space of each further
      // name, so "Lith A1", "Lith B2" gives "Lith A1/B2". It needs at least one name, as
      // iterator.next() on an empty list throws.
      Iterator<String> iterator = relicNames.iterator();
      String result = iterator.next();
      String[] strs;

      while (iterator.hasNext())
      {
         strs = StringUtils.split(iterator.next(), " ");

         // A name without a space is logged and left out of the title.
         if (strs.length > 1)
         {
            // get the part after the whitespace
            result += "/" + strs[1];
         }
         else
            Log.wtf(LOG_TAG, "Relic has " + strs.length + " part(s) seperated by a whitespace");

      }

      return result;
   }

   /**
    * Load the relic tier selection from sharedprefs
    *
    * @return ArrayList with previous selected relics
    */
   private ArrayList<String> loadSelection()
   {
      // create the string in the format of "SHAREDPREF_<RELIC TYPE>_RELIC_STRINGSET"
      String key = "SHAREDPREF_" + relicTier.toUpperCase() + "_RELIC_STRINGSET";

      SharedPreferences settings = getApplicationContext().getSharedPreferences(getString(R.string.sharedprefs_file), Context.MODE_PRIVATE);
      // The set returned by getStringSet must not be modified, so it is copied; a tier that was
      // never saved yields an empty selection, and the list order follows the HashSet, not the
      // saved order.
      Set<String> set = new HashSet<>(settings.getStringSet(key, new HashSet<String>()));

      return new ArrayList<>(set);
   }

   public void showEditableSelectionDialog(ArrayList<String> allRelics)
   {
      // Preselects the tier's stored selection rather than the in-memory one.
      ArrayList<String> selectedRelics = loadSelection();
      ListDialogFragment newFragment = ListDialogFragment.newInstance(getString(R.string.list_dialog_title), true, allRelics, selectedRelics);
      newFragment.show(getSupportFragmentManager(), "dialog");
   }

   public void showSelectionDialog(ArrayList<String> allRelics, ArrayList<String> selectedRelics)
   {
      // Preselects the given in-memory selection; the menu's edit action calls it.
      ListDialogFragment newFragment = ListDialogFragment.newInstance(getString(R.string.list_dialog_title), false, allRelics, selectedRelics);
      newFragment.show(getSupportFragmentManager(), "dialog");
   }

   @Override
   public void onSelectionConfirmed(ArrayList<String> selectedRelics)
   {
      // Called by ListDialogFragment through SelectionCallback and by the retry button; nothing is
      // saved or requested while offline.
      if (isNetworkAvailable())
      {
         // Save relics so we can display them again when the user wants to change his
         // selection.
         this.selectedRelics = selectedRelics;
         // saveSelection stores a copy as a set; the title sort below then reorders this same list
         // in place.
         saveSelection(selectedRelics);

         // Relic selection changed, so start a service to retrieve data from the database
         Intent intent = new Intent(this, DatabaseService.class);
         // The service answers with a local broadcast, and rewardReceiver turns it into the list.
         intent.setAction(getString(R.string.intent_action_from_RewardViewActivity_to_DatabaseService_request_rewards_from_relics));
         intent.putExtra(getString(R.string.intent_extra_from_RewardViewActivity_to_DatabaseService_user_selected_relics),
               selectedRelics);
         startService(intent);           // calls onStartCommand in DatabaseService

         // Set the title to display the new selected relics
         setTitle(buildTitle(sortRelicNames(selectedRelics)));
      }
      else
      {
         showNoInternetDialog(selectedRelics);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The receiver registered here stays until onDestroy.
      this.registerRewardReceiver();

      setContentView(R.layout.activity_reward_view);

      // Get info from the intent
      Intent intent = getIntent();
      // relicTier must be read before showEditableSelectionDialog, because its loadSelection
      // builds the preference key from it.
      relicTier = intent.getStringExtra(getString(R.string.sharedpref_relic_tier));
      ArrayList<String> allRelics =
            (ArrayList<String>) intent.getSerializableExtra(getString(R.string.intent_extra_from_MainActivity_to_RewardViewActivity_selected_tier_all_relics));

      // Show the selection dialog so the user can pick the relics from which to retrieve rewards
      showEditableSelectionDialog(allRelics);

      this.allRelics = allRelics;
      // Empty until the first confirmation, so editing from the menu before then shows nothing
      // preselected.
      this.selectedRelics = new ArrayList<>();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.reward_view_activity_menu, menu);

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      int id = item.getItemId();

      switch (id)
      {
         // Only the edit action is handled; every item is still passed on to super.
         case R.id.editSelectionButton:
            showSelectionDialog(allRelics, selectedRelics);
            break;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onPause()
   {
      unregisterReceiver(rewardReceiver);
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      registerReceiver(rewardReceiver, intentFilter);
   }

   @Override
   protected void onDestroy()
   {
      // Removes the LocalBroadcastManager registration made in onCreate.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(rewardReceiver);
      super.onDestroy();
   }

   /**
    * Renders reward rows and relic header rows from a prepared list; which columns appear is fixed
    * when the adapter is built.
    */
   class RewardAdapter extends BaseAdapter
   {
      private ArrayList<RewardItem> items;
      private boolean showPlatinum, showRelic, showDucats;

      public RewardAdapter(ArrayList<RewardItem> items)
      {
         this.items = items;

         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

         // Each column is shown when its preference was never set.
         showPlatinum = prefs.getBoolean("KEY_PREF_SHOW_PLATINUM", true);
         showRelic = prefs.getBoolean("KEY_PREF_SHOW_RELIC", true);
         showDucats = prefs.getBoolean("KEY_PREF_SHOW_DUCATS", true);
      }

      @Override
      public int getCount()
      {
         return items.size();
      }

      @Override
      public Object getItem(int i)
      {
         return null;
      }

      @Override
      public long getItemId(int i)
      {
         return 0;
      }

      /**
       * Returns the color of the output text, depending on the chance of the reward
       * (bronze for common, silver for uncommon, gold for rare).
       */
      private int colorForValue(float value)
      {
         // Thresholds on the chance: above 21 bronze, above 10 up to 21 silver, 10 or less gold.
         String shade;

         // Example: chance 25.33 gives bronze, 11 silver and 2 gold; only NaN fails all three
         // tests and gets black.
         if (value > 21)
            shade = "#A46628";         // bronze color
         else if (value <= 21 && value > 10)
            shade = "#8E8E9A";         // silver color
         else if (value <= 10)
            shade = "#D3A41B";         // gold color
         else
            shade = "#000000";         // black color

         return Color.parseColor(shade);
      }

      /**
       * Inflate from a layout xml file, based on userSettings
       *
       * @return the inflated view
       */
      private View inflateItemView()
      {
         View result;
         String layoutStr = "";

         // Letters are added in the fixed order p, r, d, so each of the eight combinations matches
         // exactly one case below, including the empty string when no column is on.
         if (showPlatinum)
         {
            layoutStr += "p";
         }
         if (showRelic)
         {
            layoutStr += "r";
         }
         if (showDucats)
         {
            layoutStr += "d";
         }

         switch (layoutStr)
         {
            case "pr":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_pr, null);
                  break;
               }
            case "p":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_p, null);
                  break;
               }
            case "r":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_r, null);
                  break;
               }
            case "d":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_d, null);
                  break;
               }
            case "pd":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_pd, null);
                  break;
               }
            case "rd":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_rd, null);
                  break;
               }
            case "prd":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_prd, null);
                  break;
               }
            case "":
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_, null);
                  break;
               }
            // Only a string outside the eight combinations would reach this, and the code above
            // never builds one.
            default:
               {
                  result = getLayoutInflater().inflate(R.layout.reward_listview_item_prd, null);
               }
         }

         return result;
      }

      /**
       * Inflates a new view for each row and ignores the passed view, so a row can switch between
       * header and item layout. Rows whose rewardName equals the relic_header string, as made by
       * insertRelicHeaders, get the header layout showing only tier and relic name.
       */
      @Override
      public View getView(final int i, View view, ViewGroup parent)
      {
         RewardItem rewardItem = items.get(i);
         String rewardName = rewardItem.rewardName;
         float rewardChance = rewardItem.chance;
         int platValue = rewardItem.platinum;
         int ducatValue = rewardItem.ducats;
         // After merging, relicName may hold several names, giving text such as "Lith A1/B2".
         String relicName = rewardItem.relicTier + " " + rewardItem.relicName;
         ViewGroup.LayoutParams params;

         if (!rewardName.equals(getString(R.string.relic_header)))
         {
            view = inflateItemView();

            TextView textViewReward = view.findViewById(R.id.textViewRewardName);
            textViewReward.setText(rewardName);
            textViewReward.setTextColor(colorForValue(rewardChance));

            // Each TextView is looked up only when its column is on, matching the layout chosen by
            // inflateItemView.
            if (showPlatinum)
            {
               TextView textViewPlatValue = view.findViewById(R.id.textViewPlatValue);
               textViewPlatValue.setText(String.format(Locale.getDefault(), "%d", platValue));
            }

            if (showRelic)
            {
               TextView textViewRelicName = view.findViewById(R.id.textViewRelicTierAndName);
               textViewRelicName.setText(relicName);
            }

            if (showDucats)
            {
               TextView textViewDucatValue = view.findViewById(R.id.textViewDucatValue);
               textViewDucatValue.setText(String.format(Locale.getDefault(), "%d", ducatValue));
            }

            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         }
         else
         {
            view = getLayoutInflater().inflate(R.layout.reward_listview_header_r, null);

            TextView textViewRelicName = view.findViewById(R.id.textViewRelicHeader);
            textViewRelicName.setText(relicName);

            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         }

         view.setLayoutParams(params);

         return view;
      }
   }
}
