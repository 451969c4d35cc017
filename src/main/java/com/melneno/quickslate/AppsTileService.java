/*
 * Quick Settings tile that opens the list of installed apps; BaseTileService performs the launch,
 * and this class sets the label and icon when the tile is added or starts listening.
 */
package com.melneno.quickslate;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.provider.Settings;

public class AppsTileService extends BaseTileService {

    @Override
    protected Intent getIntentAction() {
        return new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    }

    @Override
    public void onTileAdded() {
        updateTile();
    }

    @Override
    public void onStartListening() {
        updateTile();
    }

    /**
     * Does nothing while getQsTile is null.
     */
    private void updateTile() {
        if (getQsTile() != null) {
            getQsTile().setLabel("Apps Manager");
            getQsTile().setIcon(Icon.createWithResource(this, R.drawable.ic_apps));
            getQsTile().updateTile();
        }
    }
}
