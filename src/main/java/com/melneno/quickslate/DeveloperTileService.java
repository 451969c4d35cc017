/*
 * Quick Settings tile that opens developer options; if that screen does not resolve,
 * BaseTileService falls back to general settings.
 */
package com.melneno.quickslate;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.provider.Settings;

public class DeveloperTileService extends BaseTileService {

    @Override
    protected Intent getIntentAction() {
        return new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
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
     * Called when the tile is added and each time it starts listening; skipped when getQsTile is
     * null.
     */
    private void updateTile() {
        if (getQsTile() != null) {
            getQsTile().setLabel("Developer Options");
            getQsTile().setIcon(Icon.createWithResource(this, R.drawable.ic_developer));
            getQsTile().updateTile();
        }
    }
}
