/*
 * Shows either a terms page in a WebView or a settings panel, and `Global.info` is read on every
 * start to pick which one. The settings panel offers three things: a theme choice stored under
 * "theme" in the "localPreferences" preferences, a backup of the internal "geo" SQLite database to
 * a document the user picks, and a restore from such a document. Backup and restore share
 * `fileIntentCode`. The confirm dialog sets it to 1 or 2 before launching a document picker, it is
 * saved across recreation, and `onActivityResult` uses it to choose which copy to run. Failures
 * are reported with `errorAlert` dialogs and successes with a Snackbar on the settings panel.
 */
package com.norlarix.getgeocoordinates;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Info extends AppCompatActivity {
    /**
     * Used by `getDatabasePath` as both the backup source and the restore target, and as the
     * prefix of the backup file name.
     */
    String DB_NAME = "geo";

    TextView themeLabel;
    /**
     * Assigned in `onStart`, and `changeTheme` writes through it, so it is set once the activity
     * has started.
     */
    SharedPreferences defaultSettings;

    /**
     * Set when a backup is confirmed in `backupDB`. `exportFileAutoLocation` also uses it as its
     * output file name, so a confirmation must have set it first.
     */
    String backupFilename;

    /**
     * 1 means a backup picker is pending and 2 means a restore picker. The same value is passed as
     * the request code, so `onActivityResult` only acts when the two match.
     */
    int fileIntentCode;
    String currentDate;
    String currentTime;

    /**
     * `rl0` is the root that takes the system bar margins. `rlWeb` and `rlSettings` are the two
     * panels switched by `Global.info`.
     */
    RelativeLayout rl0, rlWeb, rlSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // A document picker started before the screen was rebuilt answers with the saved code
        if (savedInstanceState != null) {
            fileIntentCode = savedInstanceState.getInt("fileIntentCode");
        }

        // Enable edge-to-edge
        WindowCompat.enableEdgeToEdge(getWindow());
        // The root must be found before the insets dispatch and listener are installed on it.
        rl0 = findViewById(R.id.rl0);

        Window window = getWindow();
        // The contrast-enforcement setters only exist from API 29 (Q), so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(true);
            window.setStatusBarContrastEnforced(true);
        }

        // Installs the compat insets dispatch on the root, so the listener below receives insets
        // the same way on older API levels.
        ViewGroupCompat.installCompatInsetsDispatch(rl0);

        // Apply system bar and display cutout insets as margins of the root layout
        ViewCompat.setOnApplyWindowInsetsListener(rl0, (v, windowInsets) -> {
            // Get insets for all system bars and display cutout
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

            // The cast requires the root's parent to hand out margin layout params. Margins move
            // the whole layout clear of the bars and cutout instead of padding its contents.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = insets.left;
            mlp.bottomMargin = insets.bottom;
            mlp.rightMargin = insets.right;
            mlp.topMargin = insets.top;
            v.setLayoutParams(mlp);

            // Consuming the insets stops child views from also applying them, so the offset is not
            // applied twice.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending request code, so a picker result that arrives after the activity was
        // rebuilt still matches in `onActivityResult`.
        outState.putInt("fileIntentCode", fileIntentCode);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Views and preferences are looked up on every start, not only in `onCreate`, so a return
        // to this screen rebuilds its state.
        rlWeb = findViewById(R.id.RLweb);
        rlSettings = findViewById(R.id.RLsettings);

        WebView webView = findViewById(R.id.webview);

        defaultSettings = getSharedPreferences("localPreferences", MODE_PRIVATE);

        themeLabel = findViewById(R.id.themeLabel);
        // Sets theme button text
        String currentTheme = defaultSettings.getString("theme", "");
        // For example, a stored "dark" fills the `themeLabel` format with the `themeDark` string.
        // Any unrecognised stored value shows the default label.
        if (currentTheme != null && !currentTheme.equals("")) {
            if (currentTheme.equals("light")) {
                themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeLight)));
            } else if (currentTheme.equals("dark")) {
                themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDark)));
            } else {
                themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDef)));
            }
        } else {
            themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDef)));
        }

        // Both panels are hidden first, so if `Global.info` is neither "terms" nor "settings" no
        // panel shows.
        rlWeb.setVisibility(View.GONE);
        rlSettings.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient()); // keeps page navigation inside the WebView
        // The local EULA page opens at 100 percent with a wide viewport and zoom controls, so a
        // wide page can be scaled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The title and the visible panel depend only on `Global.info` as it stands at each start.
        if (Global.info.equals("terms")) {
            setTitle(getResources().getString(R.string.terms));
            rlWeb.setVisibility(View.VISIBLE); rlSettings.setVisibility(View.GONE);

            String url = "file:///android_asset/eula.html";
            webView.loadUrl(url);
        }

        if (Global.info.equals("settings")) {
            setTitle(getResources().getString(R.string.settings));
            rlWeb.setVisibility(View.GONE); rlSettings.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes to the parent activity declared for this one; other items go
        // to the default handling.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list order must match the `which` indices in the listener: 0 is light, 1 is dark, 2 is
     * default.
     */
    public void changeTheme(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Set the dialog title
        alertDialog
                .setTitle(getResources().getString(R.string.changeTheme))

                // Specify the list array and the listener through which to receive
                // callbacks when items are selected
                .setItems(new CharSequence[]
                                {getResources().getString(R.string.themeLight),
                                        getResources().getString(R.string.themeDark),
                                        getResources().getString(R.string.themeDef)
                                }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                if (which == 0) {
                                    defaultSettings.edit().putString("theme", "light").apply();
                                    themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeLight)));
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                    recreate();
                                } else if (which == 1) {
                                    defaultSettings.edit().putString("theme", "dark").apply();
                                    themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDark)));
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                    recreate();
                                } else if (which == 2) {
                                    // Removing the key, not storing a value, makes `onStart` read
                                    // "" and show the default label.
                                    defaultSettings.edit().remove("theme").apply();
                                    themeLabel.setText(String.format(getResources().getString(R.string.themeLabel), getResources().getString(R.string.themeDef)));
                                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                    recreate();
                                }
                            }
                        }
                );

        // Show the alert dialog on the screen
        alertDialog.show();
    }

    /**
     * Only asks for confirmation and opens a create-document picker. The database copy itself runs
     * later in `onActivityResult` with code 1.
     */
    public void backupDB(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Info.this);
        builder.setTitle(getResources().getString(R.string.backupDB));
        builder.setMessage(getResources().getString(R.string.backupConfirmation));
        builder.setPositiveButton(getResources().getString(R.string.backup), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                // Build a yyyyMMdd date and HHmmss time for the backup file name
                String localCurrentDate = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
                // `Calendar.MONTH` counts from zero, so 1 is added. For example, index 2 becomes
                // "3" and is then padded to "03".
                String AppendZeroOne = Integer.toString(Calendar.getInstance().get(Calendar.MONTH)+1);
                // Padding keeps every date part two digits wide, so names sort in time order.
                if (AppendZeroOne.length() == 1) {
                    AppendZeroOne = "0" + AppendZeroOne;
                }
                localCurrentDate = localCurrentDate + AppendZeroOne;
                AppendZeroOne = Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                if (AppendZeroOne.length() == 1) {
                    AppendZeroOne = "0"+ AppendZeroOne;
                }
                localCurrentDate = localCurrentDate + AppendZeroOne;
                currentDate = localCurrentDate;

                // `HOUR_OF_DAY` runs 0 to 23. A time of 9:05:07 gives "09", then "0905", then
                // "090507".
                String localCurrentTime = Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                if (localCurrentTime.length() == 1) {
                    localCurrentTime = "0"+ localCurrentTime;
                }
                AppendZeroOne = Integer.toString(Calendar.getInstance().get(Calendar.MINUTE));
                if (AppendZeroOne.length() == 1) {
                    AppendZeroOne = "0" + AppendZeroOne;
                }
                localCurrentTime = localCurrentTime + AppendZeroOne;
                AppendZeroOne = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
                if (AppendZeroOne.length() == 1) {
                    AppendZeroOne = "0"+ AppendZeroOne;
                }
                localCurrentTime = localCurrentTime + AppendZeroOne;
                currentTime = localCurrentTime;

                // Gives names such as "geo_<yyyyMMdd>_<HHmmss>.backup", built from the two strings
                // above.
                backupFilename = DB_NAME + "_" + currentDate + "_" + currentTime + ".backup";

                // The code must be set before the picker starts so that the result is routed to
                // the backup branch.
                fileIntentCode = 1;
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/octet-stream");
                // `EXTRA_TITLE` only suggests the name in the picker; the user can change it.
                intent.putExtra(Intent.EXTRA_TITLE, backupFilename);
                startActivityForResult(intent, fileIntentCode);
            }
        });
        // Cancel has no action of its own; pressing it just closes the dialog.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
            }
        });
        builder.show();
    }

    /**
     * Mirrors `backupDB` with code 2 and an open-document picker. No file name is built because an
     * existing document is chosen.
     */
    public void restoreDB(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Info.this);
        builder.setTitle(getResources().getString(R.string.restoreDB));
        builder.setMessage(getResources().getString(R.string.restoreDbConfirmation));
        builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                fileIntentCode = 2;
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/octet-stream");
                startActivityForResult(intent, fileIntentCode);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
            }
        });
        builder.show();
    }

    // Handles the document chosen for a backup or a restore
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled picker returns a result other than `RESULT_OK`, so nothing is copied or
        // reported.
        if (requestCode == fileIntentCode && resultCode == RESULT_OK) {
            // Code 1 is the backup branch: it copies the database file into the picked document.
            if (resultData != null && fileIntentCode == 1) {
                // Target document chosen for the backup
                Uri dataDbFile = resultData.getData();

                FileInputStream backupFile;
                try {
                    // The internal SQLite database this application uses
                    String inFileName= getDatabasePath(DB_NAME).getPath();
                    // The database is opened before the target document. If it does not exist, the
                    // outer catch reports `backupFailedNoInputFile` and the picked document is
                    // never opened.
                    backupFile = new FileInputStream(inFileName);
                    try{
                        // Opens the picked document in "w" mode. If it cannot be opened, the inner
                        // catch reports `backupFailedNoOutputFile`.
                        ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(dataDbFile, "w");
                        FileOutputStream outFile = new FileOutputStream(fileDescriptor.getFileDescriptor());
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies in 1024-byte chunks until `read` returns -1 at the end of the
                        // file.
                        while ((length = backupFile.read(buffer)) > 0) {
                            outFile.write(buffer, 0, length);
                        }
                        backupFile.close();
                        outFile.close();
                        fileDescriptor.close();

                        // The Snackbar is anchored to the settings panel, which is the panel shown
                        // while backups are made.
                        Snackbar.make(rlSettings, getResources().getString(R.string.backupComplete), Snackbar.LENGTH_LONG).setAction(null, null).show();

                    }catch(FileNotFoundException e){
                        e.printStackTrace();
                        errorAlert(getResources().getString(R.string.backupFailedNoOutputFile));
                    }catch(IOException i){
                        i.printStackTrace();
                        errorAlert(getResources().getString(R.string.backupFailedOther));
                    }
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                    errorAlert(getResources().getString(R.string.backupFailedNoInputFile));
                }
            }

            // Code 2 is the restore branch. `fileIntentCode` holds one value, so only one of the
            // two branches runs per result.
            if (resultData != null && fileIntentCode == 2) {
                // Get URI of the restore file input
                Uri backupFileUri = resultData.getData();

                try{
                    // Open the chosen backup file
                    ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(backupFileUri, "r");

                    // Reads the picked document through its descriptor, since a content URI is not
                    // a file path.
                    FileDescriptor rawFile = fileDescriptor.getFileDescriptor();
                    FileInputStream fidb = new FileInputStream(rawFile);

                    // Copy the backup file to a temp location
                    File tmpRestoreDBPath = new File(getCacheDir(), "restore_geo");
                    try {
                        // `openDatabase` needs a file path, so the document is first copied into
                        // the cache directory, where it can be opened and checked.
                        FileOutputStream tmpRestoreDB = new FileOutputStream(tmpRestoreDBPath);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = fidb.read(buffer)) > 0) {
                            tmpRestoreDB.write(buffer, 0, length);
                        }
                        tmpRestoreDB.close();
                        fidb.close();
                        fileDescriptor.close();

                        // Verify temp DB has correct format for restore
                        SQLiteDatabase tmpDb = null;
                        Cursor c = null;
                        // Stays "" if the cursor is null, and "" fails the later check the same
                        // way "Fail" does.
                        String tmpDbPassCheck = "";
                        try {
                            // A file that is not an SQLite database throws `SQLiteException` on
                            // open or on the query, which lands in the catch below.
                            tmpDb = SQLiteDatabase.openDatabase(tmpRestoreDBPath.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                            c = tmpDb.rawQuery("PRAGMA table_info(locations)", null);
                            if (c != null ) {
                                if (c.moveToFirst()) {
                                    tmpDbPassCheck = "Pass";
                                } else {
                                    tmpDbPassCheck = "Fail";
                                }

                                c.close();
                            }
                            tmpDb.close();

                        } catch (SQLiteException e) {
                            // Closes whatever was opened and returns early, so the live database
                            // file is left untouched.
                            if (c != null) c.close();
                            if (tmpDb != null) tmpDb.close();
                            errorAlert(getResources().getString(R.string.restoreDbFailedIncorrectInputFile));
                            return;
                        }

                        // On a pass the picked document is read a second time from its URI; the
                        // cached copy is not reused.
                        if (tmpDbPassCheck.equals("Pass")) {
                            // The backup file passed the check, so overwrite the database with it
                            File outFileName = getDatabasePath(DB_NAME);
                            // Opening the stream truncates the existing database file before any
                            // bytes are written. If it cannot be opened, the catch reports
                            // `restoreDbFailedNoOutputFile`.
                            FileOutputStream outputStream = new FileOutputStream(outFileName);
                            ParcelFileDescriptor pdf=getContentResolver().openFileDescriptor(backupFileUri, "r");
                            FileDescriptor fd = pdf.getFileDescriptor();
                            FileInputStream fis=new FileInputStream(fd);
                            byte[] buf= new byte[1024];
                            int len;
                            while((len=fis.read(buf))>0) {
                                outputStream.write(buf,0,len);
                            }
                            fis.close();
                            outputStream.close();
                            pdf.close();

                            Snackbar.make(rlSettings, getResources().getString(R.string.restoreDbComplete), Snackbar.LENGTH_LONG).setAction(null, null).show();
                        } else {
                            errorAlert(getResources().getString(R.string.restoreDbFailedIncorrectInputFile));
                        }

                    }catch(FileNotFoundException e){
                        // This catch covers a temp file or a database target that cannot be opened
                        // for writing.
                        e.printStackTrace();
                        errorAlert(getResources().getString(R.string.restoreDbFailedNoOutputFile));
                    }catch(IOException i){
                        i.printStackTrace();
                        errorAlert(getResources().getString(R.string.restoreDbFailedOther));
                    }
                }catch(FileNotFoundException e){
                    // Reached when the picked document cannot be opened for reading.
                    e.printStackTrace();
                    errorAlert(getResources().getString(R.string.restoreDbFailedNoInputFile));
                }
            }
        }
    }

    /**
     * Copies the database into a "GetGeoCoordinatesBackup" folder, named with `backupFilename`.
     * Without the write-storage permission it requests it with code 0 and returns at once. The
     * copy only happens on a later call after the permission has been granted.
     */
    public void exportFileAutoLocation() {
        // Storage permissions
        String[] writeStoragePermission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int writeExternalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, writeStoragePermission, 0);
            return;
        }

        // Copy current DB to the backup folder
        FileInputStream backupFile;
        try {
            // The internal SQLite database this application uses
            String inFileName = getDatabasePath(DB_NAME).getPath();
            backupFile = new FileInputStream(inFileName);

            File parentDirectory;
            File filesDir = getFilesDir();
            // Uses the external storage root when it is mounted, and the app's own files directory
            // otherwise.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                parentDirectory = Environment.getExternalStorageDirectory();
            } else {
                parentDirectory = filesDir;
            }
            File backupLocation = new File(parentDirectory + File.separator + "GetGeoCoordinatesBackup");
            // The result of `mkdirs` is not checked. If the folder is missing, opening the output
            // below throws and is reported as `backupFailedNoOutputFile`.
            backupLocation.mkdirs();

            // A pointer to the file _this code_ creates in the directory above
            File outFile = new File(backupLocation, backupFilename);
            try {
                // Overwrites any file of the same name already in the folder.
                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = backupFile.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }

                backupFile.close();
                fileOutputStream.close();

                // The message is fixed text plus the full output path, not a string resource.
                Snackbar.make(rlSettings, "Backup File exported - " + outFile.toString(), Snackbar.LENGTH_LONG).setAction(null, null).show();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                errorAlert(getResources().getString(R.string.backupFailedNoOutputFile));
            } catch (IOException i) {
                i.printStackTrace();
                errorAlert(getResources().getString(R.string.backupFailedOther));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errorAlert(getResources().getString(R.string.backupFailedNoInputFile));
        }
    }

    /**
     * Every failure path above goes through here: a dialog with the error title and icon and a
     * single Done button that cancels it.
     */
    public void errorAlert(final String errorMessage) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Info.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.error));
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.setIcon(android.R.drawable.stat_notify_error);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.done),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }
    /**
     * Same dialog shape as `errorAlert`, but with the info title and icon for plain notices.
     */
    public void infoAlert(final String infoMessage) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Info.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.info));
        alertDialogBuilder.setMessage(infoMessage);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.done),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }
}
