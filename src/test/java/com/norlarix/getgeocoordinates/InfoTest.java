/*
 * Robolectric tests open Info the way a user does: they start Main, choose a menu item and build
 * Info from the intent Main started, so the extras Main sets are exercised too. The tests cover
 * the bundled terms page, the theme chooser and its stored preference, and backup and restore of
 * the "geo" database through the document picker. They also cover restore after the screen is
 * rebuilt and the refusal of files that are not a matching database. The controller field keeps
 * the current Info, so a test can read the instance that a theme change recreates.
 */
package com.norlarix.getgeocoordinates;

import static com.norlarix.getgeocoordinates.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * Holds the latest Info; after a theme change or recreate(), controller.get() returns the new
     * instance rather than the one open() returned.
     */
    private ActivityController<Info> controller;

    @Before
    public void setUp() throws Exception {
        // The tests read and set Global's static fields directly, so each one starts from the same
        // shared state.
        resetGlobal();
    }

    /** Opens Info from Main's menu item, as a user does. */
    private Info open(int menuItem) {
        Main main = startMain();
        menu(main, menuItem);
        Intent intent = nextStarted(main);
        // Checks that the menu item really targets Info before building it, so a wrong target
        // fails here rather than building Info from an unrelated intent.
        assertEquals(Info.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; idle() then runs work the activity posted to the
        // main looper.
        controller = Robolectric.buildActivity(Info.class, intent).setup();
        idle();
        return controller.get();
    }

    private static SharedPreferences prefs() {
        // Must be the same preference file name the app uses, because the theme test writes the
        // starting value here and reads the stored choice back from it.
        return app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
    }

    /** Answers the document picker that the confirmed dialog opened with the given file. */
    private static void pick(Info info, String action, File file) {
        // The picker request is only started once the confirm dialog is answered, so
        // getNextStartedActivityForResult is read after yes().
        yes();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // Answers through the same request intent, so Info's result handler sees the request it
        // made, with the file's Uri as the chosen document.
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void termsShowBundledPage() throws Exception {
        Info info = open(R.id.terms);
        assertEquals(app().getString(R.string.terms), info.getTitle().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.RLweb).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.RLsettings).getVisibility());
        WebView web = info.findViewById(R.id.webview);
        // The WebView renders nothing under Robolectric, so the test checks the loaded asset URL
        // and separately reads the asset to confirm it holds the terms text.
        assertEquals("file:///android_asset/eula.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = info.getAssets().open("eula.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Terms of use"));
        }
    }

    @Test
    public void settingsShowAndChangeTheme() {
        // commit() writes synchronously, so the "light" value is stored before Info reads it to
        // build the label.
        prefs().edit().putString("theme", "light").commit();
        Info info = open(R.id.settings);
        assertEquals(View.VISIBLE, info.findViewById(R.id.RLsettings).getVisibility());
        assertEquals(app().getString(R.string.themeLabel, app().getString(R.string.themeLight)), text(info, R.id.themeLabel));

        click(info, R.id.themeButton);
        // In the chooser, item 1 stores "dark" and item 2 removes the key; the assertions after
        // each click show the mapping.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("dark", prefs().getString("theme", ""));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Choosing a theme rebuilds the activity, so the label is read from the new instance and
        // not from info.
        Info recreated = controller.get();
        assertEquals(app().getString(R.string.themeLabel, app().getString(R.string.themeDark)), text(recreated, R.id.themeLabel));

        click(recreated, R.id.themeButton);
        shadowOf(dialog()).clickOnItem(2);
        idle();
        // The system-default choice removes the key instead of storing a value, and the night mode
        // follows the system.
        assertFalse(prefs().contains("theme"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(app().getString(R.string.themeLabel, app().getString(R.string.themeDef)), text(controller.get(), R.id.themeLabel));
    }

    @Test
    public void backupThenRestoreBringsBackTheSavedLocations() throws Exception {
        Info info = open(R.id.settings);
        saveRow("Home", "12.5", "-3.25", "10:00:00", false);
        File backup = new File(info.getCacheDir(), "geo.backup");
        click(info, R.id.backupButton);
        pick(info, Intent.ACTION_CREATE_DOCUMENT, backup);
        assertEquals(app().getString(R.string.backupComplete), snackbar(info));
        // A byte-for-byte match shows the backup is a plain copy of the database file named "geo".
        assertArrayEquals(Files.readAllBytes(info.getDatabasePath("geo").toPath()), Files.readAllBytes(backup.toPath()));

        // This row is added after the backup, so a correct restore has to drop it.
        saveRow("Later", "1.5", "2.5", "11:00:00", false);
        assertEquals(Arrays.asList("Home|", "Later|"), rows());
        click(info, R.id.restoreButton);
        yes();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        // the screen is built anew, as on a rotation, while the picker is open
        Info rebuilt = controller.recreate().get();
        // The result reaches the rebuilt instance, so the restore has to work from the returned
        // Uri alone, not from state kept in the old one.
        shadowOf(rebuilt).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        idle();
        assertEquals(app().getString(R.string.restoreDbComplete), snackbar(rebuilt));
        assertEquals(Arrays.asList("Home|"), rows());
    }

    @Test
    public void restoreRefusesFilesThatAreNotBackups() throws Exception {
        Info info = open(R.id.settings);
        saveRow("Home", "12.5", "-3.25", "10:00:00", false);
        File text = new File(info.getCacheDir(), "notes.txt");
        // A tab-separated text file, not SQLite, so restore must reject it.
        Files.write(text.toPath(), "Home\t12.5\t-3.25\n".getBytes(StandardCharsets.UTF_8));
        click(info, R.id.restoreButton);
        pick(info, Intent.ACTION_OPEN_DOCUMENT, text);
        assertEquals(app().getString(R.string.restoreDbFailedIncorrectInputFile), dialogMessage());

        File otherDb = new File(info.getCacheDir(), "other.db");
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(otherDb, null);
        // A readable SQLite file with a different table, so restore must check the contents and
        // not only whether the file opens.
        other.execSQL("CREATE TABLE places (name)");
        other.close();
        click(info, R.id.restoreButton);
        pick(info, Intent.ACTION_OPEN_DOCUMENT, otherDb);
        assertEquals(app().getString(R.string.restoreDbFailedIncorrectInputFile), dialogMessage());
        // After both refusals the original saved row is still there.
        assertEquals(Arrays.asList("Home|"), rows());
    }
}
