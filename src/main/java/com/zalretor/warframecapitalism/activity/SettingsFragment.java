/*
 * Builds the settings screen from the preferences XML resource; PreferenceFragmentCompat saves the
 * values in the default shared preferences, which RewardViewActivity reads for its sort and column
 * options.
 */
package com.zalretor.warframecapitalism.activity;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.zalretor.warframecapitalism.R;

public class SettingsFragment extends PreferenceFragmentCompat
{
   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
   {
      // Load the preferences from an XML resource
      setPreferencesFromResource(R.xml.preferences, rootKey);
   }
}
