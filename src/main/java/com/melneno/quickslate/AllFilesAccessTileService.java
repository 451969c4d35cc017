/*
 * Quick Settings tile that opens the all-files-access permission screen; BaseTileService launches
 * the intent from getIntentAction, and the add and start-listening callbacks refresh the label and
 * icon.
 */
package com.melneno.quickslate;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class AllFilesAccessTileService extends BaseTileService {

    @Override
    protected Intent getIntentAction() {
        // Below Android 11 this settings action does not exist, so a toast is shown and null is
        // returned; BaseTileService.onClick then opens general settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        } else {
            Toast.makeText(this, "This tile requires Android 11 (R) or above", Toast.LENGTH_SHORT).show();
            return null;
        }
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
            getQsTile().setLabel("All Files Access");
            getQsTile().setIcon(Icon.createWithResource(this, R.drawable.ic_all_files_access));
            getQsTile().updateTile();
        }
    }
}
