package com.zalretor.warframecapitalism.activity;

import android.os.Bundle;
import android.support.v7.app.c;

import com.zalretor.warframecapitalism.R;

/**
 * Hosts SettingsFragment in the window's content root.
 */
public class SettingsActivity extends c
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_settings);

      // The preferences shown here are read by RewardViewActivity.
      f().a()
            .a(android.R.id.content, new SettingsFragment())
            .b();
   }
}
