/*
 * Logs in through LoginHttpService directly, downloads the menus and builds NavHomeActivity, then
 * walks the member pages by tapping drawer rows by label. Each test checks the shown fragment, its
 * WebView's last URL and what the local SchoolServer keeps. The fields tie it together: server is
 * made anew for each test, and each call to home replaces activity and key. The page, open and
 * current helpers read those fields, so home must come first. Pickers and permission screens are
 * answered by handing results back through ShadowActivity. MediaProvider answers the path and name
 * queries for the authorities a test registers. settle moves the main looper ahead by 50 ms, and
 * await repeats it until a condition holds or ten seconds pass.
 */
package com.solvonix.kvc.view.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solvonix.kvc.R;
import com.solvonix.kvc.api.ApiClient;
import com.solvonix.kvc.model.LoginFailure;
import com.solvonix.kvc.model.LoginStatusListener;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.MenuHttpListener;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.drawer.NavHomeActivity;
import com.solvonix.kvc.view.fee.FeeFragment;
import com.solvonix.kvc.view.fee.FeeHistoryFragment;
import com.solvonix.kvc.view.fee.PaymentSelectionFragment;
import com.velvivan.imepaysdk.presentation.view.activity.IMEPayActivity;
import com.solvonix.kvc.view.hoi.HOIFragment;
import com.solvonix.kvc.view.home.WebViewFragment;
import com.solvonix.kvc.view.http.LoginHttpService;
import com.solvonix.kvc.view.qrdecoder.ScannerActivity;
import com.solvonix.kvc.view.remarks.RemarksFragment;
import com.solvonix.kvc.view.tab.TabViewFragment;
import com.solvonix.kvc.view.uploadfile.CreateFolderFragment;
import com.solvonix.kvc.view.uploadfile.UploadFileFragment;

import net.yazeed44.imagepicker.util.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import schoolserver.FileEndpoints;
import schoolserver.SchoolServer;

