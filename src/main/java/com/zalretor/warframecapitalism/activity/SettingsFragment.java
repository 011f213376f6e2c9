package com.zalretor.warframecapitalism.activity;

import android.os.Bundle;
import android.support.v7.preference.g;

import com.zalretor.warframecapitalism.R;

/**
 * Settings screen whose entries come from R.xml.preferences.
 */
public class SettingsFragment extends g
{
   @Override
   public void a(Bundle savedInstanceState, String rootKey)
   {
      // Load the preferences from an XML resource
      a(R.xml.preferences, rootKey);
   }
}
