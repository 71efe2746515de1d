/*
 * Finds the device's coordinates using one of three sources chosen with radio buttons: platform
 * GPS, platform network, or the fused provider through a GoogleApiClient. Both listeners store a
 * fix in mLastLocation and hand it to useLocationData, which stops every search, writes decimal
 * and degree-minute-second strings into Global and shows them. useLocationData also starts a
 * reverse-geocoding service whose ResultReceiver fills a spinner of place names. The save, share
 * and copy handlers read only those Global fields. onStart and onStop pair up to connect the
 * client and to pause and resume a platform search tracked by locSearch. One preferences file
 * keeps the theme, the first-run flag and a search counter.
 */
package com.norlarix.getgeocoordinates;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself as the client's connection and failure callbacks, but all three callback bodies
 * are empty. Code that needs the fused API checks isConnected() at the point of use instead.
 */
public class Main extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Platform location service used for GPS and network requests. removeUpdates(locLis) on it
     * cancels whichever of the two is running.
     */
    LocationManager locMan;
    /**
     * One listener serves both the GPS and the network request, so a single removeUpdates call
     * stops either search.
     */
    LocationListener locLis;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Fused-provider listener. It is registered and removed through
     * LocationServices.FusedLocationApi and needs a connected mGoogleApiClient for both.
     */
    com.google.android.gms.location.LocationListener locLis2;

    TextView ins;
    /**
     * Built during field initialisation, before onCreate runs. Its methods are first called from
     * onCreate onward.
     */
    DBOps DB = new DBOps(this);
    TextView latv, lonv, latvdms, lonvdms, provider, accuracy;
    EditText place;
    Button saveLoc;
    Button shareLoc;
    Button shareLocMap;
    Spinner listLoca;
    Button stopGPS;
    ProgressBar pb;
    /** "G" or "N" while locLis waits for that platform provider's fix, else "". */
    String locSearch = "";
    /**
     * Latest fix, set by either listener just before useLocationData. It is also the location sent
     * to the address service.
     */
    protected Location mLastLocation;
    /**
     * Replaced by a new receiver on every address request, so only the newest one is referenced
     * here.
     */
    private AddressResultReceiver mResultReceiver;
    /**
     * Alias for the activity, used inside anonymous listener classes where `this` would mean the
     * listener.
     */
    private final Context myContext = this;
    ConstraintLayout clParent;
    RelativeLayout rl, rl1;
    /**
     * Corner views tinted by setColour: top-left and bottom-right get col1, top-right and
     * bottom-left get col2.
     */
    TextView tLView, tRView, bLView, bRView;

    private AdView adView;
    RelativeLayout rlads;
    ScrollView sV;
    /**
     * Snapshot of the active network, read fresh before each use. null means no active network,
     * which turns off ads, address lookups, the network search and the terms screen.
     */
    NetworkInfo ni;
    ConnectivityManager cm;
    private Vibrator Vib;
    SharedPreferences defaultSettings;
    /**
     * Number of location searches. onPause writes it under "searchCounter"; onCreate, onStart and
     * onResume read it back. Using the current value as the default means a missing key leaves the
     * field as it is.
     */
    int searchCounter;
    /**
     * Order matters here: the layout is set before any findViewById, the theme is applied from
     * preferences, the database is prepared, and then the listeners, the API client, the inset
     * handling and the banner are built. Location updates are not requested here; they start from
     * getLoc or from a resumed search in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WindowCompat.enableEdgeToEdge(getWindow());
        clParent = findViewById(R.id.clParent);
        rl = findViewById(R.id.rl);
        rlads = findViewById(R.id.rlads);
        rl1 = findViewById(R.id.rl1);
        sV = findViewById(R.id.scrollView1);
        tLView = findViewById(R.id.tLView);
        tRView = findViewById(R.id.tRView);
        bLView = findViewById(R.id.bLView);
        bRView = findViewById(R.id.bRView);
        // The same file holds the theme, the first-run flag and the search counter.
        defaultSettings = getSharedPreferences("localPreferences", MODE_PRIVATE);
        Vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // An empty or missing theme leaves the night mode untouched. "light" and "dark" force a
        // mode, and any other stored value follows the system setting.
        String curMode = defaultSettings.getString("theme", "");  // getting theme from preferences
        if ((curMode != null) && (!curMode.equals(""))) {
            if(curMode.equals("light"))
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            else if (curMode.equals("dark"))
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        // An IOException is only printed, so the activity still starts if the database copy fails.
        try {
            DB.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // requestPermissions is asynchronous and request code 0 is not read in this class. getLoc
        // checks the permission again before every search and returns early if it is still
        // missing.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
            Toast.makeText(getBaseContext(), String.format(this.getResources().
                    getString(R.string.allowPreciseLocation)), Toast.LENGTH_LONG).show();
        }

        // The suppressed inspection below is about the permission check. The actual requests are
        // wrapped in SecurityException handlers where they are made.
        locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //noinspection MissingPermission
        locLis = new LocationListener() {
            // The fix that arrives is swapped for the last-known location of the provider named by
            // Global.useProvider at delivery time. If the selection is now "F", the delivered fix
            // is kept. A SecurityException also leaves the delivered fix in place.
            @Override
            public void onLocationChanged(Location location) {
                Log.i(getClass().getSimpleName(),"Inside onLocation Changed - New loc found");
                if(Global.useProvider.equals("G"))
                    try{
                        location = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException ignored) {
                    }
                if(Global.useProvider.equals("N"))
                    try{
                        location = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } catch (SecurityException ignored) {
                    }

                // A null last-known location drops this callback. Updates stay registered, so the
                // search keeps waiting for the next one.
                if (location == null)
                    return;

                // The fix must be stored before useLocationData runs, because that method and the
                // address request read only mLastLocation.
                mLastLocation = location;
                useLocationData();
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            @Override
            public void onProviderEnabled(String provider) {
            }
            // Fires when the requested provider is switched off. It hides the spinner and offers
            // the system location settings. The message is set only for "G" or "N", so with any
            // other selection the dialog shows just its title and buttons.
            @Override
            public void onProviderDisabled(String provider) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(myContext);
                pb.setVisibility(View.GONE);
                dialog.setTitle("Location settings");
                if(Global.useProvider.equals("G"))
                    dialog.setMessage("Use GPS is not enabled. Change settings to enable GPS based Location search");
                if(Global.useProvider.equals("N"))
                    dialog.setMessage("Use Wireless is not enabled. Change settings to enable Wireless based Location search");
                // Opens the system screen for location sources. Updates remain registered, so a
                // fix can still arrive once the user enables the provider.
                dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // this goes to the settings
                                Intent in = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                myContext.startActivity(in);
                            }
                        });
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        };

        // Built only once per activity instance. connect() is deferred to onStart, so the fused
        // API is unusable until the connection finishes.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Unlike locLis, this keeps the delivered fix as it is and only ignores null.
        locLis2 = new com.google.android.gms.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null)
                    return;

                mLastLocation = location;
                useLocationData();
            }
        };

        // The initialisation callback does nothing; the banner request below is sent without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // The default is the field's current value (0 on a fresh instance), so a missing key keeps
        // the count at 0.
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);

        final Window window = getWindow();

        // These window contrast setters exist only from API 29 (Q), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Enforce navigation bar contrast
            window.setNavigationBarContrastEnforced(true);
            // Enforce status bar contrast
            window.setStatusBarContrastEnforced(true);
        }

        // Handle insets for cutouts and alignment
        // This ensures that content isn't hidden behind notches/cutouts
        ViewGroupCompat.installCompatInsetsDispatch(clParent);
        // Applies the system-bar and cutout insets as margins on clParent, so the whole layout
        // sits inside the safe area. Returning CONSUMED stops the insets from reaching child
        // views, which therefore need no padding of their own.
        ViewCompat.setOnApplyWindowInsetsListener(clParent, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout());
            // The cast requires clParent's layout params to be MarginLayoutParams, which depends
            // on its parent layout.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = insets.bottom;
            mlp.rightMargin = insets.right;
            mlp.topMargin = insets.top;
            v.setLayoutParams(mlp);

            return WindowInsetsCompat.CONSUMED;
        });

// Create ad container
        adView = new AdView(this);
        // The adaptive size comes from the screen width in dp, computed by getAdSize.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();

// Start loading the ad in the background.
        adView.loadAd(adRequest);
        // The banner is added in code to the rlads container, and its visibility is later toggled
        // in onStart by network state.
        rlads.addView(adView);
    }

    /**
     * Runs each time the activity becomes visible, so the colours, the first-run check, the radio
     * state and the button visibility are rebuilt from Global and preferences on every return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Every setColour call flips Global.image, so the corner colours swap on each start.
        setColour();

        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the Done button clears isFirstRun. Pressing Terms or dismissing the dialog another
        // way leaves the flag set, and the dialog shows again on the next start.
        if(defaultSettings.getBoolean("isFirstRun", true))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage(R.string.appinfo);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    defaultSettings.edit().putBoolean("isFirstRun", false).apply();
                    dialog.cancel();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.terms), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The terms screen opens only with an active network. Otherwise the click just
                    // closes the dialog.
                    ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        termsOfUsage();
                    }
                }
            });
            builder.show();
        }

        // Restores the radio selection from Global.useProvider. If it is none of G, N or F, no
        // button is checked and the instruction text keeps its layout value.
        ins = findViewById(R.id.instructions);
        uN = findViewById(R.id.useNetwork);
        if(Global.useProvider.equals("N"))
        {uN.setChecked(true);
        ins.setText(getResources().getText(R.string.networkinstruction)); }
        uG = findViewById(R.id.useGPS);
        if(Global.useProvider.equals("G"))
        {uG.setChecked(true);
        ins.setText(getResources().getText(R.string.gpsinstruction)); }
        uF = findViewById(R.id.useFused);
        if(Global.useProvider.equals("F"))
        {uF.setChecked(true);
            ins.setText(getResources().getText(R.string.fusedinstruction)); }

        saveLoc = findViewById(R.id.saveLocation);
        shareLoc = findViewById(R.id.shareLocation);
        shareLocMap = findViewById(R.id.shareLocMap);
        place = findViewById(R.id.place);

        // Three states follow from Global: no fix hides both share buttons and the save button. A
        // fix not yet saved (empty saveflag) shows all three plus the place field. A saved fix
        // shows only the share buttons.
        if(Global.latitude.equals("")){
            saveLoc.setVisibility(View.GONE);
            shareLoc.setVisibility(View.GONE);
            shareLocMap.setVisibility(View.GONE);
        }

        if(Global.saveflag.equals("") && !Global.latitude.equals("")) {
            saveLoc.setVisibility(View.VISIBLE);
            shareLoc.setVisibility(View.VISIBLE);
            shareLocMap.setVisibility(View.VISIBLE);
            place.setVisibility(View.VISIBLE);
        }

        if(!Global.saveflag.equals("") && !Global.latitude.equals("")) {
            saveLoc.setVisibility(View.GONE);
            shareLoc.setVisibility(View.VISIBLE);
            shareLocMap.setVisibility(View.VISIBLE);
            place.setVisibility(View.GONE);
        }

        // installSource is read by the menu's substring checks. getInstallerPackageName can return
        // null, and "not found" keeps those contains() calls from failing.
        manufacturer = android.os.Build.MANUFACTURER;
        androidVers = Build.VERSION.SDK_INT;
        String packageName = getApplicationInfo().packageName;
        installSource = getPackageManager().getInstallerPackageName(packageName);
        if(installSource == null)
            installSource = "not found";

        // Exactly one of the two checks matches, so the banner is shown only when some network is
        // active.
        ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            adView.setVisibility(View.VISIBLE);
        }
        if (ni==null) {
            adView.setVisibility(View.GONE);
        }

        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);
        // Pairs with disconnect in onStop. The connection completes asynchronously, so a fused
        // search started right after onStart may find isConnected() false and report
        // googlePlayOff.
        mGoogleApiClient.connect();

        // Goes on with the GPS or network search that onStop paused
        try {
            // GPS asks for updates at most every 60 s and 10 m; network asks with no limits.
            // Either way useLocationData removes the listener after the first usable fix.
            if (locSearch.equals("G"))
                locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, locLis);
            if (locSearch.equals("N"))
                locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locLis);
        } catch (SecurityException e) {
            errorAlert(getResources().getString(R.string.permitlocation));
        }
    }

    String manufacturer, installSource;
    int androidVers;
    RadioButton uF, uG, uN;

    /**
     * Called by both listeners once mLastLocation is set. It publishes the fix to Global and the
     * views, shows the save and share controls, and ends the search, so each getLoc yields a
     * single fix. The address request goes first because it reads mLastLocation, and the service
     * works while the rest runs.
     */
    private void useLocationData(){
        requestAddressFromLocation();
        String lati = Double.toString(mLastLocation.getLatitude());
        String loni = Double.toString(mLastLocation.getLongitude());
        String lat1,lon1;
        // Only the on-screen text is cut to 13 characters; Global keeps the full string. For
        // example, "-33.8688197123456" is shown as "-33.868819712", and "51.5" is shown unchanged.
        if(lati.length() >= 13 )
            lat1 = lati.substring(0, 13);
        else
            lat1 = lati;
        if(loni.length() >= 13 )
            lon1 = loni.substring(0, 13);
        else
            lon1 = loni;
        latv = findViewById(R.id.latVal);
        latv.setText(lat1);
        Global.latitude = lati;
        lonv = findViewById(R.id.lonVal);
        lonv.setText(lon1);
        Global.longitude = loni;

        // coordinates2dms reads and writes Global fields instead of taking parameters, so the
        // inputs must be set before the call and the outputs copied after it.
        Global.convlatin = Global.latitude;
        Global.convlongin = Global.longitude;

        coordinates2dms();

        Global.latitudedms = Global.convlatout; Global.longitudedms = Global.convlongout;

        latvdms = findViewById(R.id.latValDMS);
        latvdms.setText(Global.latitudedms);
        lonvdms = findViewById(R.id.lonValDMS);
        lonvdms.setText(Global.longitudedms);

        provider = findViewById(R.id.provider);
        provider.setText(mLastLocation.getProvider());
        Global.provider = mLastLocation.getProvider();

        accuracy = findViewById(R.id.accuracy);
        // "%.2f" rounds to two decimals using the default locale, so 12.345 becomes "12.35", or
        // "12,35" where the comma is the decimal mark.
        Global.accuracy = String.format("%.2f", mLastLocation.getAccuracy());
        accuracy.setText("Accuracy: "+Global.accuracy +" meters");
        accuracy.setVisibility(View.VISIBLE);
        // The checks run in order and later ones override: above 100 m is red, below 31 m is blue,
        // below 11 m is green, and 31 m to 100 m stays black. For example, 8 m passes both lower
        // checks and ends green.
        accuracy.setTextColor(myContext.getResources().getColor(R.color.accuracyBlack));
        if(mLastLocation.getAccuracy() > 100.0)
            accuracy.setTextColor(myContext.getResources().getColor(R.color.accuracyRed));
        if(mLastLocation.getAccuracy() < 31)
            accuracy.setTextColor(myContext.getResources().getColor(R.color.accuracyBlue));
        if(mLastLocation.getAccuracy() < 11)
            accuracy.setTextColor(myContext.getResources().getColor(R.color.accuracyGreen));

        // Kept in Global only; no view here shows it.
        Global.altitude = Double.toString(mLastLocation.getAltitude());

        place = findViewById(R.id.place);
        place.clearFocus();
        place.setVisibility(View.VISIBLE);

        saveLoc = findViewById(R.id.saveLocation);
        saveLoc.setVisibility(View.VISIBLE);

        shareLoc = findViewById(R.id.shareLocation);
        shareLoc.setVisibility(View.VISIBLE);

        shareLocMap = findViewById(R.id.shareLocMap);
        shareLocMap.setVisibility(View.VISIBLE);

        // Both listeners are removed whatever source was used, and locSearch is cleared so onStart
        // does not restart a search that has finished.
        locMan.removeUpdates(locLis);
        locSearch = "";
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis2);

        Vib.vibrate(50);

        pb = findViewById(R.id.progressBar);
        pb.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        stopGPS = findViewById(R.id.stopGPS);
        stopGPS.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts Global.convlatin and convlongin to degree-minute-second strings in convlatout and
     * convlongout. Both inputs must be parseable numbers, because Double.parseDouble throws
     * NumberFormatException otherwise.
     */
    protected static void coordinates2dms(){

        double coordinateSeconds;
        int coordinateDegrees=0, coordinateMinutes=0;
        String latDir, lonDir;
        double conv  = Double.parseDouble(Global.convlatin);
        // The hemisphere comes from the sign before abs(). 0 and -0.0 both give "N", because -0.0
        // < 0 is false.
        if(conv < 0) {
            latDir = "S";
        } else {
            latDir = "N";
        }
        conv = Math.abs(conv);

        // Example: 37.7749 gives 37 degrees. The remaining 0.7749 × 60 = 46.494 gives 46 minutes,
        // and 0.494 × 60 = 29.64 seconds rounds to 30, so the result is 37° 46' 30" N.
        coordinateDegrees = (int) conv;
        conv -= coordinateDegrees;
        conv *= 60;

        coordinateMinutes = (int) conv;
        conv -= coordinateMinutes;
        conv *= 60;

        // Example of the carry: 10.9999999 gives 10 degrees and 59 minutes, and the seconds are
        // 59.99964, which round to 60. Seconds become 0 and minutes become 60, which then carries
        // to 11° 0' 0".
        coordinateSeconds = conv;
        // Seconds that round to 60 carry into the minutes, and 60 minutes into the degrees
        if (Math.round(coordinateSeconds) == 60) {
            coordinateSeconds = 0;
            coordinateMinutes++;
        }
        if (coordinateMinutes == 60) {
            coordinateMinutes = 0;
            coordinateDegrees++;
        }

        // Seconds are rounded to a whole number for display, while degrees and minutes are
        // truncated by the int casts above and only raised by the carry.
        Global.convlatout = Long.toString(coordinateDegrees) + "° "
                + Long.toString(coordinateMinutes) + "' "
                + Long.toString(Math.round(coordinateSeconds)) + "\" " + latDir;

        // Same steps for longitude. Negative values give "W" and all others give "E".
        conv  = Double.parseDouble(Global.convlongin);
        if(conv < 0) {
            lonDir = "W";
        } else {
            lonDir = "E";
        }
        conv = Math.abs(conv);

        coordinateDegrees = (int) conv;
        conv -= coordinateDegrees;
        conv *= 60;

        coordinateMinutes = (int) conv;
        conv -= coordinateMinutes;
        conv *= 60;

        coordinateSeconds = conv;
        // Seconds that round to 60 carry into the minutes, and 60 minutes into the degrees
        if (Math.round(coordinateSeconds) == 60) {
            coordinateSeconds = 0;
            coordinateMinutes++;
        }
        if (coordinateMinutes == 60) {
            coordinateMinutes = 0;
            coordinateDegrees++;
        }

        Global.convlongout = Long.toString(coordinateDegrees) + "° "
                + Long.toString(coordinateMinutes) + "' "
                + Long.toString(Math.round(coordinateSeconds)) + "\" " + lonDir;
    }

    /**
     * Click handler for the locate button. It first wipes the previous result from the views and
     * from Global, so save, share and copy see no location until a new fix arrives. It then starts
     * one search with the selected source. Every branch removes both listeners first, so at most
     * one search runs.
     */
    public void getLoc(View v)
    {
        setColour();

        latv = findViewById(R.id.latVal);
        latv.setText("");
        lonv = findViewById(R.id.lonVal);
        lonv.setText("");

        latvdms = findViewById(R.id.latValDMS);
        latvdms.setText("");
        lonvdms = findViewById(R.id.lonValDMS);
        lonvdms.setText("");

        provider = findViewById(R.id.provider);
        provider.setText("");
        place = findViewById(R.id.place);
        place.setText("");
        place.setVisibility(View.GONE);
        place.clearFocus();
        listLoca = this.findViewById(R.id.listLoca);
        listLoca.setAdapter(null);
        listLoca.setVisibility(View.GONE);
        accuracy = findViewById(R.id.accuracy);
        accuracy.setText("");
        accuracy.setVisibility(View.GONE);
        saveLoc = findViewById(R.id.saveLocation);
        saveLoc.setVisibility(View.GONE);
        shareLoc = findViewById(R.id.shareLocation);
        shareLoc.setVisibility(View.GONE);
        shareLocMap = findViewById(R.id.shareLocMap);
        shareLocMap.setVisibility(View.GONE);

        // Clearing saveflag too means onStart treats the next fix as unsaved and shows the save
        // button again.
        Global.latitude = "";
        Global.longitude = "";
        Global.latitudedms = "";
        Global.longitudedms = "";
        Global.provider = "";
        Global.place = "";
        Global.date = "";
        Global.time = "";
        Global.accuracy = "";
        Global.saveflag = "";
        pb = findViewById(R.id.progressBar);

        // Without the permission the method returns before starting a search, so the search
        // counter is not raised.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
            Toast.makeText(getBaseContext(), String.format(this.getResources().
                    getString(R.string.allowPreciseLocation)), Toast.LENGTH_LONG).show();
            return;

        }

        //noinspection MissingPermission
        if(Global.useProvider.equals("G"))
        {Log.i(getClass().getSimpleName(),"Requesting location - GPS");
            // locSearch is set only after the request succeeds, so a SecurityException leaves
            // nothing for onStart to resume. Only the GPS and fused searches show the stop button.
            pb.setVisibility(View.VISIBLE);
        locMan.removeUpdates(locLis);
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis2);
        try{
        locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, locLis);
        locSearch = "G";
        } catch (SecurityException e) {
            errorAlert(getResources().getString(R.string.permitlocation));
        }
        stopGPS = findViewById(R.id.stopGPS);
        stopGPS.setVisibility(View.VISIBLE);}
        // The network source needs an active connection. Without one only an info alert appears,
        // but the counter below is still raised.
        if(Global.useProvider.equals("N"))
        {
            cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                infoAlert(getResources().getString(R.string.internetOff));
            } else {
            Log.i(getClass().getSimpleName(),"Requesting location - Network");
                pb.setVisibility(View.VISIBLE);
                locMan.removeUpdates(locLis);
                if (mGoogleApiClient.isConnected())
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis2);
                try{
                    locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locLis);
                    locSearch = "N";
                } catch (SecurityException e) {
                    errorAlert(getResources().getString(R.string.permitlocation));
                }
                stopGPS = findViewById(R.id.stopGPS);
                stopGPS.setVisibility(View.INVISIBLE);
            }}
        // The fused source clears locSearch, because onStart resumes only platform searches.
        if(Global.useProvider.equals("F"))
        {Log.i(getClass().getSimpleName(),"Requesting location - Fused");
            locMan.removeUpdates(locLis);
            locSearch = "";
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis2);
            // Fused requests need a connected client. If it is not connected, no request is made
            // and the error names the missing Play services.
            if (mGoogleApiClient.isConnected()) {
                pb.setVisibility(View.VISIBLE);
                // Asks for an update every 60 s, accepts them as often as every 30 s, and prefers
                // high accuracy. useLocationData removes the listener after the first fix.
                LocationRequest locR = new LocationRequest();
                locR.setInterval(60000); // one minute interval
                locR.setFastestInterval(30000);
                locR.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locR, locLis2);
                } catch (SecurityException e) {
                    errorAlert(getResources().getString(R.string.permitlocation));
                }
                stopGPS = findViewById(R.id.stopGPS);
                stopGPS.setVisibility(View.VISIBLE);
            }
            else
                errorAlert(getResources().getString(R.string.googlePlayOff));
        }
        // Count searches for the in-app review prompt
        searchCounter++;

        // Nothing in this class lowers the counter, so from the 20th search onward every search
        // asks the review API for its flow.
        if (searchCounter >= 20) {
            inAppReview(); // Ask user for in app rating
        }
    }

    /**
     * Picks two colours from the current minute in 7-minute buckets and paints the corner views.
     * It alternates between two branches using Global.image: "1" runs the first branch and stores
     * "2", and anything else runs the second with col1 and col2 swapped and stores "1". Example:
     * at minute 10 one call gives col1 = coly and col2 = colo, and the next call swaps them.
     */
    private void setColour(){
// Locate current minute & set colour
        int col1=0,col2=0;
        Calendar c = Calendar.getInstance();
        int min = c.get(Calendar.MINUTE);

        // Every minute from 0 to 59 falls into some bucket, so these defaults are always
        // overwritten.
        col1 = myContext.getResources().getColor(R.color.colp);
        col2 = myContext.getResources().getColor(R.color.colb);

        // In night mode the bucket choice is replaced by the lightG and darkG pair, still in the
        // order of the current branch.
        int nightId = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if(Global.image.equals("1")) {

        if(min>=0  && min<=6)
        {col1 = myContext.getResources().getColor(R.color.colp);
            col2 = myContext.getResources().getColor(R.color.colb);
        }
        if(min>=7  && min<=13)
        {col1 = myContext.getResources().getColor(R.color.coly);
            col2 = myContext.getResources().getColor(R.color.colo);
        }
        if(min>=14  && min<=20)
        {col1 = myContext.getResources().getColor(R.color.colp);
            col2 = myContext.getResources().getColor(R.color.colg);
        }
        if(min>=21  && min<=27)
        {col1 = myContext.getResources().getColor(R.color.colb);
            col2 = myContext.getResources().getColor(R.color.coly);
        }
        if(min>=28  && min<=34)
        {col1 = myContext.getResources().getColor(R.color.colo);
            col2 = myContext.getResources().getColor(R.color.colg);
        }
        if(min>=35  && min<=41)
        {col1 = myContext.getResources().getColor(R.color.colp);
            col2 = myContext.getResources().getColor(R.color.coly);
        }
        if(min>=42  && min<=48)
        {col1 = myContext.getResources().getColor(R.color.colb);
            col2 = myContext.getResources().getColor(R.color.colg);
        }
        if(min>=49  && min<=55)
        {col1 = myContext.getResources().getColor(R.color.coly);
            col2 = myContext.getResources().getColor(R.color.colg);
        }
        // Minute 55 matches both this check and the 49–55 one, and this later one sets the final
        // pair.
        if(min>=55  && min<=59)
        {col1 = myContext.getResources().getColor(R.color.colb);
            col2 = myContext.getResources().getColor(R.color.colo);
        }
        if (nightId == Configuration.UI_MODE_NIGHT_YES) {
            col1 = myContext.getResources().getColor(R.color.lightG);
            col2 = myContext.getResources().getColor(R.color.darkG);
        }
            Global.image = "2";
        }
        else {
            if(min>=0  && min<=6)
            {col2 = myContext.getResources().getColor(R.color.colp);
                col1 = myContext.getResources().getColor(R.color.colb);
            }
            if(min>=7  && min<=13)
            {col2 = myContext.getResources().getColor(R.color.coly);
                col1 = myContext.getResources().getColor(R.color.colo);
            }
            if(min>=14  && min<=20)
            {col2 = myContext.getResources().getColor(R.color.colp);
                col1 = myContext.getResources().getColor(R.color.colg);
            }
            if(min>=21  && min<=27)
            {col2 = myContext.getResources().getColor(R.color.colb);
                col1 = myContext.getResources().getColor(R.color.coly);
            }
            if(min>=28  && min<=34)
            {col2 = myContext.getResources().getColor(R.color.colo);
                col1 = myContext.getResources().getColor(R.color.colg);
            }
            if(min>=35  && min<=41)
            {col2 = myContext.getResources().getColor(R.color.colp);
                col1 = myContext.getResources().getColor(R.color.coly);
            }
            if(min>=42  && min<=48)
            {col2 = myContext.getResources().getColor(R.color.colb);
                col1 = myContext.getResources().getColor(R.color.colg);
            }
            if(min>=49  && min<=55)
            {col2 = myContext.getResources().getColor(R.color.coly);
                col1 = myContext.getResources().getColor(R.color.colg);
            }
            if(min>=55  && min<=59)
            {col2 = myContext.getResources().getColor(R.color.colb);
                col1 = myContext.getResources().getColor(R.color.colo);
            }
            if (nightId == Configuration.UI_MODE_NIGHT_YES) {
                col2 = myContext.getResources().getColor(R.color.lightG);
                col1 = myContext.getResources().getColor(R.color.darkG);
            }
            Global.image = "1";
        }

        // Published in Global so other screens can use the same pair.
        Global.listCol1 = col1;
        Global.listCol2 = col2;

        // col1 sits on one diagonal (top-left and bottom-right) and col2 on the other.
        tLView.setBackgroundColor(col1);
        tRView.setBackgroundColor(col2);
        bLView.setBackgroundColor(col2);
        bRView.setBackgroundColor(col1);

} // setColour

    /**
     * Cancels a search from any source. locSearch is cleared so onStart will not restart it.
     */
    public void stopGPS(View v)
    {
        locMan.removeUpdates(locLis);
        locSearch = "";
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locLis2);
        stopGPS = findViewById(R.id.stopGPS);
        stopGPS.setVisibility(View.INVISIBLE);
        pb =  findViewById(R.id.progressBar);
        pb.setVisibility(View.GONE);
    } // stopGPS

    // Locate menu inflater & implements on item selected
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Changes only Global.useProvider and the instruction text. A running search is not stopped.
     * locLis re-reads Global.useProvider on each fix, so switching changes which last-known
     * location it substitutes.
     */
    public void onRadioButtonClicked(View view) {
        TextView instructions = findViewById(R.id.instructions);

        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        int id = view.getId();
        if (id == R.id.useGPS) {
                if (checked) {Global.useProvider = "G";instructions.setText(getResources().getText(R.string.gpsinstruction));}
        } else if (id == R.id.useNetwork) {
                if (checked) {Global.useProvider = "N"; instructions.setText(getResources().getText(R.string.networkinstruction));}
        } else if (id == R.id.useFused) {
                if (checked) {Global.useProvider = "F"; instructions.setText(getResources().getText(R.string.fusedinstruction));}
        }
    }

    /**
     * Stamps the fix with the current date and time, picks a place name, and writes the record
     * through DB.saveLocation. That call takes no arguments and is made after Global.date, time
     * and place are set. A SQLException from opening the database propagates to the caller.
     */
    public void saveLocation(View v) throws SQLException {
        Calendar c = Calendar.getInstance();

        // "dd-MM-yyyy" and "HH:mm:ss" give a day-first date and 24-hour time using the default
        // locale.
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
        String date = s.format(c.getTime());
        Global.date=date;
        SimpleDateFormat s1 = new SimpleDateFormat("HH:mm:ss");
        String time = s1.format(c.getTime());
        Global.time=time;

        EditText place = findViewById(R.id.place);

        listLoca = this.findViewById(R.id.listLoca);
        // Typed text wins over the geocoded spinner. If neither has a value, Global.place keeps
        // what it had, which getLoc clears to an empty string.
        if(place.length()>0)
            Global.place = place.getText().toString();
        else
        if(listLoca.getVisibility() == View.VISIBLE && listLoca.getAdapter().getCount() > 0)
            Global.place = listLoca.getSelectedItem().toString();

        // Both a fix and a place name are required; otherwise a short prompt or an info alert is
        // shown and nothing is written.
        if(!Global.latitude.equals("")) {
            if(!Global.place.equals("")) {
                DB.openDataBase();
                DB.saveLocation();
                DB.close();
                saveLoc = findViewById(R.id.saveLocation);
                saveLoc.setVisibility(View.INVISIBLE);

                place.setText("");
                place.setVisibility(View.GONE);

                listLoca.setAdapter(null);
                listLoca.setVisibility(View.GONE);

                Snackbar.make(rl1, getResources().getString(R.string.locationSaved), Snackbar.LENGTH_LONG).setAction(null, null).show();
                // A non-empty saveflag tells onStart to keep the save button hidden for this fix.
                Global.saveflag = "X";
            } else {
                Snackbar.make(rl1,getResources().getString(R.string.locationName), Snackbar.LENGTH_SHORT).setAction(null, null).show();
            }
        }
        else {
            infoAlert(getResources().getString(R.string.locationNotAvailable));
        }
    } // saveLocation

    /**
     * Shares plain text holding a map link built from the decimal coordinates, an optional place
     * prefix (typed text first, then the spinner choice), the degree-minute-second values and the
     * accuracy.
     */
    public void shareLocation(View v) {
        if(!Global.latitude.equals("")) {
            String searchString ="";
            place = findViewById(R.id.place);

            listLoca = this.findViewById(R.id.listLoca);
            if(place.length()>0)
                searchString =  "Place: " + place.getText().toString() + ", ";
            else
            if(listLoca.getVisibility() == View.VISIBLE && listLoca.getAdapter().getCount() > 0)
                searchString = "Place: " + listLoca.getSelectedItem().toString()  + ", ";

            // No chooser is forced; the system decides how ACTION_SEND text/plain is handled.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "I am presently near this map location \n<http://maps.google.com/?q=" + Global.latitude + "," + Global.longitude + ">\n" + searchString + " Latitude: " + Global.latitudedms + ", Longitude: " + Global.longitudedms + ", Accuracy: " + Global.accuracy + " meters");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else {
            infoAlert(getResources().getString(R.string.locationNotAvailable));
        }
    }

    /**
     * Opens a geo: URI with the raw decimal strings, for example "geo:37.7749,-122.4194".
     */
    public void shareLocMap(View v) {
        if (!Global.latitude.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("geo:" + Global.latitude + "," + Global.longitude));
            // The resolveActivity check means nothing happens when no installed app handles geo:
            // URIs.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            infoAlert(getResources().getString(R.string.locationNotAvailable));
        }
    }

    /**
     * Loads the saved list into Global through DB and opens the List screen only if it has
     * entries. Global.listCall tells that screen which list to show. A failure to open the
     * database is only printed, and the read and close still run.
     */
    public void disSavLoc(View v)  {
        Global.listCall = "SavedLocations";
        try {
            DB.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        DB.getSavedLocations();
        DB.close();
        if(Global.savedlist == null || Global.savedlist.isEmpty())
        {
            infoAlert(getResources().getString(R.string.noSavedLocations));
        }
        else
        { Global.onoffcount = 0;
            // onoffcount is reset to 0 before every open of the List screen.
            Intent in = new Intent(this, List.class);
            startActivity(in);
        }
    }

    /**
     * Copies "latitude, longitude" in full precision, not the 13-character display text. Nothing
     * happens before a fix.
     */
    public void copy2Clipboard(View v)  {
        if(!Global.latitude.equals("") && !Global.longitude.equals(""))
        {
            String geocoords = String.format("%s, %s", Global.latitude, Global.longitude);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("geo-codes", geocoords);
            clipboard.setPrimaryClip(clip);
            Snackbar.make(rl1, getResources().getString(R.string.geocopied), Snackbar.LENGTH_SHORT).setAction(null, null).show();
        }
    }

    /**
     * Same as the decimal copy, but uses the degree-minute-second strings made by coordinates2dms.
     */
    public void copy2ClipboardDMS(View v)  {
        if(!Global.latitudedms.equals("") && !Global.longitudedms.equals(""))
        {
            String geocoords = String.format("%s, %s", Global.latitudedms, Global.longitudedms);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("geo-codes", geocoords);
            clipboard.setPrimaryClip(clip);
            Snackbar.make(rl1, getResources().getString(R.string.geocopied), Snackbar.LENGTH_SHORT).setAction(null, null).show();
        }
    }

    /**
     * Modal dialog with an error icon and a single Done button that only closes it.
     */
    public void errorAlert(String errorMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.error));
        builder.setMessage(errorMsg);
        builder.setIcon(android.R.drawable.stat_notify_error);
        builder.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    } // errorAlert

    /**
     * Same layout as errorAlert, with the info title and icon.
     */
    public void infoAlert(String errorMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.info));
        builder.setMessage(errorMsg);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    } // infoAlert

    /**
     * Every handled item returns true; anything else falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Shows the same text as the first-run dialog, but Done here does not touch isFirstRun.
        if (id == R.id.aboutApp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
            builder.setTitle("About this App");
            builder.setMessage(R.string.appinfo);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.terms), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        termsOfUsage();
                    }
                }
            });
            builder.show();
            return true;
        }

        // The terms screen needs an active network; without one the item does nothing.
        if (id == R.id.terms) {
            cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                termsOfUsage();
            }
            return true;
        }

        // Lists the store links. The store whose name appears in installSource is moved to the
        // front. The checks run in order, so if both substrings match, the later one wins.
        if (id == R.id.shareApp) {
            final String mp = getApplication().getPackageName();
            String installers;
            String googStore = "Google Play Store: https://play.google.com/store/apps/details?id=" + mp;
            String sammyStore = "Samsung Galaxy Store: http://apps.samsung.com/appquery/appDetail.as?appId=" + mp;
            String amazonStore = "Amazon Appstore: http://www.amazon.com/gp/mas/dl/android?p=" + mp;
            installers = "\n\n" + googStore + "\n\n" + sammyStore + "\n\n" + amazonStore + "\n\nApple App Store: https://apps.apple.com/app/id0000000000" + "\n\nMicrosoft Store: https://www.microsoft.com/store/apps/XXXXXXXXXXXX";

            if (installSource.contains("amazon")) {
                installers = "\n\n" + amazonStore + "\n\n" + googStore + "\n\n" + sammyStore + "\n\nApple App Store: https://apps.apple.com/app/id0000000000" + "\n\nMicrosoft Store: https://www.microsoft.com/store/apps/XXXXXXXXXXXX";
            }
            if (installSource.contains("samsung")) {
                installers = "\n\n" + sammyStore + "\n\n" + googStore + "\n\n" + amazonStore + "\n\nApple App Store: https://apps.apple.com/app/id0000000000" + "\n\nMicrosoft Store: https://www.microsoft.com/store/apps/XXXXXXXXXXXX";
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this excellent app for listing and saving Geo Coordinates " + installers);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        // The mail subject depends on installSource, and later matches override earlier ones.
        // Intent.createChooser always shows the picker.
        if (id == R.id.contactDev) {
            String devSub  = "Android - Get Geo-Coordiates";
            if (installSource.contains("amazon")) {
                devSub = "Android Amazon - Get Geo-Coordiates";
            }
            if (installSource.contains("nokia") || installSource.contains("opera")){
                devSub = "Android Nokia - Get Geo-Coordiates";
            }
            if (installSource.contains("samsung")){
                devSub = "Android Samsung -  Get Geo-Coordiates";
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, devSub);
            startActivity(Intent.createChooser(i, "Send mail..."));
            return true;
        }

        // A market: search link is the default, and installSource substrings replace it with
        // store-specific pages. Later checks override earlier ones.
        if (id == R.id.otherApps) {
            String URL = "market://search?q=pub:ExampleDeveloper";
            if (installSource.contains("amazon")) {
                URL = "http://www.amazon.com/gp/mas/dl/android?p=com.norlarix.getgeocoordinates&showAll=1";
            }
            if (installSource.contains("nokia") || installSource.contains("opera") || installSource.contains("bemobi")) {
                URL = "http://www.amazon.com/gp/mas/dl/android?p=com.norlarix.simplelist&showAll=1";
            }
            if (installSource.contains("samsung")) {
                URL = "http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=000000000000";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
            return true;
        }

        // Info decides what to show from Global.info, so it must be set before the screen starts.
        if (id == R.id.settings) {
            Global.info = "settings";
            Intent in = new Intent(this, Info.class);
            startActivity(in);
            return true;
        }

        // Same flow as disSavLoc, reached from the menu.
        if (id == R.id.disSavLoc)  {
            try {
                DB.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            DB.getSavedLocations();
            DB.close();
            Global.listCall = "SavedLocations";
            if(Global.savedlist == null || Global.savedlist.isEmpty())
                infoAlert(getResources().getString(R.string.noSavedLocations));
            else
            {  Global.onoffcount = 0;
                Intent in = new Intent(this, List.class);
                startActivity(in);
            }
            return true;
        }

        // Reads through the same DB.getSavedLocations call as the saved path, then tests
        // Global.deletedlist. Global.listCall "DeletedLocations" tells the List screen which set
        // to show.
        if (id == R.id.disDelLoc) {
            try {
                DB.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            DB.getSavedLocations();
            DB.close();
            Global.listCall = "DeletedLocations";
            if(Global.deletedlist == null || Global.deletedlist.isEmpty())
            infoAlert(getResources().getString(R.string.noDeletedLocations));
            else
            { Global.onoffcount = 0;
                Intent in = new Intent(this, List.class);
                startActivity(in);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    } // onOptionsItemSelected

    /**
     * Shares the Info screen with settings; Global.info = "terms" selects the content.
     */
    protected void termsOfUsage() {
        Global.info = "terms";
        Intent in = new Intent(this, Info.class);
        startActivity(in);
    }

    /**
     * Starts FetchAddressIntentService with the current fix and a receiver, but only with an
     * active network. Offline, the spinner stays hidden and saving needs a typed name.
     */
    private void requestAddressFromLocation() {
        cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            // new Handler() binds to the calling thread's looper, so onReceiveResult runs on that
            // thread and can update views there.
            mResultReceiver = new AddressResultReceiver(new Handler());
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            intent.putExtra("com.norlarix.getgeocoordinates.RECEIVER", mResultReceiver);
            intent.putExtra("com.norlarix.getgeocoordinates.LOCATION_DATA_EXTRA", mLastLocation);
            startService(intent);
        }
    } // requestAddressFromLocation

    /**
     * Inner class, so it can reach findViewById and myContext of the enclosing activity.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 0 fills the spinner, replacing any earlier adapter. Other codes
            // leave it unchanged.
            if (resultCode == 0) {
                ArrayList<String> results = resultData.getStringArrayList("com.norlarix.getgeocoordinates.RESULT_DATA_KEY");
                listLoca = findViewById(R.id.listLoca);
                ArrayAdapter<String> adapter=new ArrayAdapter<>(myContext,R.layout.list_item,results);
                listLoca.setAdapter(adapter);
                listLoca.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The connection callbacks do nothing. Code that needs the client checks isConnected() when it
     * runs.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Disconnecting here pairs with the connect in onStart. Fused updates stop working until the
     * next start. A GPS or network search is paused here, and onStart goes on with it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        // locSearch is left as it is, so onStart re-registers the same GPS or network request.
        locMan.removeUpdates(locLis);
    }

    /**
     * Resumes the banner and reloads the counter persisted in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        searchCounter = defaultSettings.getInt("searchCounter", searchCounter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // apply() writes in the background, so the next read from the same preferences object
        // still sees the new value.
        defaultSettings.edit().putInt("searchCounter", searchCounter).apply();
    }

    /**
     * Closes the database helper and frees the banner when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != DB)
            DB.close();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * requestReviewFlow is asynchronous. The flow is launched only if it succeeds, and both a
     * failed request and the launch result are ignored. Whether a review dialog actually appears
     * is decided by the review API.
     */
    public void inAppReview() {
        // Get instance of ReviewManager
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Get ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                });
            }
        });
    } // End inAppReview

    /**
     * Computes the anchored adaptive banner size for the current orientation from the screen width
     * in dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives dp, truncated by the cast: 1080 px at density 2.625
        // gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    } // End getAdSize

}
