/*
 * Shows one of three row lists kept in Global (saved locations, deleted locations, or rows just
 * read from an imported text file), chosen by Global.listCall, and lets the user tick rows and act
 * on them. mylist and the Global lists hold the same row maps, not copies. Global.onoffcount
 * tracks how many rows are ticked ON, so every toggle, move and edit must keep that count in step.
 * Delete, restore and import move ticked maps between Global lists and tag each one in its
 * "action" entry; onDestroy then opens DB and calls upsertdelrestLocations. Menu items mail or
 * export the prepared texts, or open a document picker whose answer comes back through
 * onActivityResult, matched by fileIntentCode.
 */
package com.norlarix.getgeocoordinates;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Index 0 of each list is handled as a header row: the click and long-click handlers, the count in
 * onCreate and the select-all loops all start at index 1. Each row is a HashMap with the keys
 * place, latitude, longitude, provider, accuracy, date, time, latdms, londms, onofftext and
 * action.
 */
public class List extends AppCompatActivity {
    /**
     * Used only in onDestroy.
     */
    DBOps DB = new DBOps(this);
    ListView list;
    RelativeLayout rl0, rlads, rl1;
    LinearLayout rlfooter;
    private AdView adView;
    /**
     * The same object as this. The dialog builders and the FileProvider lookup use it.
     */
    private final Context myContext = this;
    /**
     * Filled by editButtonClick and read later by its Save listener: the text typed in the dialog,
     * the place text before editing, and the index of the ticked row.
     */
    String editButtonEditedPlace = "";
    String editButtonRecordPlace = "";
    int editButtonCount;
    /**
     * Replaced in onCreate by the Global list for the current mode. The initial empty list remains
     * when no mode matches or the chosen list is null or empty, and onStart then closes the
     * screen.
     */
    ArrayList<HashMap<String,String>> mylist = new ArrayList<>();
    /**
     * The mail texts are set only in saved and deleted modes. In import mode they stay empty
     * strings, and the menu hides the items that would send them.
     */
    String maillist = "";
    String maillistattach = "";
    String mailsubject = "";
    String mailfilename = "";
    String mailbody = "";
    /**
     * fileIntentCode is 1 while an export picker is pending and 2 while an import picker is
     * pending. onActivityResult acts only on a request code equal to it.
     */
    int fileIntentCode, androidVers;

