/*
 * Robolectric tests for Main. Main looks up a location with the GPS, network or fused provider,
 * shows it in decimal and degree-minute-second form, and saves, shares, maps or copies it. A test
 * picks a provider's radio button and presses search, delivers a location through the shadow
 * LocationManager, then checks the views, the Global fields and that no location listener is left.
 * For address choices, FetchAddressIntentService is run by hand with a Geocoder shadow that
 * returns the test's addresses. Other tests cover the first-run dialog, the stored theme, the menu
 * items, links that depend on the installer, and the stored search count.
 */
package com.norlarix.getgeocoordinates;

import static com.norlarix.getgeocoordinates.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import android.Manifest;
import android.content.ClipboardManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Arrays;
import java.util.Locale;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws Exception {
        // The tests read and set Global's static fields directly, so each one starts from the same
        // shared state.
        resetGlobal();
    }

    /** The README's start command: Main through the launcher intent, drawn to a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsFromLauncher() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The package's launch intent resolves to Main, so this builds Main exactly as the
        // launcher does.
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        idle();

        // No location permission is granted here, so start shows the precise-location toast, the
        // fused instruction and the first-run dialog with the app info.
        assertEquals(app().getString(R.string.allowPreciseLocation), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.fusedinstruction), text(main, R.id.instructions));
        assertEquals(Global.listCol1, ((ColorDrawable) main.findViewById(R.id.tLView).getBackground()).getColor());
        AlertDialog first = dialog();
        assertTrue(first.isShowing());
        assertEquals(app().getString(R.string.appinfo), dialogMessage());

        View decor = main.getWindow().getDecorView();
        // The decor view must be measured and laid out at the bitmap's 480 by 800 size before
        // draw() paints anything.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // The dialog lives in its own window, so it is drawn separately onto the same canvas,
        // moved by half the spare width and height to centre it.
        View dialogView = first.getWindow().getDecorView();
        canvas.translate((480 - dialogView.getWidth()) / 2f, (800 - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        // A relative path, so the picture lands under the working directory; mkdirs() creates the
        // folders on the first run.
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main started from its launcher intent; screen drawn to " + out.getAbsolutePath());

        // Dismissing with the negative button stores isFirstRun as false; the Terms answer in the
        // next test leaves it true.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true));
    }

    private static LocationManager locationManager() {
        return app().getSystemService(LocationManager.class);
    }

    private static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    /** Searches with the chosen provider's radio button and delivers one fix. */
    private static Main locate(Main main, int radio, Location location) {
        // The radio button comes first because the search registers a listener only for the chosen
        // provider; the location is delivered after that listener exists.
        click(main, radio);
        click(main, R.id.getLocButton);
        shadowOf(locationManager()).simulateLocation(location);
        idle();
        return main;
    }

    @Test
    public void startAppliesStoredThemeAndTermsNeedsNetwork() {
        // With the permission granted no toast appears, and the stored "dark" theme is applied at
        // start as MODE_NIGHT_YES.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit()
                .putString("theme", "dark").commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // With a network present, the first child of rlads is visible.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) main.findViewById(R.id.rlads)).getChildAt(0).getVisibility());
        // Answering the first-run dialog with Terms opens Info with Global.info "terms" and leaves
        // isFirstRun unset.
        yes();
        Intent info = nextStarted(main);
        assertEquals(Info.class.getName(), info.getComponent().getClassName());
        assertEquals("terms", Global.info);
        assertTrue(app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

        // no network: the banner is hidden and Terms only closes the dialog
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Main offline = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertEquals(View.GONE, ((android.view.ViewGroup) offline.findViewById(R.id.rlads)).getChildAt(0).getVisibility());
        yes();
        // Without a network the same answer starts nothing.
        assertNull(nextStarted(offline));
    }

    @Test
    public void radioButtonsChooseProviderAndInstructions() {
        Main main = startMain();
        click(main, R.id.useGPS);
        // Each radio button sets a one-letter Global.useProvider and shows that provider's
        // instruction text.
        assertEquals("G", Global.useProvider);
        assertEquals(app().getString(R.string.gpsinstruction), text(main, R.id.instructions));
        click(main, R.id.useNetwork);
        assertEquals("N", Global.useProvider);
        assertEquals(app().getString(R.string.networkinstruction), text(main, R.id.instructions));
        click(main, R.id.useFused);
        assertEquals("F", Global.useProvider);
        assertEquals(app().getString(R.string.fusedinstruction), text(main, R.id.instructions));
    }

    @Test
    public void gpsFixFillsScreenAndStopsUpdates() {
        ActivityController<Main> controller = mainController().setup();
        Main main = controller.get();
        click(main, R.id.useGPS);
        click(main, R.id.getLocButton);
        // While searching, the stop button and progress bar are shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.stopGPS).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        // leaving the app pauses the search, and coming back goes on with it
        controller.pause().stop();
        // Stopping the activity removes the listeners, and resuming registers exactly one GPS
        // listener again, so the search goes on.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        controller.start().resume();
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        shadowOf(locationManager()).simulateLocation(fix(LocationManager.GPS_PROVIDER, -33.86751234567891, 151.2069123456789, 8f));
        idle();

        // Decimal values are cut to nine places, not rounded: -33.86751234567891 shows as
        // -33.867512345, since rounding would end in 6. Global.latitude keeps the full string.
        assertEquals("-33.867512345", text(main, R.id.latVal));
        assertEquals("151.206912345", text(main, R.id.lonVal));
        assertEquals("-33.86751234567891", Global.latitude);
        // Seconds are rounded: 0.86751234567891 × 60 = 52.0507', and 0.0507 × 60 ≈ 3.04", so 52'
        // 3". For longitude 0.2069123 × 60 = 12.4147', and 0.4147 × 60 ≈ 24.88", shown as 25".
        assertEquals("33° 52' 3\" S", text(main, R.id.latValDMS));
        assertEquals("151° 12' 25\" E", text(main, R.id.lonValDMS));
        assertEquals("gps", text(main, R.id.provider));
        // The accuracy uses a default-locale %.2f, so the expected text is built the same way; 8 m
        // is shown in green.
        assertEquals("Accuracy: " + String.format("%.2f", 8f) + " meters", text(main, R.id.accuracy));
        assertEquals(main.getColor(R.color.accuracyGreen), ((TextView) main.findViewById(R.id.accuracy)).getCurrentTextColor());
        // One location ends the search: the result views appear, stop and progress hide and no
        // listener remains.
        for (int id : new int[]{R.id.place, R.id.saveLocation, R.id.shareLocation, R.id.shareLocMap}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.stopGPS).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void accuracyColourFollowsRadius() {
        Main main = startMain();
        // Pairs of radius and expected colour: 150 m red, 50 m black and 20 m blue, next to 8 m
        // green in the GPS test.
        int[][] cases = {{150, R.color.accuracyRed}, {50, R.color.accuracyBlack}, {20, R.color.accuracyBlue}};
        for (int[] c : cases) {
            locate(main, R.id.useGPS, fix(LocationManager.GPS_PROVIDER, 1, 2, c[0]));
            assertEquals(main.getColor(c[1]), ((TextView) main.findViewById(R.id.accuracy)).getCurrentTextColor());
        }
    }

    @Test
    public void networkFixNeedsActiveNetwork() {
        // The shadow reports the network provider as enabled, so a network search can register its
        // listener.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Main main = startMain();
        locate(main, R.id.useNetwork, fix(LocationManager.NETWORK_PROVIDER, 51.5, -0.12, 40f));
        assertEquals("51.5", text(main, R.id.latVal));
        assertEquals("network", text(main, R.id.provider));
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        // With no active network the search shows the internet-off dialog, registers nothing and
        // leaves the latitude field empty.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(main, R.id.getLocButton);
        assertEquals(app().getString(R.string.internetOff), dialogMessage());
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        assertEquals("", text(main, R.id.latVal));
    }

    @Test
    public void fusedFixThroughPlayServicesClient() {
        Main main = startMain();
        // The fused search takes a location whose provider is "fused"; afterwards no fused
        // listener remains.
        locate(main, R.id.useFused, fix("fused", 48.8566123456789, -2.3522, 50f));
        assertEquals("48.8566123456", text(main, R.id.latVal));
        assertEquals("48° 51' 24\" N", text(main, R.id.latValDMS));
        assertEquals("2° 21' 8\" W", text(main, R.id.lonValDMS));
        assertEquals("fused", text(main, R.id.provider));
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners("fused").isEmpty());
    }

    @Test
    public void fusedWithoutConnectedClientShowsError() {
        // Searching after the activity is stopped, with the fused provider chosen by default,
        // shows the Google Play error and registers no listener.
        Main main = mainController().setup().pause().stop().get();
        click(main, R.id.getLocButton);
        assertEquals(app().getString(R.string.googlePlayOff), dialogMessage());
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void searchWithoutPermissionAsksAgain() {
        // Built without granting permission; the toast log is reset so only the toast from the
        // search click is checked.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        ShadowToast.reset();
        click(main, R.id.getLocButton);
        assertEquals(app().getString(R.string.allowPreciseLocation), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void stopEndsSearch() {
        Main main = startMain();
        click(main, R.id.useGPS);
        click(main, R.id.getLocButton);
        click(main, R.id.stopGPS);
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.stopGPS).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    /** Runs the address request that the fix started, as the platform runs the service. */
    private static void runAddressService() {
        // Main starts FetchAddressIntentService after a location arrives; the test builds the
        // service and calls onHandleIntent itself, then idles so Main receives the answer.
        Intent request = shadowOf(app()).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), request.getComponent().getClassName());
        FetchAddressIntentService service = Robolectric.buildIntentService(FetchAddressIntentService.class, request).create().get();
        service.onHandleIntent(request);
        idle();
    }

    private static Address address(String... lines) {
        Address address = new Address(Locale.US);
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        return address;
    }

    @Test
    @Config(shadows = GeocoderWithAddresses.class)
    public void addressLookupFillsPlaceChoicesAndSavesChoice() throws Exception {
        // The shadow returns these two addresses for any coordinates.
        GeocoderWithAddresses.addresses = Arrays.asList(address("10 Main St", "Springfield"), address("Town Hall"));
        Main main = locate(startMain(), R.id.useGPS, fix(LocationManager.GPS_PROVIDER, 40.1, -75.2, 5f));
        runAddressService();
        Spinner choices = main.findViewById(R.id.listLoca);
        assertEquals(View.VISIBLE, choices.getVisibility());
        assertEquals(2, choices.getAdapter().getCount());
        // The address lines are joined with ", ", and the first address is selected.
        assertEquals("10 Main St, Springfield", choices.getSelectedItem().toString());

        // Save takes the selected address as the place name.
        click(main, R.id.saveLocation);
        assertEquals(Arrays.asList("10 Main St, Springfield|"), rows());
    }

    @Test
    @Config(shadows = GeocoderWithAddresses.class)
    public void addressLookupFailureLeavesPlaceChoices() {
        // An empty result leaves the address spinner hidden.
        GeocoderWithAddresses.addresses = Arrays.asList();
        Main main = locate(startMain(), R.id.useGPS, fix(LocationManager.GPS_PROVIDER, 40.1, -75.2, 5f));
        runAddressService();
        assertEquals(View.GONE, main.findViewById(R.id.listLoca).getVisibility());
    }

    @Test
    public void saveTypedPlaceKeepsItsQuotes() throws Exception {
        Main main = locate(startMain(), R.id.useGPS, fix(LocationManager.GPS_PROVIDER, 40.1, -75.2, 5f));
        ((EditText) main.findViewById(R.id.place)).setText("Joe's Diner");
        click(main, R.id.saveLocation);
        assertEquals(app().getString(R.string.locationSaved), snackbar(main));
        assertEquals(Arrays.asList("Joe's Diner|"), rows());
        // After a save the save button and name field are hidden, so the same location cannot be
        // saved twice.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.saveLocation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.place).getVisibility());

        // The saved-list button opens List, and the new row is savedlist entry 1.
        click(main, R.id.disSavLoc);
        assertEquals(List.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("Joe's Diner", Global.savedlist.get(1).get("place"));
    }

    @Test
    public void saveNeedsNameAndFix() {
        Main main = startMain();
        // With no location yet, save shows the not-available dialog.
        click(main, R.id.saveLocation);
        assertEquals(app().getString(R.string.locationNotAvailable), dialogMessage());
        locate(main, R.id.useGPS, fix(LocationManager.GPS_PROVIDER, 40.1, -75.2, 5f));
        click(main, R.id.saveLocation);
        // With a location but no name, save only asks for a name; saveflag stays empty and the
        // save button stays visible.
        assertEquals(app().getString(R.string.locationName), snackbar(main));
        assertEquals("", Global.saveflag);
        assertEquals(View.VISIBLE, main.findViewById(R.id.saveLocation).getVisibility());
    }

    @Test
    public void shareMapAndCopyTheFix() {
        Main main = locate(startMain(), R.id.useGPS, fix(LocationManager.GPS_PROVIDER, -33.8675, 151.2069, 12.5f));
        ((EditText) main.findViewById(R.id.place)).setText("Opera House");
        click(main, R.id.shareLocation);
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text holds a map link with the decimal coordinates, then the place, the
        // degree-minute-second values and the accuracy.
        assertEquals("I am presently near this map location \n<http://maps.google.com/?q=-33.8675,151.2069>\n"
                + "Place: Opera House,  Latitude: 33° 52' 3\" S, Longitude: 151° 12' 25\" E, Accuracy: "
                + String.format("%.2f", 12.5f) + " meters", share.getStringExtra(Intent.EXTRA_TEXT));

        addMapApp("geo:-33.8675,151.2069");
        click(main, R.id.shareLocMap);
        assertEquals("geo:-33.8675,151.2069", nextStarted(main).getDataString());

        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        // Clicking a decimal value copies "latitude, longitude"; clicking a degree-minute-second
        // value copies that pair instead.
        click(main, R.id.latVal);
        assertEquals("-33.8675, 151.2069", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app().getString(R.string.geocopied), snackbar(main));
        click(main, R.id.lonValDMS);
        assertEquals("33° 52' 3\" S, 151° 12' 25\" E", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void savedAndDeletedListsOpenOrSayEmpty() throws Exception {
        Main main = startMain();
        click(main, R.id.disSavLoc);
        // With no stored rows, both lists answer with a dialog instead of opening.
        assertEquals(app().getString(R.string.noSavedLocations), dialogMessage());
        menu(main, R.id.disDelLoc);
        assertEquals(app().getString(R.string.noDeletedLocations), dialogMessage());

        saveRow("Home", "1.5", "2.5", "10:00:00", false);
        menu(main, R.id.disSavLoc);
        assertEquals(List.class.getName(), nextStarted(main).getComponent().getClassName());
        // Each menu item sets Global.listCall before List starts, and List shows the list that
        // names.
        assertEquals("SavedLocations", Global.listCall);
        menu(main, R.id.disDelLoc);
        assertEquals(List.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("DeletedLocations", Global.listCall);
    }

    @Test
    public void menuAboutTermsAndSettings() {
        Main main = startMain();
        // About shows the app info dialog, and yes opens Info with the terms page.
        menu(main, R.id.aboutApp);
        assertEquals(app().getString(R.string.appinfo), dialogMessage());
        yes();
        assertEquals(Info.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("terms", Global.info);

        menu(main, R.id.settings);
        assertEquals(Info.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("settings", Global.info);
        menu(main, R.id.terms);
        assertEquals(Info.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("terms", Global.info);
    }

    @Test
    public void menuShareContactAndOtherAppsFollowInstaller() {
        // The installer is set to the Amazon store, which puts the Amazon Appstore first in the
        // share text and switches the contact subject and the other-apps link to Amazon.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.amazon.venezia");
        Main main = startMain();
        menu(main, R.id.shareApp);
        String text = nextStarted(main).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.indexOf("Amazon Appstore") < text.indexOf("Google Play Store"));

        menu(main, R.id.contactDev);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Android Amazon - Get Geo-Coordiates", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        menu(main, R.id.otherApps);
        Intent other = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.getDataString().startsWith("http://www.amazon.com/"));
    }

    @Test
    public void reviewAskedFromTwentiethSearchAndCountSurvivesPause() {
        ActivityController<Main> controller = mainController();
        // The counter starts at 18, so the first search makes 19 and logs nothing under PlayCore.
        // Pausing stores 19, and the next search, the twentieth, logs "requestInAppReview".
        app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit()
                .putInt("searchCounter", 18).commit();
        Main main = controller.setup().get();
        click(main, R.id.getLocButton);
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        controller.pause();
        assertEquals(19, app().getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getInt("searchCounter", 0));
        controller.resume();
        click(main, R.id.getLocButton);
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            asked |= item.msg.contains("requestInAppReview");
        }
        assertTrue(asked);
    }
}
