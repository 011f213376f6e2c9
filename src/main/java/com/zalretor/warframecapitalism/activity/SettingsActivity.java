/*
 * Hosts SettingsFragment as the whole window content, replacing android.R.id.content after the
 * activity's own layout has been set.
 */
package com.zalretor.warframecapitalism.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalretor.warframecapitalism.R;

public class SettingsActivity extends AppCompatActivity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_settings);

      getSupportFragmentManager().beginTransaction()
            .replace(android.R.id.content, new SettingsFragment())
            .commit();
   }
}
