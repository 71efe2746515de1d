/*
 * Robolectric tests for List, which shows the saved, deleted or imported places held in Global and
 * acts on the rows the user ticks. setUp stores two live rows and one deleted row, then starts
 * Main, and open() starts List from Main's menu. The list Main selects through Global.listCall is
 * therefore the one shown. Row views come from measuring and laying out the ListView at a fixed
 * size. The tests check the selection count in Global.onoffcount and each button and menu action,
 * and several read the database through rows() only after leave() has destroyed the screen.
 */
package com.norlarix.getgeocoordinates;

import static com.norlarix.getgeocoordinates.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * Started once in setUp and reused by open(), so every list is reached through the same Main.
     */
    private Main main;
    /**
     * The List under test; leave(), recreate() and the screen-switching test all go through it.
     */
    private ActivityController<List> controller;

    @Before
    public void setUp() throws Exception {
        resetGlobal();
        saveRow("Home", "12.5", "-3.25", "10:00:00", false);
        saveRow("Work", "40.7128", "-74.006", "11:00:00", false);
        // The last argument true stores Old as deleted; rows() reports it as "Old|X", and it is
        // the one row the deleted list starts with.
        saveRow("Old", "51.5", "-0.12", "09:00:00", true);
        main = startMain();
    }

    /** Opens the list the way Main's menu opens it. */
    private List open(int menuItem) {
        menu(main, menuItem);
        // start() checks that the intent targets List before building it, and it is reused for the
        // import list that List itself starts.
        return start(nextStarted(main));
    }

    private List start(Intent intent) {
        assertEquals(List.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(List.class, intent).setup();
        idle();
        return controller.get();
    }

    private void leave() {
        // Runs List's full teardown; the tests that call rows() afterwards rely on the changes
        // being stored by then.
        controller.pause().stop().destroy();
        idle();
    }

    private static View row(List list, int position) {
        ListView view = list.findViewById(R.id.listPlaces);
        // A ListView creates no child views until it is measured and laid out, so without this
        // getChildAt would return null. The 480 by 800 pixel size fits all four rows, and position
        // 0 is the header row.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view.getChildAt(position);
    }

    private static void tap(List list, int position) {
        ListView view = list.findViewById(R.id.listPlaces);
        // Passes the same number as position and id, as the adapter rows are checked by position;
        // idle() lets the selection change settle.
        view.performItemClick(row(list, position), position, position);
        idle();
    }

    @Test
    public void savedListShowsRowsAndCountsSelection() {
        List list = open(R.id.disSavLoc);
        assertEquals(app().getString(R.string.titleSavedLocations), list.getTitle().toString());
        // Row 0 is a header: it shows column titles, hides its checkbox and uses the values colour
        // as background.
        View header = row(list, 0);
        assertEquals("Place", ((TextView) header.findViewById(R.id.place)).getText().toString());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.checkBox).getVisibility());
        assertEquals(list.getColor(R.color.values), ((ColorDrawable) header.getBackground()).getColor());
        // Data rows alternate colours, starting with listCol2 on row 1 and listCol1 on row 2.
        assertEquals(Global.listCol2, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertEquals(Global.listCol1, ((ColorDrawable) row(list, 2).getBackground()).getColor());
        assertEquals("Home", ((TextView) row(list, 1).findViewById(R.id.place)).getText().toString());
        // At the default narrow width the provider column is hidden; wideScreenShowsExtraColumns
        // shows it at 800dp.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.provider).getVisibility());

        tap(list, 1);
        assertEquals(1, Global.onoffcount);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkBox)).isChecked());
        // Clicking the checkbox itself also selects. The row's Global.savedlist entry, at the same
        // index as the row, gets onofftext "ON".
        row(list, 2).findViewById(R.id.checkBox).performClick();
        assertEquals(2, Global.onoffcount);
        assertEquals("ON", Global.savedlist.get(2).get("onofftext"));
        // A second tap on the same row deselects it: the count drops back to 1 and its entry reads
        // "OFF".
        tap(list, 1);
        assertEquals(1, Global.onoffcount);
        assertEquals("OFF", Global.savedlist.get(1).get("onofftext"));
    }

    @Test
    public void wideScreenShowsExtraColumns() {
        // The qualifiers give an 800dp-wide landscape screen, which shows the provider, accuracy,
        // date and time columns.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        List list = open(R.id.disSavLoc);
        for (int id : new int[]{R.id.provider, R.id.accuracy, R.id.date, R.id.time}) {
            assertEquals(View.VISIBLE, row(list, 1).findViewById(id).getVisibility());
        }
        // Accuracy shows with two decimals and an "m" suffix, here "5.00m" for Home.
        assertEquals("5.00m", ((TextView) row(list, 1).findViewById(R.id.accuracy)).getText().toString());
    }

    @Test
    public void longPressOpensMap() {
        List list = open(R.id.disSavLoc);
        // Registers an app that handles this geo URI, so the map intent resolves; a long press on
        // row 1 opens Home's decimal coordinates.
        addMapApp("geo:12.5,-3.25");
        row(list, 1).performLongClick();
        idle();
        assertEquals("geo:12.5,-3.25", nextStarted(list).getDataString());
    }

    @Test
    public void editOneSelectedPlace() {
        List list = open(R.id.disSavLoc);
        click(list, R.id.editButton);
        // With nothing selected, edit only shows a snackbar and opens no dialog.
        assertEquals(app().getString(R.string.editLocationSelect), snackbar(list));
        tap(list, 2);
        click(list, R.id.editButton);
        // The edit dialog's view is an EditText filled with the selected place's current name.
        EditText name = (EditText) shadowOf(dialog()).getView();
        assertEquals("Work", name.getText().toString());
        name.setText("Office");
        yes();
        // A finished edit clears the selection.
        assertEquals(0, Global.onoffcount);
        assertEquals("Office", ((TextView) row(list, 2).findViewById(R.id.place)).getText().toString());
        leave();
        // The new name is stored in place, and the order and deleted marks are unchanged.
        assertEquals(Arrays.asList("Home|", "Office|", "Old|X"), rows());
    }

    @Test
    public void deleteSavedRowsToDeletedList() {
        List list = open(R.id.disSavLoc);
        click(list, R.id.deleteButton);
        assertEquals(app().getString(R.string.deleteLocationSelect), snackbar(list));
        tap(list, 1);
        click(list, R.id.deleteButton);
        yes();
        // Deleting moves Home out of savedlist, which keeps the header and Work (size 2). Home
        // lands at index 2 of deletedlist because Old already sits at index 1.
        assertEquals(2, Global.savedlist.size());
        assertEquals("Home", Global.deletedlist.get(2).get("place"));
        leave();
        assertEquals(Arrays.asList("Home|X", "Work|", "Old|X"), rows());

        List deleted = open(R.id.disDelLoc);
        assertEquals(app().getString(R.string.titleDeletedLocations), deleted.getTitle().toString());
        // Count 3 is the header, Old and Home.
        assertEquals(3, ((ListView) deleted.findViewById(R.id.listPlaces)).getAdapter().getCount());
    }

    @Test
    public void deleteDeletedRowsForGood() {
        List list = open(R.id.disDelLoc);
        tap(list, 1);
        click(list, R.id.deleteButton);
        // Deleting from the deleted list asks first, with the number of selected rows ("1") in the
        // message.
        assertEquals(app().getString(R.string.deleteAlertNoRestoreMessage, "1"), dialogMessage());
        yes();
        assertEquals(1, Global.deletedlist.size());
        leave();
        // Old has left the database entirely, and only the header remains in deletedlist.
        assertEquals(Arrays.asList("Home|", "Work|"), rows());
    }

    @Test
    public void restoreDeletedRows() {
        List list = open(R.id.disDelLoc);
        click(list, R.id.restoreButton);
        assertEquals(app().getString(R.string.restoreLocationSelect), snackbar(list));
        tap(list, 1);
        click(list, R.id.restoreButton);
        yes();
        // A restored row is appended to savedlist after Home and Work, at index 3, and its deleted
        // mark is cleared.
        assertEquals("Old", Global.savedlist.get(3).get("place"));
        leave();
        assertEquals(Arrays.asList("Home|", "Work|", "Old|"), rows());
    }

    @Test
    public void shareAndMapExactlyOneRow() {
        List list = open(R.id.disSavLoc);
        tap(list, 1);
        // Two rows are now selected; share and map both need exactly one, so each only shows its
        // snackbar.
        tap(list, 2);
        click(list, R.id.shareButton);
        assertEquals(app().getString(R.string.shareLocationSelect), snackbar(list));
        click(list, R.id.mapButton);
        assertEquals(app().getString(R.string.mapLocationSelect), snackbar(list));

        // A second tap on row 2 deselects Work, leaving Home as the single selection.
        tap(list, 2);
        click(list, R.id.shareButton);
        // Degree-minute-second form: 12.5 gives 12° 30' 0" N, and -3.25 gives 0.25 × 60 = 15', so
        // 3° 15' 0" W, with the sign turned into the hemisphere letter.
        assertEquals(app().getString(R.string.shareMessage, "Home", "5.00m", "12° 30' 0\" N", "3° 15' 0\" W",
                "\n<http://maps.google.com/?q=", "12.5", "-3.25"), nextStarted(list).getStringExtra(Intent.EXTRA_TEXT));
        // A completed share clears the selection, so the next tap on row 2 selects Work alone.
        assertEquals(0, Global.onoffcount);

        addMapApp("geo:40.7128,-74.006");
        tap(list, 2);
        click(list, R.id.mapButton);
        assertEquals("geo:40.7128,-74.006", nextStarted(list).getDataString());
        assertEquals(0, Global.onoffcount);
    }

    @Test
    public void selectAndDeselectAllWithButtonsAndMenu() {
        List list = open(R.id.disSavLoc);
        click(list, R.id.selectAllButton);
        assertEquals(2, Global.onoffcount);
        assertEquals(View.GONE, list.findViewById(R.id.selectAllButton).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.deselectAllButton).getVisibility());
        assertEquals(app().getString(R.string.allSelected, "2"), snackbar(list));
        click(list, R.id.deselectAllButton);
        assertEquals(0, Global.onoffcount);
        assertEquals(View.VISIBLE, list.findViewById(R.id.selectAllButton).getVisibility());
        menu(list, R.id.selectAll);
        assertEquals(2, Global.onoffcount);
        menu(list, R.id.deselectAll);
        assertEquals(0, Global.onoffcount);
    }

    @Test
    public void menuItemsFollowTheList() {
        // PopupMenu supplies a real Menu to inflate into, and the callbacks are called directly so
        // the menu can be inspected.
        android.view.Menu menu = new android.widget.PopupMenu(main, main.getWindow().getDecorView()).getMenu();
        List saved = open(R.id.disSavLoc);
        saved.onCreateOptionsMenu(menu);
        saved.onPrepareOptionsMenu(menu);
        // The item for the list already shown is hidden, while the one switching to the other list
        // stays visible.
        assertFalse(menu.findItem(R.id.disSavLoc).isVisible());
        assertTrue(menu.findItem(R.id.disDelLoc).isVisible());
        // Visibility is decided from Global.listCall each time the menu is prepared: the import
        // list hides mail and export and shows import.
        Global.listCall = "ImportLocations";
        saved.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.email).isVisible());
        assertFalse(menu.findItem(R.id.exportFile).isVisible());
        assertTrue(menu.findItem(R.id.importFile).isVisible());
    }

    @Test
    public void mailListAsTextAndAttachment() throws Exception {
        List list = open(R.id.disSavLoc);
        menu(list, R.id.email);
        // The email item starts a chooser; the mail intent inside it carries the subject and the
        // text held in Global.mailsavedlist.
        Intent text = nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("List of Saved Locations", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Global.mailsavedlist, text.getStringExtra(Intent.EXTRA_TEXT));
        // The mail body separates fields with " | ".
        assertTrue(Global.mailsavedlist.contains("\nHome | 12.5 | -3.25 | gps | 5.00m"));

        menu(list, R.id.emailAttach);
        Intent attach = nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT);
        // The attachment goes out as a content Uri from the app's FileProvider authority; the file
        // sits under files/textfiles, named by the Uri's last path segment.
        Uri uri = attach.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.norlarix.getgeocoordinates.fileprovider", uri.getAuthority());
        File file = new File(new File(list.getFilesDir(), "textfiles"), uri.getLastPathSegment());
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The attachment is tab-separated and starts with a header line.
        assertTrue(written.startsWith("Place\tLatitude\tLongitude"));
        assertTrue(written.contains("\nWork\t40.7128\t-74.006\tgps\t5.00m"));
    }

    @Test
    public void exportToChosenDocumentOrExternalStorage() throws Exception {
        List list = open(R.id.disSavLoc);
        menu(list, R.id.exportFile);
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        // the screen is built anew, as on a rotation, while the picker is open
        list = controller.recreate().get();
        File chosen = new File(list.getCacheDir(), "export.txt");
        // The document result goes to the recreated List, and the file receives exactly
        // Global.mailsavedlistAttach.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();
        assertEquals(Global.mailsavedlistAttach, new String(Files.readAllBytes(chosen.toPath()), StandardCharsets.UTF_8));
        assertEquals(app().getString(R.string.fileExportSuccess), snackbar(list));

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(list, R.id.exportFile);
        pick = shadowOf(list).getNextStartedActivityForResult();
        // The parent folders of this path do not exist, so writing it fails. With the storage
        // permission granted but storage not mounted, the export shows a failure toast and the
        // card-error dialog.
        File unwritable = new File(list.getCacheDir(), "missing/folder/export.txt");
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unwritable)));
        idle();
        assertEquals(app().getString(R.string.fileExportFailure), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.fileExportFailureCardError), dialogMessage());

        // Once external storage reports mounted, the same failed write falls back to one file in
        // "Location Geo Coordinates" under the external storage directory, with the same content.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        menu(list, R.id.exportFile);
        pick = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unwritable)));
        idle();
        File[] fallback = new File(android.os.Environment.getExternalStorageDirectory(), "Location Geo Coordinates").listFiles();
        assertEquals(1, fallback.length);
        assertEquals(Global.mailsavedlistAttach, new String(Files.readAllBytes(fallback[0].toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Confirms the import prompt, writes content to a file, returns that file from the
     * open-document picker and gives back the saved list that started the import.
     */
    private List importFile(String content) throws Exception {
        List list = open(R.id.disSavLoc);
        menu(list, R.id.importFile);
        assertEquals(app().getString(R.string.importMessage), dialogMessage());
        yes();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        File chosen = new File(list.getCacheDir(), "import.txt");
        Files.write(chosen.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();
        return list;
    }

    @Test
    public void importSelectedRowsIntoSavedList() throws Exception {
        // The lines are a header, a full tab-separated row, a pipe-separated row, a row whose
        // latitude is not a number, and a row with an empty name.
        List list = importFile("Place\tLatitude\tLongitude\n"
                + "Lake\t46.5\t6.6\tgps\t3.00\t02-12-2026\t08:00:00\n"
                + "Peak|45.83|6.86\n"
                + "Nowhere\tnorth\t6.6\n"
                + "\t1.25\t2.5\n");
        assertEquals("ImportLocations", Global.listCall);
        // Four entries: index 1 Lake, index 2 Peak, whose pipe fields are accepted, and index 3
        // the nameless row stored as "dummy". The "north" row has no entry.
        assertEquals(4, Global.importlist.size());
        assertEquals("dummy", Global.importlist.get(3).get("place"));
        assertEquals("Peak", Global.importlist.get(2).get("place"));
        assertEquals("45.83", Global.importlist.get(2).get("latitude"));
        // The import shows its entries in a new List started from the saved list.
        List imported = start(nextStarted(list));
        assertEquals(app().getString(R.string.titleImportLocations), imported.getTitle().toString());
        assertEquals(app().getString(R.string.fileImportSuccess), dialogMessage());

        click(imported, R.id.importButton);
        assertEquals(app().getString(R.string.importLocationSelect), snackbar(imported));
        tap(imported, 1);
        tap(imported, 2);
        click(imported, R.id.importButton);
        yes();
        leave();
        // Only the ticked Lake and Peak are appended after the existing rows; the unticked "dummy"
        // entry is not saved.
        assertEquals(Arrays.asList("Home|", "Work|", "Old|X", "Lake|", "Peak|"), rows());
    }

    @Test
    public void importWithoutRecordsSaysSo() throws Exception {
        // No line yields a record, so the no-records dialog is shown instead of opening an import
        // list.
        List list = importFile("Place|Latitude|Longitude\nnothing here\n");
        assertEquals(app().getString(R.string.fileImportNoRecords), dialogMessage());
        // The negative button finishes this List and sets listCall back to "SavedLocations".
        dialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(list.isFinishing());
        assertEquals("SavedLocations", Global.listCall);
    }

    @Test
    public void switchListsAndGoUp() {
        List list = open(R.id.disSavLoc);
        tap(list, 1);
        click(list, R.id.deleteButton);
        yes();
        // After Home's deletion Work is row 1, so this tap selects Work.
        tap(list, 1);
        menu(list, R.id.disDelLoc);
        assertEquals("DeletedLocations", Global.listCall);
        // rows() already shows Home as deleted without leave(), so switching lists has stored the
        // change.
        assertEquals(Arrays.asList("Home|X", "Work|", "Old|X"), rows());
        // the selected saved row is not shown here, so nothing is selected
        assertEquals(0, Global.onoffcount);

        List deleted = controller.get();
        // Nothing is selected on the deleted list, so map only shows its snackbar.
        click(deleted, R.id.mapButton);
        assertEquals(app().getString(R.string.mapLocationSelect), snackbar(deleted));
        menu(deleted, R.id.disSavLoc);
        // Back on the saved list the count is 1 again, because Work's selection is kept in its
        // savedlist entry.
        assertEquals(1, Global.onoffcount);
        // The Up item is handled (true), and the declared parent of List is Main.
        assertTrue(deleted.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Main.class.getName(), androidx.core.app.NavUtils.getParentActivityName(deleted));
    }
}
