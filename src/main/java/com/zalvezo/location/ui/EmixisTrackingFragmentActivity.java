package com.zalvezo.location.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.zalvezo.location.LocalisationManager;

/**
 * Base of the screens from which the tracking is driven (ActionActivity). Creating it sets up the
 * {@link LocalisationManager}, which lets the tracking be started.
 */
public class EmixisTrackingFragmentActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalisationManager.getInstance(this);
    }
}
