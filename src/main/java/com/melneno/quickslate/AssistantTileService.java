/*
 * Quick Settings tile for the default assistant setting: getIntentAction picks the first settings
 * screen that resolves, and BaseTileService launches it on tap.
 */
package com.melneno.quickslate;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.provider.Settings;

public class AssistantTileService extends BaseTileService {

    @Override
    protected Intent getIntentAction() {
        Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
        // Tries voice input settings first, then default apps, then general settings;
        // resolveActivity returns null when no installed activity handles the action.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
        }
        return intent;
    }

    @Override
    public void onTileAdded() {
        updateTile();
    }

    @Override
    public void onStartListening() {
        updateTile();
    }

    private void updateTile() {
        if (getQsTile() != null) {
            getQsTile().setLabel("Default Assistant");
            getQsTile().setIcon(Icon.createWithResource(this, R.drawable.ic_default_assistant));
            getQsTile().updateTile();
        }
    }
}
