/*
 * Shared tap handling for the Quick Settings tiles: each subclass supplies a target through
 * getIntentAction, and onClick checks it, falls back to general settings, and launches it while
 * collapsing the panel.
 */
package com.melneno.quickslate;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.service.quicksettings.TileService;

public abstract class BaseTileService extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        try {
            Intent intent = getIntentAction();
            // A null intent, or one no activity handles, is replaced by general settings, so the
            // launch below always has a target.
            if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
                // Fallback to general settings if the specific one fails
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            
            // Required because the activity is started from a service, which has no task of its
            // own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startActivityAndCollapse(PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                ));
            } else {
                // The PendingIntent form exists only from Android 14.
                startActivityAndCollapse(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract Intent getIntentAction();
}
