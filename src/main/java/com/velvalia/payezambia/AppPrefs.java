package com.velvalia.payezambia;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its preferences are stored in the default SharedPreferences, where StartUp and
 * MainActivity read them.
 */
public class AppPrefs extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tests find these preferences by key, so renaming a key here breaks them.
        addPreferencesFromResource(R.xml.activity_app_prefs);
    }
}
