package com.melneno.quickslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Drives each tile as System UI does: bound, added or listening, then tapped. */
@RunWith(RobolectricTestRunner.class)
public class TilesTest {

    /** Stand-in for System UI's side of the binding: records what a tap asks it to start. */
    private static class SystemUi extends IQSService.Default {
        /**
         * Stays null until a tap on Android 14 or above calls startActivity; only that branch of
         * assertTapOpens reads it.
         */
        PendingIntent started;

        @Override
        public void startActivity(IBinder token, PendingIntent pendingIntent) {
            // Keeps only the latest PendingIntent, so a second tap on the same tile overwrites the
            // first.
            started = pendingIntent;
        }
    }

    private final SystemUi systemUi = new SystemUi();
    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

    private BaseTileService bind(Class<? extends BaseTileService> tileClass) {
        Binder service = new Binder();
        // attachInterface makes the binder return systemUi locally under the IQSService
        // descriptor, so the tile's calls reach the recorder directly.
        service.attachInterface(systemUi, "android.service.quicksettings.IQSService");
        Bundle extras = new Bundle();
        // TileService reads the System UI binder and the tile token from these extras when bound;
        // the token is a fresh Binder because the recorder ignores it.
        extras.putBinder(TileService.EXTRA_SERVICE, service);
        extras.putBinder(TileService.EXTRA_TOKEN, new Binder());
        // create then bind runs onCreate and onBind in the order the system uses.
        return Robolectric.buildService(tileClass, new Intent().putExtras(extras)).create().bind().get();
    }

    private BaseTileService added(Class<? extends BaseTileService> tileClass) {
        BaseTileService tile = bind(tileClass);
        // onTileAdded is one way System UI brings a bound tile up; the developer test uses
        // onStartListening instead.
        tile.onTileAdded();
        return tile;
    }

    /** Registers a Settings app activity for the screen's action. */
    private void installScreen(String action) throws Exception {
        // The action string doubles as the class name, which only has to be unique per screen.
        ComponentName screen = new ComponentName("com.android.settings", action);
        shadowOf(packageManager).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity resolution matches only filters with CATEGORY_DEFAULT, so without it
        // the screen would count as absent.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(screen, filter);
    }

    private void assertTapOpens(BaseTileService tile, String action) {
        tile.onClick();
        // From API 34 the tile hands System UI a PendingIntent, whose intent getSavedIntent
        // recovers; below that the service starts the activity itself.
        Intent opened = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? shadowOf(systemUi.started).getSavedIntent() : shadowOf(tile.getApplication()).getNextStartedActivity();
        assertEquals(action, opened.getAction());
        // NEW_TASK is checked because the start comes from a service context rather than an
        // activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private void assertTile(BaseTileService service, String label, int icon, String action) throws Exception {
        Tile tile = service.getQsTile();
        assertEquals(label, tile.getLabel());
        assertEquals(icon, tile.getIcon().getResId());
        // A non-null drawable shows the icon resource id actually resolves.
        assertNotNull(tile.getIcon().loadDrawable(service));
        // Installing the screen before tapping makes the tile open it instead of falling back.
        installScreen(action);
        assertTapOpens(service, action);
    }

    @Test
    public void accessibilityTile() throws Exception {
        assertTile(added(AccessibilityTileService.class), "Accessibility", R.drawable.ic_accessibility,
                Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    @Test
    public void allFilesAccessTile() throws Exception {
        assertTile(added(AllFilesAccessTileService.class), "All Files Access", R.drawable.ic_all_files_access,
                Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    }

    @Test
    public void appsTile() throws Exception {
        assertTile(added(AppsTileService.class), "Apps Manager", R.drawable.ic_apps,
                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    }

    @Test
    public void assistantTile() throws Exception {
        assertTile(added(AssistantTileService.class), "Default Assistant", R.drawable.ic_default_assistant,
                Settings.ACTION_VOICE_INPUT_SETTINGS);
    }

    @Test
    public void batteryTile() throws Exception {
        assertTile(added(BatteryTileService.class), "Battery Optimizer", R.drawable.ic_battery,
                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    }

    @Test
    public void developerTileWhileListening() throws Exception {
        BaseTileService tile = bind(DeveloperTileService.class);
        tile.onStartListening();
        assertTile(tile, "Developer Options", R.drawable.ic_developer,
                Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
    }

    @Test
    public void missingScreenOpensGeneralSettings() {
        // No screen is installed here, so the apps action cannot resolve and the tap falls back to
        // general settings.
        assertTapOpens(added(AppsTileService.class), Settings.ACTION_SETTINGS);
    }

    @Test
    public void assistantFallsBackToDefaultAppsThenGeneralSettings() throws Exception {
        BaseTileService tile = added(AssistantTileService.class);
        // With neither the voice input nor the default apps screen installed, the first tap gets
        // general settings.
        assertTapOpens(tile, Settings.ACTION_SETTINGS);
        installScreen(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        // The same tile instance now resolves the default apps screen, while voice input is still
        // absent.
        assertTapOpens(tile, Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
    }

    @Test
    public void allFilesAccessBelowAndroid11ToastsAndOpensGeneralSettings() throws Exception {
        // Q is API 29, below R; the screen is installed so the fallback comes from the level, not
        // a missing screen.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        installScreen(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        assertTapOpens(added(AllFilesAccessTileService.class), Settings.ACTION_SETTINGS);
        assertEquals("This tile requires Android 11 (R) or above", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapBeforeAndroid14StartsTheScreenWithoutPendingIntent() throws Exception {
        // TIRAMISU is API 33, which sends assertTapOpens down the getNextStartedActivity branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.TIRAMISU);
        assertTile(added(AccessibilityTileService.class), "Accessibility", R.drawable.ic_accessibility,
                Settings.ACTION_ACCESSIBILITY_SETTINGS);
    }

    @Test
    public void manifestRegistersEveryTileForSystemUi() throws Exception {
        Set<String> tiles = new HashSet<>();
        // Each manifest service with the QS tile action must require the bind permission and
        // extend BaseTileService.
        for (ResolveInfo info : packageManager.queryIntentServices(new Intent(TileService.ACTION_QS_TILE), 0)) {
            assertEquals(Manifest.permission.BIND_QUICK_SETTINGS_TILE, info.serviceInfo.permission);
            assertTrue(BaseTileService.class.isAssignableFrom(Class.forName(info.serviceInfo.name)));
            tiles.add(info.serviceInfo.name);
        }
        // The set drops duplicate names, so this counts distinct tile services.
        assertEquals(6, tiles.size());
    }
}
