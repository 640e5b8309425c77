/*
 * Hosts the settings screen by inflating the settings layout and setting the toolbar title from
 * the settings title string.
 */
package com.dorviren.musicophile.settings;

import android.os.Bundle;

import app.ui.base.BaseActivity;

import com.dorviren.musicophile.R;

public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbarTitle(getString(R.string.title_activity_settings), R.id.toolbar, true);
    }

}
