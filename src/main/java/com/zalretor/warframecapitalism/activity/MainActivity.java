/*
 * Loads the tier-to-relics map on start and turns it into the enabled state and click targets of
 * the tier buttons. onCreate registers two receivers, then asks DatabaseService for the map with
 * an intent. A map broadcast goes to showButtons, and an error broadcast opens a retry dialog that
 * repeats the same request. Both receivers live from onCreate to onDestroy, each removed through
 * the same manager it was registered with.
 */
package com.zalretor.warframecapitalism.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.zalretor.warframecapitalism.R;
import com.zalretor.warframecapitalism.database.DatabaseService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The start: asks DatabaseService for the relics of each tier and offers one button per tier,
 * which opens RewardViewActivity with that tier's relics.
 */
public class MainActivity extends AppCompatActivity
{
   /**
    * Registered with LocalBroadcastManager, so only in-process broadcasts sent through that
    * manager reach it.
    */
   private BroadcastReceiver buttonsMapReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // The unchecked cast relies on the sender putting a HashMap of tier to relic names under
         // this key, e.g. "Lith" to ["Lith A10", "Lith A2", "Lith B1"].
         showButtons((HashMap<String, ArrayList<String>>) intent.getSerializableExtra(
               getString(R.string.intent_extra_from_DatabaseService_to_MainActivity_response_buttons_map)));
      }
   };

   /**
    * Registered with the context itself, not the local manager, so it hears errors sent with an
    * ordinary sendBroadcast; onDestroy unregisters it the same way.
    */
   private BroadcastReceiver errorReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         showLoadErrorDialog();
      }
   };

   /**
    * Each call starts DatabaseService afresh with the request action; onCreate and the retry
    * button both load through it.
    */
   private void requestButtonsMap()
   {
      Intent intent = new Intent(this, DatabaseService.class);
      intent.setAction(getString(R.string.intent_action_from_MainActivity_to_DatabaseService_request_buttons_map));
      startService(intent);
   }

   /**
    * Enables the button of each tier in the map; the button's text is its tier.
    */
   private void showButtons(final HashMap<String, ArrayList<String>> buttonsMap)
   {
      // Every child is cast to Button, so the layout must hold buttons only.
      LinearLayout tierButtons = findViewById(R.id.tierButtons);

      for (int i = 0; i < tierButtons.getChildCount(); i++)
      {
         Button button = (Button) tierButtons.getChildAt(i);
         // The label doubles as the map key, so a button reading "Lith" is enabled only if the map
         // has exactly the key "Lith".
         final String tier = button.getText().toString();

         button.setEnabled(buttonsMap.containsKey(tier));
         // Set even on disabled buttons, which ignore clicks; a later call after a retry replaces
         // it and binds the newer map.
         button.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View view)
            {
               Intent intent = new Intent(MainActivity.this, RewardViewActivity.class);
               // For a tier absent from the map, get returns null, but that button is disabled;
               // the list is an ArrayList and so goes in as Serializable.
               intent.putExtra(getString(R.string.sharedpref_relic_tier), tier);
               intent.putExtra(getString(R.string.intent_extra_from_MainActivity_to_RewardViewActivity_selected_tier_all_relics),
                     buttonsMap.get(tier));
               startActivity(intent);
            }
         });
      }
   }

   /**
    * Not cancelable, so Retry is the only way out; pressing it dismisses the dialog and sends the
    * request again, and another error broadcast shows a fresh dialog.
    */
   private void showLoadErrorDialog()
   {
      new AlertDialog.Builder(this)
            .setMessage(R.string.load_error)
            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                  requestButtonsMap();
               }
            })
            .setCancelable(false)
            .show();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);

      AndroidThreeTen.init(this);

      // Both receivers are registered before the request at the end of onCreate, so the answer
      // cannot arrive with nobody listening.
      LocalBroadcastManager.getInstance(this).registerReceiver(buttonsMapReceiver,
            new IntentFilter(getString(R.string.broadcast_action_from_DatabaseService_to_MainActivity_response_buttons_map)));
      registerReceiver(errorReceiver,
            new IntentFilter(getString(R.string.broadcast_action_from_DatabaseService_to_MainActivity_response_error)));

      requestButtonsMap();
   }

   @Override
   protected void onDestroy()
   {
      // After this, answers to requests still running reach no receiver of this activity.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(buttonsMapReceiver);
      unregisterReceiver(errorReceiver);
      super.onDestroy();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getMenuInflater().inflate(R.menu.main_activity_menu, menu);

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // The base call still runs, and its result is returned, even when the settings item was
      // handled.
      if (item.getItemId() == R.id.settingsButton)
      {
         startActivity(new Intent(this, SettingsActivity.class));
      }
      return super.onOptionsItemSelected(item);
   }
}