    /**
     * Picks the list for Global.listCall, recounts the ticked rows, binds the adapter and row
     * listeners, applies insets as margins and adds the banner ad. finish() does not return, so
     * when a mode's list is empty the rest of this method still runs against the empty initial
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // A document picker started before the screen was rebuilt answers with the saved code
        if (savedInstanceState != null) {
            fileIntentCode = savedInstanceState.getInt("fileIntentCode");
        }

        WindowCompat.enableEdgeToEdge(getWindow());

        rl0 = findViewById(R.id.rl0);
        rlads = findViewById(R.id.rlads);

        rl1 = findViewById(R.id.rl1);
        rlfooter = findViewById(R.id.rlfooter);

        // The three ifs test different strings, so at most one of them takes a list and its mail
        // texts from Global.
        if (Global.listCall.equals("SavedLocations")) {
            if (Global.savedlist != null && !Global.savedlist.isEmpty()) {
                // mylist becomes the same object as Global.savedlist, not a copy, so every toggle,
                // edit and removal below changes the global list directly.
                mylist = Global.savedlist;
                maillist = Global.mailsavedlist;
                maillistattach = Global.mailsavedlistAttach;
                mailsubject = "List of Saved Locations";
                mailfilename = "Saved Locations: ";
                mailbody = "See attached file listing the locations saved by me.";
            }
            else {
                // Reset so that no stale selection count survives when the screen closes at once.
                Global.onoffcount = 0;
                finish();
            }
        }

        if (Global.listCall.equals("DeletedLocations")) {
            if (Global.deletedlist != null && !Global.deletedlist.isEmpty()) {
                mylist = Global.deletedlist;
                maillist = Global.maildeletedlist;
                maillistattach = Global.maildeletedlistAttach;
                mailsubject = "List of Deleted Locations";
                mailfilename = "Deleted Locations: ";
                mailbody = "See attached file listing the locations deleted by me.";
            }
            else {
                Global.onoffcount = 0;
                finish();
            }
        }

        // Import mode takes only the list. No mail subject, body or attachment text is set.
        if (Global.listCall.equals("ImportLocations")) {
            if (Global.importlist != null && !Global.importlist.isEmpty()) {
                mylist = Global.importlist;
            }
            else {
                Global.onoffcount = 0;
                finish();
            }
        }

        // The count follows the list now shown, whose rows may still be ON from an earlier visit
        Global.onoffcount = 0;
        // For rows [header, ON, OFF, ON] the count ends at 2.
        for (int i = 1; i < mylist.size(); i++) { // Skip 0
            if (mylist.get(i).get("onofftext").equals("ON")) {
                Global.onoffcount++;
            }
        }

        list = findViewById(R.id.listPlaces);

        // Keys and view ids are paired by position: place goes to R.id.place and so on, up to
        // onofftext and R.id.onofftext. Both arrays must keep the same order and length.
        SpAdapter adapter = new SpAdapter(this,
                mylist, R.layout.listrows,
                new String[] {
                        "place", "latitude", "longitude", "provider", "accuracy",
                        "date", "time", "latdms", "londms", "onofftext"
                },
                new int[] {
                        R.id.place, R.id.lat, R.id.lon, R.id.provider, R.id.accuracy,
                        R.id.date, R.id.time, R.id.latdms, R.id.londms, R.id.onofftext
                });

        list.setAdapter(adapter);

        // A tap flips a row's ticked state. The checkbox in the tapped view shows the current
        // state, and the map gets the opposite value while the count moves by one. The adapter
        // item and the mylist entry at that position must agree on date, time, latitude and
        // longitude before the map is changed.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int position, long id)
            {
                HashMap<String, String> h = (HashMap<String, String>) list.getItemAtPosition(position);
                CheckBox checkbox = row.findViewById(R.id.checkBox);

                String date = "", time = "", lat = "", lon = "";
                date = h.get("date");
                time = h.get("time");
                lat = h.get("latitude");
                lon = h.get("longitude");

                // Position 0 is the header row and is never toggled.
                if (position > 0) {
                    boolean checkboxOnOff = checkbox.isChecked();
                    // A checked box becomes OFF and an unchecked one becomes ON, so one tap
                    // inverts the current state.
                    String newCheckboxOnOff = checkboxOnOff ? "ON" : "OFF";
                    if (!newCheckboxOnOff.equals("ON")) {
                        newCheckboxOnOff = "ON";
                    }
                    else {
                        newCheckboxOnOff = "OFF";
                    }

                    HashMap<String, String> map;
                    if (mylist != null && mylist.size() >= position) {
                        map = mylist.get(position);
                        String mapdate = "", maptime = "", maplat = "", maplon = "";
                        mapdate = map.get("date");
                        maptime = map.get("time");
                        maplat = map.get("latitude");
                        maplon = map.get("longitude");

                        // The count changes only when the state is written, so it stays equal to
                        // the number of ON rows.
                        if (mapdate.equals(date) && maptime.equals(time)
                                && maplat.equals(lat) && maplon.equals(lon)) {
                            map.put("onofftext", newCheckboxOnOff);
                            if (newCheckboxOnOff.equals("ON")) {
                                Global.onoffcount++;
                            }
                            else {
                                Global.onoffcount--;
                            }
                        }
                        mylist.set(position, map);
                    }
                }

                // Redraws the visible rows from the changed maps.
                list.invalidateViews();
            }
        });

        // A long press on a data row opens its coordinates as a geo URI, for example
        // geo:12.5,-3.25, in any app that handles it. With no such app nothing happens. Returning
        // true marks the long press as handled, so it is not also treated as a click.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View row, int position, long id) {
                HashMap<String, String> h = (HashMap<String, String>) list.getItemAtPosition(position);

                if (position > 0) {
                    String lat = h.get("latitude");
                    String lon = h.get("longitude");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("geo:" + lat + "," + lon));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }

                return true;
            }
        });

        // Edge to edge display
        Window w = getWindow();
        // The two contrast calls exist only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API level 29
            w.setNavigationBarContrastEnforced(true);
            w.setStatusBarContrastEnforced(true);
        }

        // Lets the listener below receive insets in the same way on every supported API level.
        ViewGroupCompat.installCompatInsetsDispatch(rl0);
        ViewCompat.setOnApplyWindowInsetsListener(rl0, (v, windowInsets) -> {

            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());

            // Apply the system bar and cutout insets as margins on all four sides.
            ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // With a 24 px status bar on top and a 48 px navigation bar at the bottom, the top
            // margin becomes 24 and the bottom margin 48, so the content sits between the bars.
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = insets.bottom;
            mlp.rightMargin = insets.right;
            mlp.topMargin = insets.top;
            v.setLayoutParams(mlp);

            // The insets are not passed down to descendant views.
            return WindowInsetsCompat.CONSUMED;
        });

        //AdMob
        adView = new AdView(this);
        // The ad width follows the screen width computed in getAdSize. onStart hides the view when
        // no network is active.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        rlads.addView(adView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending picker code across recreation, so onActivityResult can still match the
        // request when the answer arrives.
        outState.putInt("fileIntentCode", fileIntentCode);
    }

    @Override
    protected void onStart() {
        // Sets the title and shows only the buttons that fit the current mode, warns when only the
        // header row is left, and hides the ad while offline. finish() here also lets the rest of
        // the method run.
        super.onStart();

        if (mylist == null || (mylist != null && mylist.isEmpty())) {
            finish();
        }
        ImageButton editButton = findViewById(R.id.editButton);
        ImageButton deleteButton = findViewById(R.id.deleteButton);
        ImageButton restoreButton = findViewById(R.id.restoreButton);
        ImageButton shareButton = findViewById(R.id.shareButton);
        ImageButton mapButton = findViewById(R.id.mapButton);
        ImageButton importButton = findViewById(R.id.importButton);

        if (Global.listCall.equals("SavedLocations")) {
            setTitle(getResources().getString(R.string.titleSavedLocations));
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);
            importButton.setVisibility(View.GONE);
            deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
            // A size of 1 means only the header row remains.
            if (mylist.size() <= 1) {
                infoAlert(getResources().getString(R.string.noSavedLocations));
            }
        }

        if (Global.listCall.equals("DeletedLocations")) {
            setTitle(getResources().getString(R.string.titleDeletedLocations));
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            mapButton.setVisibility(View.VISIBLE);
            importButton.setVisibility(View.GONE);
            // Deleted mode uses a different delete icon. Deleting here sends rows to
            // Global.deletednorestorelist rather than to Global.deletedlist.
            deleteButton.setImageResource(android.R.drawable.ic_delete);
            if (mylist.size() <= 1) {
                infoAlert(getResources().getString(R.string.noDeletedLocations));
            }
        }

        if (Global.listCall.equals("ImportLocations")) {
            setTitle(getResources().getString(R.string.titleImportLocations));
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            mapButton.setVisibility(View.VISIBLE);
            importButton.setVisibility(View.VISIBLE);
            // The success message is shown whenever this mode opens. In the code here,
            // onActivityResult switches to this mode only after at least one row was read.
            infoAlert(getResources().getString(R.string.fileImportSuccess));
        }

        androidVers = Build.VERSION.SDK_INT;

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network shows the banner and no network hides it. The check runs on each
        // start.
        if (networkInfo != null) {
            adView.setVisibility(View.VISIBLE);
        }
        if (networkInfo == null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Works only with exactly one ticked row. It finds the first ON row and shows its place in an
     * editable dialog, with the coordinates in the message. On Save, a changed name is stored, the
     * row is tagged update and unticked. Any other count shows a hint instead.
     */
    public void editButtonClick(View view) {
        if (Global.onoffcount == 1) {
            editButtonCount = 0;
            String lat = "", lon = "";
            HashMap<String, String> map;
            editButtonEditedPlace = "";
            editButtonRecordPlace = "";
            if (mylist != null && mylist.size() > 0) {
                int mylistsize = mylist.size();
                String newCheckboxOnOffText = "";
                // The loop stops at the first ON row and leaves editButtonCount at its index. The
                // Save listener reads that field after this method has returned.
                while (editButtonCount < mylistsize) {
                    map = mylist.get(editButtonCount);
                    newCheckboxOnOffText = map.get("onofftext");
                    if (newCheckboxOnOffText.equals("ON")) {
                        lat = map.get("latitude");
                        lon = map.get("longitude");
                        editButtonRecordPlace = map.get("place");
                        break;
                    }
                    editButtonCount++;
                }
            }

            final EditText edittext = new EditText(this);
            edittext.setText(editButtonRecordPlace);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(getResources().getString(R.string.editAlertTitle));
            String editAlertMessage = String.format(getResources().getString(R.string.editAlertMessage), lat, lon);
            alert.setMessage(editAlertMessage);

            alert.setView(edittext);
            alert.setIcon(android.R.drawable.ic_menu_edit);

            alert.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    editButtonEditedPlace = edittext.getText().toString();
                    // An unchanged name leaves the row ticked, with its action and the count as
                    // they were.
                    if (!editButtonEditedPlace.equals(editButtonRecordPlace)) {
                        HashMap<String, String> map = mylist.get(editButtonCount);
                        map.put("place", editButtonEditedPlace);
                        map.put("onofftext", "OFF");
                        // The other buttons tag rows the same way, with delete, deletenorestore,
                        // restore or insert.
                        map.put("action", "update");
                        mylist.set(editButtonCount, map);
                        Global.onoffcount--;
                        list.invalidateViews();
                    }
                }
            });

            alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Do nothing.
                }
            });

            alert.show();
        }
        else { // Onoffcount != 1
            Snackbar.make(rlfooter, getResources().getString(R.string.editLocationSelect), Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * Needs at least one ticked row. In saved mode, confirmed rows move to Global.deletedlist
     * tagged delete. In deleted mode, they move to Global.deletednorestorelist tagged
     * deletenorestore. Import mode hides this button and has no branch here.
     */
    public void deleteButtonClick(View view) {
        if (Global.onoffcount > 0) {
            if (Global.listCall.equals("SavedLocations")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setTitle(getResources().getString(R.string.deleteAlertTitle));
                // The number in the message is the count of ticked rows when the dialog opens.
                String deleteAlertMessage = String.format(getResources().getString(R.string.deleteAlertMessage), Integer.toString(Global.onoffcount));
                builder.setMessage(deleteAlertMessage);
                builder.setIcon(android.R.drawable.ic_menu_delete);
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map;
                        if (mylist != null && mylist.size() > 0) {
                            int mylistsize = mylist.size();
                            String newCheckboxOnOffText = "";
                            // Rows are removed while looping: after remove(i), i-- and
                            // mylistsize-- make the next pass look at the row that slid into index
                            // i. For [header, A on, B on, C off], A is removed at i=1, B slides to
                            // 1 and is removed next, leaving [header, C] and a count lowered by
                            // two.
                            for (int i = 0; i < mylistsize; i++) {
                                map = mylist.get(i);
                                newCheckboxOnOffText = map.get("onofftext");
                                if (newCheckboxOnOffText.equals("ON")) {
                                    newCheckboxOnOffText = "OFF";
                                    map.put("onofftext", newCheckboxOnOffText);
                                    map.put("action", "delete");
                                    // The same map object moves between lists, so onofftext is set
                                    // to OFF first and the row appears unticked in the other list.
                                    Global.deletedlist.add(map);
                                    mylist.remove(i);
                                    i--;
                                    mylistsize--;
                                    Global.onoffcount--;
                                }
                            }
                        }
                        list.invalidateViews();
                        Snackbar.make(rlfooter, getResources().getString(R.string.deleteConfirmationMessage), Snackbar.LENGTH_LONG)
                                .setAction(null, null).show();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }

            // Deleted mode keeps its own message, icon and confirm text. Each ticked row goes to
            // the list that no button on this screen reads back.
            if (Global.listCall.equals("DeletedLocations")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setTitle(getResources().getString(R.string.deleteAlertTitle));
                String deleteAlertNoRestoreMessage = String.format(getResources().getString(R.string.deleteAlertNoRestoreMessage), Integer.toString(Global.onoffcount));
                builder.setMessage(deleteAlertNoRestoreMessage);
                builder.setIcon(android.R.drawable.ic_delete);
                builder.setPositiveButton(getResources().getString(R.string.deleteYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map;
                        if (mylist != null && mylist.size() > 0) {
                            int mylistsize = mylist.size();
                            String newCheckboxOnOffText = "";
                            for (int i = 0; i < mylistsize; i++) {
                                map = mylist.get(i);
                                newCheckboxOnOffText = map.get("onofftext");
                                if (newCheckboxOnOffText.equals("ON")) {
                                    newCheckboxOnOffText = "OFF";
                                    map.put("onofftext", newCheckboxOnOffText);
                                    map.put("action", "deletenorestore");
                                    Global.deletednorestorelist.add(map);
                                    mylist.remove(i);
                                    i--;
                                    mylistsize--;
                                    Global.onoffcount--;
                                }
                            }
                        }
                        list.invalidateViews();
                        Snackbar.make(rlfooter, getResources().getString(R.string.deleteConfirmationNoRestoreMessage), Snackbar.LENGTH_LONG)
                                .setAction(null, null).show();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }

        }
        else { // Onoffcount <= 0
            Snackbar.make(rlfooter, getResources().getString(R.string.deleteLocationSelect), Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * Acts only in deleted mode. Confirmed ticked rows go back to Global.savedlist tagged restore,
     * using the same remove-while-looping steps as delete. Without a ticked row a hint is shown.
     */
    public void restoreButtonClick(View view) {
        if (Global.onoffcount > 0) {
            if (Global.listCall.equals("DeletedLocations")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setTitle(getResources().getString(R.string.restoreAlertTitle));
                String insertAlertMessage = String.format(getResources().getString(R.string.restoreAlertMessage), Integer.toString(Global.onoffcount));
                builder.setMessage(insertAlertMessage);
                builder.setIcon(android.R.drawable.ic_menu_revert);
                builder.setPositiveButton(getResources().getString(R.string.restoreYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map;
                        if (mylist != null && mylist.size() > 0) {
                            int mylistsize = mylist.size();
                            String newCheckboxOnOffText = "";
                            for (int i = 0; i < mylistsize; i++) {
                                map = mylist.get(i);
                                newCheckboxOnOffText = map.get("onofftext");
                                if (newCheckboxOnOffText.equals("ON")) {
                                    newCheckboxOnOffText = "OFF";
                                    map.put("onofftext", newCheckboxOnOffText);
                                    map.put("action", "restore");
                                    Global.savedlist.add(map);
                                    mylist.remove(i);
                                    i--;
                                    mylistsize--;
                                    Global.onoffcount--;
                                }
                            }
                        }
                        list.invalidateViews();
                        Snackbar.make(rlfooter, getResources().getString(R.string.restoreConfirmationMessage), Snackbar.LENGTH_LONG)
                                .setAction(null, null).show();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
        else { // Onoffcount <= 0
            Snackbar.make(rlfooter, getResources().getString(R.string.restoreLocationSelect), Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * With exactly one ticked row, it unticks that row, resets its action and sends a plain-text
     * message through ACTION_SEND. The shareMessage format receives place, accuracy, latdms,
     * londms, a map link prefix, lat and lon in that order.
     */
    public void shareButtonClick(View view) {
        if (Global.onoffcount == 1) {
            String lat = "", lon = "", place = "", accuracy = "", latdms = "", londms = "";
            HashMap<String, String> map;
            if (mylist != null && mylist.size() > 0) {
                int mylistsize = mylist.size();
                String newCheckboxOnOffText = "";
                for (int i = 0; i < mylistsize; i++) {
                    map = mylist.get(i);
                    newCheckboxOnOffText = map.get("onofftext");
                    if (newCheckboxOnOffText.equals("ON")) {
                        lat = map.get("latitude");
                        lon = map.get("longitude");
                        place = map.get("place");
                        accuracy = map.get("accuracy");
                        latdms = map.get("latdms");
                        londms = map.get("londms");
                        newCheckboxOnOffText = "OFF";
                        map.put("onofftext", newCheckboxOnOffText);
                        // The action is reset to an empty string, the value imported rows start
                        // with.
                        map.put("action", "");
                        mylist.set(i, map);
                        Global.onoffcount--;
                        break;
                    }
                }
            }
            list.invalidateViews();
            // The prefix starts on a new line, and the format string places lat and lon after it.
            String mapplace = "\n<http://maps.google.com/?q=";
            String shareMessage = String.format(getResources().getString(R.string.shareMessage),
                    place, accuracy, latdms, londms, mapplace, lat, lon);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(android.content.Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        }
        else { // Onoffcount != 1
            Snackbar.make(rlfooter, getResources().getString(R.string.shareLocationSelect), Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * With exactly one ticked row, it unticks that row and opens its coordinates as a geo URI when
     * an app can handle it. Otherwise a hint is shown.
     */
    public void mapButtonClick(View view) {
        if (Global.onoffcount == 1) {
            String lat = "", lon = "";
            HashMap<String, String> map;
            if (mylist != null && mylist.size() > 0) {
                int mylistsize = mylist.size();
                String newCheckboxOnOffText = "";
                for (int i = 0; i < mylistsize; i++) {
                    map = mylist.get(i);
                    newCheckboxOnOffText = map.get("onofftext");
                    if (newCheckboxOnOffText.equals("ON")) {
                        lat = map.get("latitude");
                        lon = map.get("longitude");
                        newCheckboxOnOffText = "OFF";
                        map.put("onofftext", newCheckboxOnOffText);
                        map.put("action", "");
                        mylist.set(i, map);
                        Global.onoffcount--;
                        break;
                    }
                }
            }
            // The row is unticked before the map opens, so the count is already 0 when the user
            // comes back.
            list.invalidateViews();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("geo:" + lat + "," + lon));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        else { // Onoffcount != 1
            Snackbar.make(rlfooter, getResources().getString(R.string.mapLocationSelect), Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * In import mode, confirmed ticked rows are added to Global.savedlist tagged insert and
     * removed from the import list. Unticked rows stay in Global.importlist.
     */
    public void importButtonClick(View view) {
        if (Global.onoffcount > 0) {
            if (Global.listCall.equals("ImportLocations")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setTitle(getResources().getString(R.string.importAlertTitle));
                String importAlertMessage = String.format(getResources().getString(R.string.importAlertMessage), Integer.toString(Global.onoffcount));
                builder.setMessage(importAlertMessage);
                builder.setIcon(android.R.drawable.ic_menu_add);
                builder.setPositiveButton(getResources().getString(R.string.importYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> map;
                        if (mylist != null && mylist.size() > 0) {
                            int mylistsize = mylist.size();
                            String newCheckboxOnOffText = "";
                            for (int i = 0; i < mylistsize; i++) {
                                map = mylist.get(i);
                                newCheckboxOnOffText = map.get("onofftext");
                                if (newCheckboxOnOffText.equals("ON")) {
                                    newCheckboxOnOffText = "OFF";
                                    map.put("onofftext", newCheckboxOnOffText);
                                    map.put("action", "insert");
                                    Global.savedlist.add(map);
                                    mylist.remove(i);
                                    i--;
                                    mylistsize--;
                                    Global.onoffcount--;
                                }
                            }
                        }
                        list.invalidateViews();
                        Snackbar.make(rlfooter, getResources().getString(R.string.importConfirmationMessage), Snackbar.LENGTH_LONG)
                                .setAction(null, null).show();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
        else { // Onoffcount = 0
            Snackbar.make(rlfooter, getResources().getString(R.string.importLocationSelect), Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * Swaps the two buttons so that only the opposite action is offered next.
     */
    public void selectAllButtonClick(View view) {
        selectAll();
        view.setVisibility(View.GONE);
        ImageButton deselectAllButton = findViewById(R.id.deselectAllButton);
        deselectAllButton.setVisibility(View.VISIBLE);
    }

    public void deselectAllButtonClick(View view) {
        deselectAll();
        view.setVisibility(View.GONE);
        ImageButton selectAllButton = findViewById(R.id.selectAllButton);
        selectAllButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks every data row that is not ON and raises the count once per changed row, so rows
     * already ON are not counted twice. With 5 data rows of which 2 are ON, the count goes from 2
     * to 5, and the snackbar shows 5.
     */
    public void selectAll() {
        if (mylist != null && mylist.size() >= 0) {
            int mylistsize = mylist.size();
            String newCheckboxOnOffText = "";
            HashMap<String, String> map;
            for (int i = 1; i < mylistsize; i++) { // Skip 0
                map = mylist.get(i);
                newCheckboxOnOffText = map.get("onofftext");
                if (!newCheckboxOnOffText.equals("ON")) {
                    newCheckboxOnOffText = "ON";
                    map.put("onofftext", newCheckboxOnOffText);
                    mylist.set(i, map);
                    Global.onoffcount++;
                }
            }
            list.invalidateViews();
            String message = String.format(getResources().getString(R.string.allSelected), Integer.toString(Global.onoffcount));
            Snackbar.make(rlfooter, message, Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    /**
     * Any value other than OFF counts as ticked: it is reset and lowers the count by one. The
     * header at index 0 is left unchanged.
     */
    public void deselectAll() {
        if (mylist != null && mylist.size() >= 0) {
            int mylistsize = mylist.size();
            String newCheckboxOnOffText = "";
            HashMap<String, String> map;
            for (int i = 1; i < mylistsize; i++) { // Skip 0
                map = mylist.get(i);
                newCheckboxOnOffText = map.get("onofftext");
                if (!newCheckboxOnOffText.equals("OFF")) {
                    newCheckboxOnOffText = "OFF";
                    map.put("onofftext", newCheckboxOnOffText);
                    mylist.set(i, map);
                    Global.onoffcount--;
                }
            }
            list.invalidateViews();
            String message = getResources().getString(R.string.allDeselected);
            Snackbar.make(rlfooter, message, Snackbar.LENGTH_SHORT)
                    .setAction(null, null).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list, menu);
        return true;
    }

    /**
     * Saved mode hides the switch to itself and shows the switch to deleted; deleted mode does the
     * reverse. Import mode shows both switches and hides the mail and export items, because it has
     * no mail texts. The import item is visible in every mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item0 = menu.findItem(R.id.email);
        MenuItem item1 = menu.findItem(R.id.emailAttach);
        MenuItem item2 = menu.findItem(R.id.disDelLoc);
        MenuItem item3 = menu.findItem(R.id.disSavLoc);
        MenuItem item4 = menu.findItem(R.id.exportFile);
        MenuItem item5 = menu.findItem(R.id.importFile);

        if (Global.listCall.equals("SavedLocations")) {
            item3.setVisible(false);
            item2.setVisible(true);
            item0.setVisible(true);
            item1.setVisible(true);
            item4.setVisible(true);
            item5.setVisible(true);
        }
        if (Global.listCall.equals("DeletedLocations")) {
            item3.setVisible(true);
            item2.setVisible(false);
            item0.setVisible(true);
            item1.setVisible(true);
            item4.setVisible(true);
            item5.setVisible(true);
        }
        if (Global.listCall.equals("ImportLocations")) {
            item3.setVisible(true);
            item2.setVisible(true);
            item0.setVisible(false);
            item1.setVisible(false);
            item4.setVisible(false);
            item5.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        if (id == R.id.email) {
            // Sends maillist as the message text with mailsubject, through a chooser.
            Intent Email = new Intent();
            Email.setAction(Intent.ACTION_SEND);
            Email.putExtra(Intent.EXTRA_TEXT, maillist);
            Email.putExtra(Intent.EXTRA_SUBJECT, mailsubject);
            Email.setType("text/html");
            startActivity(Intent.createChooser(Email, "Send mail..."));
            return true;
        }

        if (id == R.id.emailAttach) {
            // Writes maillistattach to a textfiles folder in app-private storage, named
            // mailfilename plus yyyyMMdd-HHmmss and .txt. It then shares the file as a content Uri
            // from the FileProvider with this authority. The authority must match the app's
            // provider registration, or getUriForFile throws.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            // This overwrites Global.date and Global.time. exportFile and exportFileAutoLocation
            // build the same name the same way.
            Global.date = df.format(c.getTime());
            SimpleDateFormat dt = new SimpleDateFormat("HHmmss");
            Global.time = dt.format(c.getTime());
            String filename = mailfilename + Global.date + "-" + Global.time + ".txt";

            File root, file, textfilespath;

            root = getFilesDir();
            textfilespath = new File(root + File.separator + "textfiles");

            // mkdirs returns false without harm when the folder already exists.
            textfilespath.mkdirs();

            file = new File(textfilespath, filename);

            try {
                FileOutputStream f = new FileOutputStream(file);
                f.write(maillistattach.getBytes());
                f.close();
            } catch (IOException e) {
                e.printStackTrace();
                errorAlert(getResources().getString(R.string.mailExportFailure));
            }

            // Rebuilds the same path as file, for the provider lookup.
            File shareFile = new File(myContext.getFilesDir(), "textfiles");
            File shareTextFile = new File(shareFile, filename);

            Uri shareTextFileUri = FileProvider.getUriForFile(myContext,
                    "com.norlarix.getgeocoordinates.fileprovider", shareTextFile);
            Intent Email = new Intent();
            Email.setAction(Intent.ACTION_SEND);
            Email.putExtra(Intent.EXTRA_TEXT, mailbody);
            Email.putExtra(Intent.EXTRA_SUBJECT, mailsubject);
            Email.putExtra(Intent.EXTRA_STREAM, shareTextFileUri);
            Email.setType("text/html");
            startActivity(Intent.createChooser(Email, "Sending mail..."));
            return true;
        }

        if (id == R.id.exportFile) {
            // Asks the system document picker for a destination, suggesting the dated file name.
            // The chosen Uri comes back to onActivityResult with code 1, and maillistattach is
            // written there.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Global.date = df.format(c.getTime());
            SimpleDateFormat dt = new SimpleDateFormat("HHmmss");
            Global.time = dt.format(c.getTime());
            String filename = mailfilename + Global.date + "-" + Global.time + ".txt";

            fileIntentCode = 1;
            Intent exportFileIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            exportFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            exportFileIntent.setType("text/plain");
            exportFileIntent.putExtra(Intent.EXTRA_TITLE, filename);
            startActivityForResult(exportFileIntent, fileIntentCode);
            return true;
        }

        if (id == R.id.importFile) {
            // After confirmation, opens the picker for a text document with code 2.
            // onActivityResult then parses the file into Global.importlist.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.importFile));
            builder.setMessage(getResources().getString(R.string.importMessage));
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    fileIntentCode = 2;
                    Intent importFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    importFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    importFileIntent.setType("text/plain");
                    startActivityForResult(importFileIntent, fileIntentCode);
                }
            });
            builder.show();
            return true;
        }

        // Switching mode updates Global.listCall and calls recreate(), so onCreate and onStart
        // pick up the other list. If the target list is empty, nothing changes.
        if (id == R.id.disSavLoc) {
            if (Global.savedlist != null && !Global.savedlist.isEmpty()) {
                Global.listCall = "SavedLocations";
                recreate();
            }
            return true;
        }

        if (id == R.id.disDelLoc) {
            if (Global.deletedlist != null && !Global.deletedlist.isEmpty()) {
                Global.listCall = "DeletedLocations";
                recreate();
            }
            return true;
        }

        if (id == R.id.selectAll) {
            selectAll();
            return true;
        }

        if (id == R.id.deselectAll) {
            deselectAll();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the two picker results. Code 1 writes the export through the chosen Uri and falls
     * back to external storage on failure. Code 2 reads a text file line by line into a new import
     * list and restarts the screen in import mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled picker returns a code other than RESULT_OK and is ignored. A stale code that
        // no longer matches fileIntentCode is ignored too.
        if (requestCode == fileIntentCode && resultCode == RESULT_OK) {
            if (resultData != null && fileIntentCode == 1) {
                Uri uriTextFile = resultData.getData();
                try {
                    // Mode w opens the chosen document for writing. Stream and descriptor are
                    // closed only after a successful write.
                    ParcelFileDescriptor pfd = this.getContentResolver().
                            openFileDescriptor(uriTextFile, "w");
                    FileOutputStream fileOutput = new FileOutputStream(pfd.getFileDescriptor());
                    fileOutput.write(maillistattach.getBytes());
                    fileOutput.close();
                    pfd.close();

                    Snackbar.make(rlfooter, getResources().getString(R.string.fileExportSuccess), Snackbar.LENGTH_LONG)
                            .setAction(null, null).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fileExportFailure), Toast.LENGTH_SHORT).show();
                    // If the chosen Uri cannot be written, the same text is written under a dated
                    // name in external storage instead.
                    exportFileAutoLocation();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.fileExportFailure), Toast.LENGTH_SHORT).show();
                    exportFileAutoLocation();
                }
            }

            if (resultData != null && fileIntentCode == 2) {
                Uri uriTextFile = resultData.getData();

                // A fresh list replaces any earlier import. It starts with the same kind of header
                // row that the list handlers skip.
                Global.importlist = new ArrayList<>();
                HashMap<String, String> map = new HashMap<>();
                // Header row
                map.put("place", "Place");
                map.put("latitude", "Latitude");
                map.put("longitude", "Longitude");
                map.put("provider", "Provider");
                map.put("accuracy", "Accuracy radius");
                map.put("date", "Date");
                map.put("time", "Time");
                map.put("latdms", "Lat DMS");
                map.put("londms", "Long DMS");
                map.put("onofftext", "OFF");
                map.put("action", "");

                Global.importlist.add(map);

                try {
                    ParcelFileDescriptor pfd = this.getContentResolver().
                            openFileDescriptor(uriTextFile, "r");
                    FileDescriptor fd = pfd.getFileDescriptor();
                    FileInputStream fileInputStream = new FileInputStream(fd);
                    InputStreamReader input = new InputStreamReader(fileInputStream);
                    BufferedReader reader = new BufferedReader(input);

                    String isLine = "";
                    // Each line gives at most one row. Columns are place, latitude, longitude,
                    // provider, accuracy, date, time, lat DMS and long DMS, separated by tabs or
                    // pipes.
                    while ((isLine = reader.readLine()) != null) { // Until EOF
                        // Tabs become pipes, so tab-separated and pipe-separated lines split the
                        // same way.
                        isLine = isLine.replace("\t", "|");
                        String extractedPlace = "", extractedLatitude = "",
                                extractedLongitude = "", extractedProvider = "",
                                extractedAccuracy = "", extractedDate = "",
                                extractedTime = "", extractedLatitudeDMS = "",
                                extractedLongitudeDMS = "";

                        int countOB = 0;
                        // Limit -1 keeps trailing empty fields, so "A|1|2||" gives five fields.
                        // Fields past the ninth are ignored, and missing ones keep their empty
                        // defaults.
                        String[] extractLocRecord = isLine.split("\\|", -1);
                        for (String columnValue : extractLocRecord) {
                            if (countOB == 0) {
                                extractedPlace = columnValue.trim();
                            }
                            else if (countOB == 1) {
                                extractedLatitude = columnValue.trim();
                            }
                            else if (countOB == 2) {
                                extractedLongitude = columnValue.trim();
                            }
                            else if (countOB == 3) {
                                extractedProvider = columnValue.trim();
                            }
                            else if (countOB == 4) {
                                extractedAccuracy = columnValue.trim();
                            }
                            else if (countOB == 5) {
                                extractedDate = columnValue.trim();
                            }
                            else if (countOB == 6) {
                                extractedTime = columnValue.trim();
                            }
                            else if (countOB == 7) {
                                extractedLatitudeDMS = columnValue.trim();
                            }
                            else if (countOB == 8) {
                                extractedLongitudeDMS = columnValue.trim();
                            }
                            countOB++;
                        }

                        // At least latitude and longitude should be present to save location
                        String latError = "X", lonError = "X";
                        // Float.parseFloat only checks the text. The stored value is the trimmed
                        // original, so "12.50" stays "12.50". A value such as "N12" or a column
                        // title fails, and the whole line is dropped.
                        if (extractedLatitude != null && !extractedLatitude.equals("")) {
                            try {
                                Float.parseFloat(extractedLatitude);
                                latError = "";
                            } catch (NumberFormatException nfe) {
                                // cannot be converted to float
                            }
                        }
                        if (extractedLongitude != null && !extractedLongitude.equals("")) {
                            try {
                                Float.parseFloat(extractedLongitude);
                                lonError = "";
                            } catch (NumberFormatException nfe) {
                                // cannot be converted to float
                            }
                        }

                        // Only lines with both coordinates numeric become rows. For
                        // "Home\t12.5\t-3.25" the row gets place Home, those coordinates, and
                        // dummy for the six missing fields.
                        if (latError.equals("") && lonError.equals("")) {
                            map = new HashMap<>();

                            // Empty optional fields get the text dummy, so every key holds a
                            // non-empty value.
                            if (extractedPlace != null && !extractedPlace.equals("")) {
                                map.put("place", extractedPlace);
                            }
                            else {
                                map.put("place", "dummy");
                            }
                            map.put("latitude", extractedLatitude);
                            map.put("longitude", extractedLongitude);
                            if (extractedProvider != null && !extractedProvider.equals("")) {
                                map.put("provider", extractedProvider);
                            }
                            else {
                                map.put("provider", "dummy");
                            }
                            if (extractedAccuracy != null && !extractedAccuracy.equals("")) {
                                map.put("accuracy", extractedAccuracy);
                            }
                            else {
                                map.put("accuracy", "dummy");
                            }
                            if (extractedDate != null && !extractedDate.equals("")) {
                                map.put("date", extractedDate);
                            }
                            else {
                                map.put("date", "dummy");
                            }
                            if (extractedTime != null && !extractedTime.equals("")) {
                                map.put("time", extractedTime);
                            }
                            else {
                                map.put("time", "dummy");
                            }
                            if (extractedLatitudeDMS != null && !extractedLatitudeDMS.equals("")) {
                                map.put("latdms", extractedLatitudeDMS);
                            }
                            else {
                                map.put("latdms", "dummy");
                            }
                            if (extractedLongitudeDMS != null && !extractedLongitudeDMS.equals("")) {
                                map.put("londms", extractedLongitudeDMS);
                            }
                            else {
                                map.put("londms", "dummy");
                            }

                            // Imported rows start unticked with no action.
                            map.put("onofftext", "OFF");
                            map.put("action", "");

                            Global.importlist.add(map);
                        }
                    }

                    pfd.close();

                    // More than the header row means at least one line passed the checks. The
                    // activity finishes and starts again from its own intent, and the new onCreate
                    // loads Global.importlist.
                    if (Global.importlist.size() > 1) {
                        Global.listCall = "ImportLocations";
                        finish();
                        startActivity(getIntent());
                    }
                    else { // No records in list other than the header row
                        // The list closes once the message is dismissed
                        infoAlert(getResources().getString(R.string.fileImportNoRecords))
                                .setOnDismissListener(dialog -> finish());
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    errorAlert(getResources().getString(R.string.fileImportFailure));
                } catch (IOException e) {
                    e.printStackTrace();
                    errorAlert(getResources().getString(R.string.fileImportFailure));
                }
            }
        }
    }

    /**
     * Fallback after a failed picker write. It writes maillistattach into a "Location Geo
     * Coordinates" folder at the external storage root, under the same dated name. Without the
     * write permission it only requests it with code 0 and writes nothing during this call.
     */
    public void exportFileAutoLocation() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

        else {

            // Permission has already been granted
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Global.date = df.format(c.getTime());
            SimpleDateFormat dt = new SimpleDateFormat("HHmmss");
            Global.time = dt.format(c.getTime());
            String filename = mailfilename + Global.date + "-" + Global.time + ".txt";

            String state;
            state = Environment.getExternalStorageState();

            // Writing needs mounted external storage. Otherwise an error dialog is shown and
            // nothing is written.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File root = Environment.getExternalStorageDirectory();
                File textfilespath = new File(root + File.separator + "Location "
                        + "Geo Coordinates");

                textfilespath.mkdirs();

                File file = new File(textfilespath, filename);

                try {
                    FileOutputStream f = new FileOutputStream(file);
                    f.write(maillistattach.getBytes());
                    f.close();

                    // The toast shows the full path of the written file.
                    Toast.makeText(getBaseContext(), "File exported - " +
                            file.toString(), Toast.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();
                    errorAlert(getResources().getString(R.string.fileExportFailureMail));
                }
            }
            else {
                errorAlert(getResources().getString(R.string.fileExportFailureCardError));
            }
        }
    }

    /**
     * Shows an error dialog with the given message and one Done button that closes it.
     */
    public void errorAlert(String errorMessage) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getResources().getString(R.string.error));
        alert.setMessage(errorMessage);

        alert.setIcon(android.R.drawable.stat_notify_error);

        alert.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    /**
     * Shows an information dialog with a single dismiss button, and returns it.
     */
    public AlertDialog infoAlert(String infoMessage) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getResources().getString(R.string.info));
        alert.setMessage(infoMessage);

        alert.setIcon(android.R.drawable.ic_dialog_info);

        alert.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // The returned dialog lets a caller add a dismiss listener, as the empty-import case does.
        return alert.show();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // The ad view is resumed and paused together with the activity.
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on every destroy, including recreate() and the restart after an import. It opens DB,
     * calls upsertdelrestLocations, closes DB and then releases the ad view. A failed open is only
     * logged, and the two calls after it still run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            DB.openDataBase();
        } catch (SQLException sqle){
            sqle.printStackTrace();
        }

        DB.upsertdelrestLocations();
        DB.close();

        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, based on the full
     * display width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives density-independent pixels, cut to an int. 1080 px at
        // density 2.75 gives 392.7, so the width is 392.
        int adWidth = (int) (widthPixels / density);
        // Implementing the AnchoredAdaptive Banner API
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
