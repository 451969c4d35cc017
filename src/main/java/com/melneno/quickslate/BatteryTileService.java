/*
 * Quick Settings tile that opens the battery optimization exemption list; BaseTileService handles
 * the tap through getIntentAction.
 */
package com.melneno.quickslate;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.provider.Settings;

public class BatteryTileService extends BaseTileService {

    @Override
    protected Intent getIntentAction() {
        return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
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
     * Re-applies the label and icon when the tile is added and each time it starts listening;
     * skipped while no tile is bound and getQsTile returns null.
     */
    private void updateTile() {
        if (getQsTile() != null) {
            getQsTile().setLabel("Battery Optimizer");
            getQsTile().setIcon(Icon.createWithResource(this, R.drawable.ic_battery));
            getQsTile().updateTile();
        }
    }
}
