/*
 * Drives the fragment for adding an event through Robolectric against a local SchoolServer, logged
 * in as a saved user whose key is a token issued by that server. setUp attaches the fragment to a
 * bare AppCompatActivity, waits for the first spinner to fill and clicks the filter and
 * student-list toggles. The spinners form a chain of faculty, level, an optional course, class and
 * section. Each choice goes through choose, which waits until loading_layout is gone before the
 * students are read. settle and await bring background work to completion by idling the main
 * looper in 100 ms steps and polling a condition until a 60 s deadline.
 */
package com.solvonix.kvc.view.addeventandactivitiy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.solvonix.kvc.R;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import net.yazeed44.imagepicker.util.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * The "Add Event & Activities" screen against the school server stand-in, logged in as the head
 * of institute whose menu has the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEventsAndActivitiesFragmentTest {

    /**
     * Started in setUp and stopped in tearDown; some tests also stop it early so that requests
     * fail.
     */
    private SchoolServer server;
    private AppCompatActivity activity;
    private AddEventsAndActivitiesFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = new SchoolServer().start();
        JsonObject principal = server.userByEmail("principal@example.com");
        // Saved as the active user with a token from server.issueToken, so the fragment's requests
        // are tied to that server-side account.
        new User("principal@example.com", "premium", true, server.issueToken(principal), "Hari Adhikari",
                "", "", "", 3, 103, "", "", "", "", "", "", "", true).save();

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new AddEventsAndActivitiesFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        // Waits until the faculty spinner's adapter holds 3 items, which shows the first server
        // reply has been bound.
        await("the faculties", () -> spinner(R.id.spinner1).getAdapter().getCount() == 3);
        view(R.id.expand_filter).performClick();
        view(R.id.expand_studentlist).performClick();
        // Lets both toggle clicks take effect before any test starts choosing.
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addsAnEventForPickedStudentsWithCompressedPictures() throws Exception {
        choose(R.id.spinner1, "Science");
        choose(R.id.spinner2, "Grade 11");
        choose(R.id.spinner3, "XI Science");
        choose(R.id.spinner4, "Section A");
        // Choosing Section A narrows the list to two students.
        assertEquals(listOf("Anita Karki", "Bikash Thapa"), students());
        // The checkbox of the row at position 1 is clicked, so only that student is sent, and the
        // server records its id as the single entry of students.
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected_student)).performClick();

        view(R.id.date_ad).performClick();
        settle();
        // The date picker is found by its tag on getFragmentManager, not on the support fragment
        // manager.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument is zero-based, so index 2 appears as month 03 in the date field.
        picker.onDayOfMonthSelected(2026, 2, 5);
        // Pressing the picker's OK button is what writes the chosen date into date_ad.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        settle();
        assertEquals("2026-03-05", text(R.id.date_ad));
        ((EditText) view(R.id.title)).setText("Science fair");
        ((EditText) view(R.id.description)).setText("Projects of grade 11 in the hall.");

        // Two solid-colour 900 by 600 PNG files go through the picker flow.
        pickPictures(picture("fair1.png", Color.RED), picture("fair2.png", Color.BLUE));
        assertEquals(2, ((RecyclerView) view(R.id.recycler_view_image)).getAdapter().getItemCount());

        view(R.id.submit).performClick();
        // The success dialog's text reports the counts that were sent, 1 student and 2 pictures
        // here.
        MaterialDialog reply = awaitDialog("success");
        assertTrue(reply.getContentView().getText().toString().contains("1 student(s) with 2 picture(s)"));

        // Reads the events the server recorded.
        List<JsonObject> events = server.state("events", ArrayList::new);
        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        assertEquals("2026-03-05", event.get("date").getAsString());
        assertEquals("Science fair", event.get("title").getAsString());
        // students is a JSON array of the selected ids as strings.
        assertEquals("[\"502\"]", event.get("students").toString());
        // class_filter carries the id of the chosen section.
        assertEquals("s11a", event.getAsJsonObject("class_filter").get("section_id").getAsString());
        assertEquals("fair1.png", event.getAsJsonArray("images").get(0).getAsJsonObject().get("file_name").getAsString());
        // A compressed copy of each picture is written under luban in the cache directory, and the
        // second one is checked here.
        assertTrue(new File(activity.getCacheDir(), "luban/fair2.png").isFile());

        // Confirming the success dialog leaves no fragment in the content container.
        reply.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void changingTheFacultyResetsLevelClassAndStudents() {
        choose(R.id.spinner1, "Science");
        choose(R.id.spinner2, "Grade 11");
        choose(R.id.spinner3, "XI Science");
        choose(R.id.spinner4, "Section B");
        assertEquals(listOf("Chandra Rai"), students());

        // Changing the faculty puts the level spinner back on its hint row at position 0 and
        // reloads the spinners that depend on it.
        choose(R.id.spinner1, "Management");
        assertEquals(0, spinner(R.id.spinner2).getSelectedItemPosition());
        // Position 1 is the first real item after the hint.
        assertEquals("Grade 12", ((com.solvonix.kvc.model.eventhelper.Level) spinner(R.id.spinner2).getItemAtPosition(1)).getName());
        // The class spinner then holds only the hint and a "Check Internet" row, with no classes.
        assertEquals(2, spinner(R.id.spinner3).getCount());
        assertEquals("Check Internet", spinner(R.id.spinner3).getItemAtPosition(1));
        // With only a faculty chosen, students are listed for that whole faculty.
        assertEquals(listOf("Eshan Shrestha", "Fulmaya Tamang"), students());

        // A level with courses shows the course spinner, whose classes then fill the class spinner.
        choose(R.id.spinner1, "Science");
        // Choosing a level that has courses makes courses_spinner visible.
        choose(R.id.spinner2, "Bachelor");
        assertEquals(View.VISIBLE, view(R.id.courses_spinner).getVisibility());
        choose(R.id.courses_spinner, "B.Sc.");
        choose(R.id.spinner3, "First Year");
        assertEquals(listOf("Deepa Gurung"), students());

        // A section of a course's class, a course without classes and a level with neither
        // classes nor courses each narrow the students to their own.
        choose(R.id.spinner4, "Day");
        // The Day section has no students, so the list is empty.
        assertEquals(listOf(), students());
        choose(R.id.courses_spinner, "BIT");
        assertEquals(listOf("Hari Bista"), students());
        // A level with neither classes nor courses lists its own students as soon as it is chosen.
        choose(R.id.spinner2, "Diploma");
        assertEquals(listOf("Gita Magar"), students());
    }

    @Test
    public void withOnlyStorageGrantedTheAttachmentAsksForTheCamera() {
        view(R.id.expand_attachment).performClick();
        // Only storage is granted, and the camera permission is still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        view(R.id.attachement).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the permission request as a started activity, and it asks for both
        // permissions, including the storage one already granted.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // The camera is then refused: the picker stays closed.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent(started).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // The results array answers the two requested names in order, granted then denied, and
        // after it no picker activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenListsNoStudentsAndKeepsTheCachedChoices() {
        // Captures the choice data that Util cached during setUp; the token is then revoked so
        // that later requests are refused.
        String cached = Util.getEventAndActivitiesData();
        server.revokeToken(Util.getCurrentActiveUser().getKey());
        choose(R.id.spinner1, "Science");
        // With the refused token the student request shows an empty list.
        assertEquals(listOf(), students());

        // A fresh fragment asks for the choices again and gets an "Oops!!" dialog, while the
        // cached data stays as it was.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AddEventsAndActivitiesFragment()).commit();
        awaitDialog("Oops!!");
        assertEquals(cached, Util.getEventAndActivitiesData());
    }

    @Test
    public void emptyDateTitleOrDescriptionIsRefusedBeforeSending() {
        // Each click marks one empty field, moving on in the order date, title, description as
        // earlier fields are filled.
        view(R.id.submit).performClick();
        assertEquals("Please select valid date", ((EditText) view(R.id.date_ad)).getError().toString());

        ((EditText) view(R.id.date_ad)).setText("2026-03-05");
        ((EditText) view(R.id.title)).setText("   ");
        view(R.id.submit).performClick();
        // A filled date clears its earlier error, and a title made only of spaces is refused like
        // an empty one.
        assertNull(((EditText) view(R.id.date_ad)).getError());
        assertEquals("Title must not be null", ((EditText) view(R.id.title)).getError().toString());

        ((EditText) view(R.id.title)).setText("Sports day");
        view(R.id.submit).performClick();
        assertEquals("Description must not be null", ((EditText) view(R.id.description)).getError().toString());

        // After settling, no event has reached the server and no dialog is showing.
        settle();
        assertTrue(((List<?>) server.state("events", ArrayList::new)).isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void aFailedSendSaysSomethingWentWrong() {
        ((EditText) view(R.id.date_ad)).setText("2026-03-05");
        ((EditText) view(R.id.title)).setText("Sports day");
        ((EditText) view(R.id.description)).setText("On the school ground.");
        // Stopping the server before submitting makes the send fail.
        server.stop();

        view(R.id.submit).performClick();
        MaterialDialog dialog = awaitDialog("Oops!!");
        assertEquals("Something went wrong.", dialog.getContentView().getText().toString());
        // After a failed send the fragment stays in place.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    // ---- helpers ----

    private View view(int id) {
        // Every lookup goes through the fragment's root view, so the fragment must already be laid
        // out, as setUp ensures.
        return fragment.getView().findViewById(id);
    }

    private MaterialSpinner spinner(int id) {
        return (MaterialSpinner) view(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Picks the item shown as name, as a user does, and waits for the students it leads to. */
    private void choose(int spinnerId, String name) {
        MaterialSpinner spinner = spinner(spinnerId);
        // Starts at 1 to skip the hint row at position 0, and matches the text the adapter renders
        // in R.id.textView, so names are compared as they are displayed.
        for (int i = 1; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (name.equals(((TextView) row.findViewById(R.id.textView)).getText().toString())) {
                // Selecting and settling lets the spinner's listener react, and the wait below
                // covers any request it starts.
                spinner.setSelection(i);
                settle();
                // loading_layout turning GONE marks the end of loading, after which the lists can
                // be read.
                await("the students", () -> view(R.id.loading_layout).getVisibility() == View.GONE);
                return;
            }
        }
        // Fails the test when no row shows that name.
        fail("no " + name + " in the spinner");
    }

    private List<String> students() {
        // Settles first so the adapter's latest data is bound before rows are read.
        settle();
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this works only while every row fits on screen.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(((TextView) holder.itemView.findViewById(R.id.student_name)).getText().toString());
        }
        return names;
    }

    /**
     * With no names it returns an empty list, which the tests use when no student is expected.
     */
    private static List<String> listOf(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    private File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Each file goes into the app's files directory under the given name, which the server
        // later reports as file_name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the picker from the attachment icon and answers its request as the system's picker. */
    private void pickPictures(File... files) {
        view(R.id.expand_attachment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        view(R.id.attachement).performClick();
        // The attachment click starts the library's PickerActivity; the test builds that activity
        // from the intent and then answers the request the activity starts in turn.
        Intent started = shadowOf(activity).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started).setup().get();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        // ClipData is created from the first file and the rest are added as items, so at least one
        // file must be passed.
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Returns the clip to the picker with RESULT_OK, and settling then lets the fragment's
        // image list update.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, result);
        settle();
    }

    private MaterialDialog awaitDialog(String title) {
        // Only a showing MaterialDialog with exactly this title counts, so an earlier dialog with
        // another title does not end the wait.
        await("the " + title + " dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof MaterialDialog && dialog.isShowing()
                    && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString());
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(String what, BooleanSupplier condition) {
        // Settles and checks the condition every 20 ms and fails after 60 s; an interrupt is
        // rethrown as AssertionError, so callers declare no checked exception.
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
