package com.norlarix.getgeocoordinates;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the screen tests: a fresh Global, the app started as a user starts it. */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Global is plain static state, which the test sandbox keeps from one test to the next. */
    static void resetGlobal() throws Exception {
        Global.useProvider = "F";
        Global.latitude = Global.longitude = Global.latitudedms = Global.longitudedms = "";
        Global.provider = Global.accuracy = Global.place = Global.date = Global.time = "";
        Global.saveflag = "";
        Global.savedlist = new ArrayList<>();
        Global.deletedlist = new ArrayList<>();
        Global.deletednorestorelist = new ArrayList<>();
        Global.importlist = new ArrayList<>();
        Global.mailsavedlist = Global.maildeletedlist = null;
        Global.mailsavedlistAttach = Global.maildeletedlistAttach = null;
        Global.onoffcount = 0;
        Global.listCall = "SavedLocations";
        Global.info = "terms";
        // Activities of earlier tests are never destroyed: a night mode change must not reach them.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // A snackbar of an earlier test would otherwise stay current, its timeout gone with that
        // test's looper, and queue every later one.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /** Stores a location through DBOps as Main's start and save do, soft-deleted when asked. */
    static void saveRow(String place, String latitude, String longitude, String time, boolean deleted) throws Exception {
        Global.latitude = latitude;
        Global.longitude = longitude;
        Global.provider = "gps";
        Global.accuracy = "5.00";
        Global.place = place;
        Global.date = "01-12-2026";
        Global.time = time;
        DBOps db = new DBOps(app());
        db.createDataBase();
        db.openDataBase();
        db.saveLocation();
        db.close();
        if (deleted) {
            db().execSQL("UPDATE locations SET deleted = 'X' WHERE place = ?", new Object[]{place});
        }
        Global.latitude = Global.longitude = Global.provider = Global.accuracy = "";
        Global.place = Global.date = Global.time = "";
    }

    static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(app().getDatabasePath("geo").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /** Each stored row as "place|deleted", in table order. */
    static java.util.List<String> rows() {
        java.util.List<String> rows = new ArrayList<>();
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery("SELECT place, deleted FROM locations", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1));
            }
        }
        db.close();
        return rows;
    }

    /** Picks an item of the activity's own options menu, as a user does. */
    static boolean menu(android.app.Activity activity, int itemId) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        boolean handled = activity.onOptionsItemSelected(menu.findItem(itemId));
        idle();
        return handled;
    }

    /** Main past its first run, with location allowed, before it is created. */
    static ActivityController<Main> mainController() {
        app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(Main.class);
    }

    static Main startMain() {
        Main main = mainController().setup().get();
        idle();
        return main;
    }

    /** Installs an app that shows geo: links such as the given one. */
    static void addMapApp(String geo) {
        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "com.example.maps";
        mapApp.activityInfo.name = "MapActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)), mapApp);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the positive button of the dialog on screen. */
    static void yes() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String dialogMessage() {
        AlertDialog d = dialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** The text of the snackbar now on the activity's screen, or null. */
    static String snackbar(android.app.Activity activity) {
        idle();
        View v = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