/** The member pages, opened from the drawer of a logged-in user, against the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class MemberScreensTest {

    private SchoolServer server;
    /**
     * The home activity under test; home replaces it, and the rotation test replaces it after
     * recreate, so later lookups go to the live instance.
     */
    private NavHomeActivity activity;
    /**
     * The active user's token after the latest home; page URLs carry it as the token parameter,
     * and revokeToken uses it to make the server refuse.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        server = new SchoolServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuPagesOpenWithTheTokenAndTestHomeShowsTheTabs() throws Exception {
        home("student@example.com", "student123");
        // The first page after login is the "home" user page, loaded with the token in the query.
        assertEquals(page("home"), loadedUrl(current()));

        open("Notice");
        assertEquals(page("notice"), loadedUrl(current()));
        // get fetches the same URL with a plain connection, so the content is checked on the
        // server's answer, not through the WebView.
        assertTrue(get(page("notice")).contains("notice for Sita Sharma"));
        open("Academics");
        // Calendar is found as a sub-menu row after Academics is tapped; open clicks such rows
        // through subMenLayout.
        open("Calendar");
        assertEquals(page("calendar"), loadedUrl(current()));

        open("TestHome");
        TabViewFragment tabs = (TabViewFragment) current();
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabLayout);
        // instantiateItem asks the pager adapter for the fragment at a position, so each tab
        // page's WebView URL can be read without swiping.
        assertEquals(3, tabLayout.getTabCount());
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        assertEquals("QR Code", tabLayout.getTabAt(0).getText().toString());
        assertEquals(page("qr-code"), loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, 0)));
        assertEquals(page("notice"), loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, 1)));
    }

    @Test
    public void testHomeWithoutANoticeMenuStillShowsTheQrCodeTab() throws Exception {
        // Removes the entry at index 2 of the "2" list in the seed's menus before logging in, so
        // the downloaded menus lack it; the first tab must still load the qr-code page.
        server.seed("seed.json").getAsJsonObject("menus").getAsJsonArray("2").remove(2);
        home("student@example.com", "student123");
        open("TestHome");
        ViewPager pager = current().getView().findViewById(R.id.viewpager);
        assertEquals(page("qr-code"), loadedUrl((Fragment) pager.getAdapter().instantiateItem(pager, 0)));
    }

    @Test
    public void myFilesCreateFoldersAndUploadFilesIntoThem() throws Exception {
        home("student@example.com", "student123");
        open("My Files");
        open("Upload Files");
        // The last child of this list is the add-folder row that createFolder taps, so a single
        // folder makes the count 2.
        RecyclerView folders = current().getView().findViewById(R.id.createFolderRecyclerView);
        createFolder(folders, "Homework");
        await(() -> folders.getAdapter().getItemCount() == 2);
        settle();
        // The new folder is row 0, above the add row.
        assertEquals("Homework", ((TextView) folders.getChildAt(0).findViewById(R.id.folderNameTextview)).getText().toString());
        // A second folder with the same name is refused in an "Oops!" dialog and is not added.
        createFolder(folders, "Homework");
        assertEquals("A folder named Homework already exists.", dialogContent("Oops!"));

        folders.getChildAt(0).performClick();
        settle();
        assertTrue(current() instanceof UploadFileFragment);
        RecyclerView files = current().getView().findViewById(R.id.uploadFilesRecyclerView);

        // an image through the "Image file" option, read from the media store
        File photo = picture("photo.png");
        // Registers MediaProvider for the "media" authority; path is set to the written PNG, which
        // is the path the query hands back for the image uri.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.path = photo.getPath();
        // Option 0 is "Image file"; the uri's numeric id never matters, since MediaProvider
        // answers any uri with the same path.
        pickFile(files, 0, Uri.parse("content://media/external/images/media/7"));
        assertEquals("photo.png has been uploaded successfully.", dialogContent("Success!"));
        settle();
        assertEquals("photo.png", ((TextView) files.getChildAt(0).findViewById(R.id.folderNameTextview)).getText().toString());
        // FileEndpoints.folders gives the server's folders for this user; the first is the one
        // just created, and its files list grows with each upload below.
        JsonObject stored = FileEndpoints.folders(server, server.userFor(key)).get(0);
        assertEquals("photo.png", stored.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());

        // "Other" through the system's documents picker: a Downloads uri holds only the file's id
        File timetable = new File(RuntimeEnvironment.getApplication().getFilesDir(), "timetable.pdf");
        Files.write(timetable.toPath(), "Sunday: Maths, Nepali, Science".getBytes("UTF-8"));
        // The same provider class is registered for the Downloads documents authority. The bytes
        // are also registered as an input stream for the document uri, so reading through the
        // resolver works too.
        Robolectric.setupContentProvider(MediaProvider.class, "com.android.providers.downloads.documents");
        MediaProvider.path = timetable.getPath();
        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/31");
        shadowOf(activity.getContentResolver()).registerInputStream(download,
                new ByteArrayInputStream(Files.readAllBytes(timetable.toPath())));
        pickFile(files, 1, download);
        assertEquals("timetable.pdf has been uploaded successfully.", dialogContent("Success!"));
        settle();
        assertEquals("timetable.pdf", ((TextView) files.getChildAt(1).findViewById(R.id.folderNameTextview)).getText().toString());
        JsonObject sent = stored.getAsJsonArray("files").get(1).getAsJsonObject();
        assertEquals("timetable.pdf", sent.get("file_name").getAsString());
        assertEquals(timetable.length(), sent.get("size").getAsLong());

        // "Image file" from a photo app: the media query finds no file path for its uri
        Uri photoApp = Uri.parse("content://com.example.photos/picnic.png");
        shadowOf(activity.getContentResolver()).registerInputStream(photoApp,
                new ByteArrayInputStream(Files.readAllBytes(picture("picnic.png").toPath())));
        pickFile(files, 0, photoApp);
        assertEquals("picnic.png has been uploaded successfully.", dialogContent("Success!"));
        settle();
        assertEquals("picnic.png", stored.getAsJsonArray("files").get(2).getAsJsonObject().get("file_name").getAsString());

        // "Other" with a name that has no extension sends nothing
        pickFile(files, 1, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "README")));
        assertEquals("Please upload image file from \"Image file\" option.", dialogContent("Oops!"));

        // a refused upload shows its message
        server.revokeToken(key);
        pickFile(files, 1, Uri.fromFile(picture("notes.txt")));
        assertEquals("File cannot be uploaded.", dialogContent("Oops!"));
        assertEquals(3, stored.getAsJsonArray("files").size());
    }

    @Test
    public void myFilesOfAnAccountThatLogsInAfterAnotherLoggedOut() throws Exception {
        home("student@example.com", "student123");
        // Log out finishes the activity; waiting for that lets the second login start from a
        // logged-out state.
        open("Log Out");
        await(() -> activity.isFinishing());
        // The second home gives a new key and a new activity, now for the other account.
        home("principal@example.com", "principal123");
        open("My Files");
        open("Upload Files");
        RecyclerView folders = current().getView().findViewById(R.id.createFolderRecyclerView);
        createFolder(folders, "Staff Notices");
        await(() -> folders.getAdapter().getItemCount() == 2);
        settle();
        folders.getChildAt(0).performClick();
        settle();
        pickFile(current().getView().findViewById(R.id.uploadFilesRecyclerView), 1, Uri.fromFile(picture("notice.txt")));
        assertEquals("notice.txt has been uploaded successfully.", dialogContent("Success!"));

        // The folder and its file are stored under the second account's record, found by its
        // email.
        JsonObject folder = FileEndpoints.folders(server, server.userByEmail("principal@example.com")).get(0);
        assertEquals("Staff Notices", folder.get("title").getAsString());
        assertEquals("notice.txt", folder.getAsJsonArray("files").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    @Test
    public void remarksPageAndSendingARemarkWithAFile() throws Exception {
        home("parent@example.com", "parent123");
        open("My Child");
        open("Remarks");
        assertTrue(current() instanceof RemarksFragment);
        WebView page = current().getView().findViewById(R.id.remarks_web_view);
        assertEquals(page("remarks"), shadowOf(page).getLastLoadedUrl());

        // The button opens an AlertDialog with title and remark fields; its positive button then
        // starts a GET_CONTENT chooser for the attachment.
        current().getView().findViewById(R.id.send_remark_fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remarkTitleEditText)).setText("Absent");
        ((EditText) dialog.findViewById(R.id.remarkEditText)).setText("Sita was ill on Sunday.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // picked through the system's documents picker: named as the content resolver names it
        File note = picture("note.png");
        // The media documents authority; the uri's last segment "image%3A12" is an encoded
        // document id, and MediaProvider answers it with the note's path and name.
        Robolectric.setupContentProvider(MediaProvider.class, "com.android.providers.media.documents");
        MediaProvider.path = note.getPath();
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        shadowOf(activity.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream(Files.readAllBytes(note.toPath())));
        // Hands the chooser's result back as the system would, with the document uri as the data;
        // the remark is then sent with the file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));

        assertEquals("Your remark with note.png has been sent.", dialogContent("Success!"));
        JsonObject remark = FileEndpoints.remarks(server).get(0);
        assertEquals("Absent", remark.get("title").getAsString());
        assertEquals("note.png", remark.get("file_name").getAsString());
        assertTrue(get(page("remarks")).contains("Absent: Sita was ill on Sunday. (note.png)"));
    }

    @Test
    public void headOfInstituteMessagesAboutAndPostingWithPictures() throws Exception {
        home("principal@example.com", "principal123");
        open("Head of Institute");
        HOIFragment hoi = (HOIFragment) current();
        settle();
        WebView messages = hoi.getView().findViewById(R.id.message_web_view);
        // The messages tab loads the message list with the principal's token.
        assertEquals(server.baseUrl() + "hoi-message-list?token=" + key, shadowOf(messages).getLastLoadedUrl());
        ((TabLayout) hoi.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        WebView about = hoi.getView().findViewById(R.id.hoi_about_web_view);
        assertEquals(server.baseUrl() + "about-hoi?token=" + key, shadowOf(about).getLastLoadedUrl());
        assertTrue(get(shadowOf(about).getLastLoadedUrl()).contains("Hari Adhikari"));
        ((TabLayout) hoi.getView().findViewById(R.id.tabLayout)).getTabAt(0).select();

        View postButton = hoi.getView().findViewById(R.id.post_fab);
        assertEquals(View.VISIBLE, postButton.getVisibility());
        postButton.performClick();
        settle();
        // The post form is a DialogFragment kept under the tag "post"; its view holds the title,
        // attachment and button controls.
        DialogFragment post = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("post");
        View form = post.getView();

        // the permissions are asked first; a refusal opens no picker
        form.findViewById(R.id.attachement).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both permissions are asked in one request, camera first; joining the arrays compares the
        // order as well as the names.
        assertEquals(String.join(",", perms), String.join(",", request.requestedPermissions));
        // A refusal starts nothing, so no picker is waiting.
        answerPermissions(perms, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // allowed on the system's screen: one picker opens
        form.findViewById(R.id.attachement).performClick();
        // Granting in the shadow application and answering granted both make the app's permission
        // checks pass; exactly one PickerActivity start is expected, no second one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        answerPermissions(perms, PackageManager.PERMISSION_GRANTED);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // PickerActivity starts its own chooser; handing one picked file uri back to it adds a
        // single image to the form's list.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(Uri.fromFile(picture("assembly.png")));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, picked);
        RecyclerView images = form.findViewById(R.id.recycler_view_image);
        assertEquals(1, images.getAdapter().getItemCount());

        EditText title = form.findViewById(R.id.post_title);
        // An empty title sets "No title" as the field error; the server's hoi-messages state,
        // created empty if absent, stays empty.
        form.findViewById(R.id.post_btn).performClick();
        assertEquals("No title", title.getError().toString());
        settle();
        assertTrue(server.<List<JsonObject>>state("hoi-messages", ArrayList::new).isEmpty());

        title.setText("Assembly on Friday");
        form.findViewById(R.id.post_btn).performClick();
        // awaitDialog polls until a MaterialDialog titled "success" shows; the server stored one
        // image with the message.
        MaterialDialog reply = awaitDialog("success");
        assertEquals("Your message has been posted with 1 picture(s).", reply.getContentView().getText().toString());
        assertEquals(1, server.<List<JsonObject>>state("hoi-messages", ArrayList::new).get(0).getAsJsonArray("images").size());
        assertTrue(get(server.baseUrl() + "hoi-message-list?token=" + key).contains("Assembly on Friday"));
        // Confirming the reply reloads the message list in the same WebView whose URL was checked
        // before posting.
        reply.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertEquals(server.baseUrl() + "hoi-message-list?token=" + key, shadowOf(messages).getLastLoadedUrl());
    }

    @Test
    public void headOfInstituteAfterAnotherAccountAFullscreenVideoARotationACancelAndARefusal() throws Exception {
        home("parent@example.com", "parent123");
        // Two accounts are logged in one after the other; the second is the active one, and the
        // first one's activity is then replaced.
        home("principal@example.com", "principal123");
        // A controller is kept so the activity can be recreated later, as a rotation would do.
        ActivityController<NavHomeActivity> controller = Robolectric.buildActivity(NavHomeActivity.class).setup();
        activity = controller.get();
        settle();
        open("Head of Institute");
        settle();
        // the active account's button, not the first saved one's, hides while a video fills the screen
        View postButton = current().getView().findViewById(R.id.post_fab);
        WebChromeClient video = shadowOf((WebView) current().getView().findViewById(R.id.message_web_view)).getWebChromeClient();
        // onShowCustomView is what a WebView calls when a video goes full screen; the empty
        // callback is the custom view's hide callback.
        video.onShowCustomView(new View(activity), () -> { });
        assertEquals(View.INVISIBLE, postButton.getVisibility());
        video.onHideCustomView();
        assertEquals(View.VISIBLE, postButton.getVisibility());

        // the post dialog the system rebuilt after a rotation still posts
        postButton.performClick();
        settle();
        // recreate rebuilds the activity and restores the post dialog; the field is refreshed so
        // postForm finds the dialog in the new fragment manager.
        controller.recreate();
        activity = controller.get();
        settle();
        postForm("Assembly on Friday").findViewById(R.id.post_btn).performClick();
        assertEquals("Your message has been posted with 0 picture(s).", dialogContent("success"));

        // cancelled while it is sent: the reply still shows
        open("Head of Institute");
        current().getView().findViewById(R.id.post_fab).performClick();
        settle();
        View form = postForm("Sports day");
        form.findViewById(R.id.post_btn).performClick();
        // Cancels the latest dialog while the post is sent, then closes the form; the server's
        // reply must still appear.
        ShadowDialog.getLatestDialog().cancel();
        form.findViewById(R.id.cancel_btn).performClick();
        assertEquals("Your message has been posted with 0 picture(s).", dialogContent("success"));

        // refused by the server: the error shows and the form stays
        server.revokeToken(key);
        current().getView().findViewById(R.id.post_fab).performClick();
        settle();
        postForm("Holiday").findViewById(R.id.post_btn).performClick();
        assertEquals("Something went wrong.", dialogContent("Oops!!"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("post").isAdded());
        assertEquals(2, server.<List<JsonObject>>state("hoi-messages", ArrayList::new).size());
    }

    /** The open post dialog's form, with the title typed in. */
    private View postForm(String title) {
        // Finds the dialog by its "post" tag.
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("post")).getView();
        ((EditText) form.findViewById(R.id.post_title)).setText(title);
        return form;
    }

    @Test
    public void readQrAsksForTheCameraAndAScannedCodeOpensItsPublicPage() throws Exception {
        home("student@example.com", "student123");
        open("Read QR");
        // Read QR asks for the camera first; the permission screen it starts is consumed here, so
        // later checks see only starts after the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        // The denial is passed straight to the activity's permission callback, which shows a toast
        // and starts no scanner.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Request permission denied for camera.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the camera granted up front, the second Read QR starts ScannerActivity without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open("Notice");
        open("Read QR");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), started.getComponent().getClassName());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started).setup().get();
        // Robolectric's camera gives no frames: hand over the result as the camera would.
        scanner.handleResult(new Result("103", null, null, BarcodeFormat.QR_CODE));
        // The WebView is the first child of the scanner's content root.
        WebView page = (WebView) scanner.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(server.baseUrl() + "user-publicview/103", shadowOf(page).getLastLoadedUrl());
        assertTrue(get(server.baseUrl() + "user-publicview/103").contains("Hari Adhikari"));
    }

    @Test
    public void feeTableHistoryAndThePaymentScreen() throws Exception {
        home("student@example.com", "student123");
        open("Fee");
        awaitFeeLayout(R.id.pay_fee_container);
        View fee = current().getView();
        assertEquals("Sita Sharma", text(fee, R.id.student_name));
        assertEquals("Due Amount : 4338", text(fee, R.id.due_amount));
        RecyclerView table = fee.findViewById(R.id.fee_detail_table);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row's first two children are the description and amount cells; the first row is
            // the header.
            TextView[] cells = cells(table.getChildAt(i));
            rows.add(cells[0].getText() + "=" + cells[1].getText());
        }
        // Totals as the server reports them: Tuition 3000 + Transport 800 = 3800; 3800 + 38 + 500
        // = 4338, the same as the due amount above.
        assertEquals("[Fee Description=Amount, Tuition Fee=3000, Transport Fee=800, Total=3800, Educational Tax=38, "
                + "Previous Due=500, Grand Total=4338]", rows.toString());

        fee.findViewById(R.id.viewTransactionHistory).performClick();
        settle();
        WebView history = current().getView().findViewById(R.id.header_web_view);
        assertTrue(current() instanceof FeeHistoryFragment);
        assertTrue(get(shadowOf(history).getLastLoadedUrl()).contains("Mangsir fee"));
        // Back from the history returns to the fee screen; the wait lets it reload before pay is
        // tapped.
        activity.onBackPressed();
        awaitFeeLayout(R.id.pay_fee_container);

        current().getView().findViewById(R.id.pay_fee_btn).performClick();
        settle();
        assertTrue(current() instanceof PaymentSelectionFragment);
        // the IME Pay button opens the SDK on the stand-in merchant; what it reports shows here
        current().getView().findViewById(R.id.pay_with_imepay_btn).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        IMEPayActivity.ArgsModel args = (IMEPayActivity.ArgsModel) pay.getSerializableExtra(IMEPayActivity.EXTRA_ARGS);
        assertEquals(server.baseUrl() + "imepay/destination", args.getMerchantUrl());
        Robolectric.buildActivity(IMEPayActivity.class, pay).create().get().finish();
        assertTrue(text(current().getView(), R.id.response).startsWith("Response code: "));

        // a fee reply the screen cannot read shows the error layout
        server.revokeToken(key);
        activity.onBackPressed();
        awaitFeeLayout(R.id.errorLayout);
        assertEquals(View.GONE, current().getView().findViewById(R.id.pay_fee_container).getVisibility());
    }

    @Test
    public void feeAnswersThatComeAfterTheUserHasLeftChangeNothing() throws Exception {
        home("student@example.com", "student123");
        open("Fee");
        awaitFeeLayout(R.id.pay_fee_container);
        // IME Pay answers after the user has left the payment screen
        current().getView().findViewById(R.id.pay_fee_btn).performClick();
        settle();
        current().getView().findViewById(R.id.pay_with_imepay_btn).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // Leaves the payment screen before the SDK activity finishes; its late result must leave
        // the fee screen showing.
        activity.onBackPressed();
        awaitFeeLayout(R.id.pay_fee_container);
        Robolectric.buildActivity(IMEPayActivity.class, pay).create().get().finish();
        assertTrue(current() instanceof FeeFragment);

        // the stand-in answers one request at a time: holding it keeps the fee reply back until
        // the user has gone home
        synchronized (server) {
            // The pay tap and two backs happen while the server's monitor is held, so the fee
            // reply cannot arrive until the user is back at home.
            current().getView().findViewById(R.id.pay_fee_btn).performClick();
            settle();
            activity.onBackPressed();
            settle();
            activity.onBackPressed();
            settle();
        }
        // Waits until the OkHttp dispatcher has no running calls, so the late fee reply has been
        // handled before checking that home is still shown.
        await(() -> ((OkHttpClient) ApiClient.getClientForString().callFactory()).dispatcher().runningCallsCount() == 0);
        settle();
        assertTrue(current() instanceof WebViewFragment);
    }

    /** Serves the file path and display name columns asked for, for any image uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so every authority registered with this class answers with the same path; each
         * test sets it just before the pick that needs it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One value per requested column: DISPLAY_NAME gets the file's name, any other column
            // the full path. The cursor always has exactly one row.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = OpenableColumns.DISPLAY_NAME.equals(projection[i]) ? new File(path).getName() : path;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image, whatever file it names.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the system's permission screen the way the system hands the answer back. */
    private void answerPermissions(String[] perms, int answer) {
        // The first started activity is the permission screen, consumed here. The answer is then
        // handed back to the activity's request for result.
        shadowOf(activity).getNextStartedActivity();
        int[] results = new int[perms.length];
        Arrays.fill(results, answer);
        // The names and results go in the extras the system uses, so the activity gets them as it
        // would from a real permission screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Logs in through LoginHttpService, downloads the menus and opens home. */
    private void home(String email, String password) {
        // Callback names are recorded in order. Both failures add only "failure", which no wait
        // here looks for, so a failed login or menu ends as a ten-second timeout.
        List<String> events = new ArrayList<>();
        LoginHttpService service = new LoginHttpService(RuntimeEnvironment.getApplication());
        service.mLoginStatusListener = new LoginStatusListener() {
            @Override
            public void setLoginSuccess() {
                events.add("login");
            }

            @Override
            public void setLoginFailure(LoginFailure loginFailure) {
                events.add("failure");
            }
        };
        service.mMenuHttpListener = new MenuHttpListener() {
            @Override
            public void setMenuSuccess() {
                events.add("menu");
            }

            @Override
            public void setMenuFailure() {
                events.add("failure");
            }
        };
        service.doLogin(email, password);
        await(() -> events.contains("login"));
        // The menu download runs only after the login callback, since it is made for the logged-in
        // user.
        service.getMenuForLoginedUser();
        await(() -> events.contains("menu"));
        key = Util.getCurrentActiveUser().getKey();
        // A new home activity for the freshly active user replaces any earlier one.
        activity = Robolectric.buildActivity(NavHomeActivity.class).setup().get();
        settle();
    }

    private void awaitFeeLayout(int id) {
        // Waits until the container holds a FeeFragment with a view and the given layout is
        // visible, since the fee screen fills in after its network reply.
        await(() -> current() instanceof FeeFragment && current().getView() != null
                && current().getView().findViewById(id).getVisibility() == View.VISIBLE);
        settle();
    }

    private String page(String name) {
        // For example, page("notice") is the server's base URL, then "user-page/notice?token=",
        // then the current key.
        return server.baseUrl() + "user-page/" + name + "?token=" + key;
    }

    /** Taps a drawer row, a menu or a sub menu, by its name. */
    private void open(String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Walks only laid-out rows; the first row whose main or sub-menu label matches is clicked,
        // and a name with no match fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView main = row.findViewById(R.id.recipe_textview);
            TextView sub = row.findViewById(R.id.subMenuNameTextView);
            if (main != null && name.equals(main.getText().toString())) {
                row.performClick();
                settle();
                return;
            } else if (sub != null && name.equals(sub.getText().toString())) {
                // Sub-menu rows are clicked on their subMenLayout child, not on the whole row.
                row.findViewById(R.id.subMenLayout).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String loadedUrl(Fragment page) {
        // Every menu page checked here keeps its WebView under the id web_view.
        return shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private void createFolder(RecyclerView folders, String name) {
        // The last laid-out child is the add-folder row; its dialog's positive button submits the
        // name.
        folders.getChildAt(folders.getChildCount() - 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folderNameEditText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the upload row, chooses "Image file" (0) or "Other" (1) and returns the picked uri. */
    private void pickFile(RecyclerView files, int option, Uri uri) {
        // Storage read permission is granted before each pick, so the pick does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        files.getChildAt(files.getChildCount() - 1).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item position is the option: 0 for "Image file", 1 for "Other".
        choice.getListView().performItemClick(null, option, option);
        settle();
        // The option starts a picker for a result; handing it the uri stands in for the user's
        // choice.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 30 green PNG written to the cache dir; only its name and bytes matter to the
        // tests.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MaterialDialog awaitDialog(String title) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing MaterialDialog with the exact title counts; a progress or other
            // dialog that is latest keeps the wait going.
            return dialog instanceof MaterialDialog && dialog.isShowing()
                    && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString());
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogContent(String title) {
        MaterialDialog dialog = awaitDialog(title);
        String content = dialog.getContentView().getText().toString();
        // Dismissing stops a later wait for the same title from matching this old dialog.
        dialog.dismiss();
        return content;
    }

    private static TextView[] cells(View row) {
        android.view.ViewGroup group = (android.view.ViewGroup) row;
        return new TextView[]{(TextView) group.getChildAt(0), (TextView) group.getChildAt(1)};
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole body one token; an empty body makes next()
            // throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper a little ahead; idle() alone never ends while a progress bar spins. */
    private static void settle() {
        // idleFor moves the looper's clock ahead 50 ms and runs the tasks due by then. Unlike
        // idle(), it returns while a spinner keeps posting frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // settle runs before the first check, so queued main-thread work always runs at least
            // once before the condition is read.
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
