/*
 * Quick Settings tile that opens accessibility settings on tap; BaseTileService handles the click
 * through getIntentAction, and this class only sets the tile's label and icon.
 */
package com.melneno.quickslate;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.provider.Settings;

public class AccessibilityTileService extends BaseTileService {

    @Override
    protected Intent getIntentAction() {
        return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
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
     * Skipped when no tile is bound, because getQsTile returns null then; the final updateTile
     * call pushes the changes to the panel.
     */
    private void updateTile() {
        if (getQsTile() != null) {
            getQsTile().setLabel("Accessibility");
            getQsTile().setIcon(Icon.createWithResource(this, R.drawable.ic_accessibility));
            getQsTile().updateTile();
        }
    }
}
