/*
 * Tests FolderHttpService, UploadFileHttpService and UploadRemarkFileHttpService against a
 * SchoolServer started for each test. setUp logs in through LoginHttpServiceTest.logInWithMenus to
 * get a stored user's token, and writes a small text file that each upload sends. Both listeners
 * turn callbacks into strings in events, and next waits for the next one through
 * LoginHttpServiceTest.await, so outcomes are checked in arrival order. FileEndpoints reads back
 * what the server stored, so stored names and sizes can be compared with the local file.
 */
package com.solvonix.kvc.view.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.solvonix.kvc.model.listener.FolderHttpListener;
import com.solvonix.kvc.model.listener.UploadFileHttpListener;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.remarks.UploadRemarkFileHttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import schoolserver.FileEndpoints;
import schoolserver.SchoolServer;

/** Folders, file uploads and remark uploads against the school server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadHttpServicesTest {

    private SchoolServer server;
    private final List<String> events = new ArrayList<>();
    private String token;
    private File file;

    private final FolderHttpListener folderListener = new FolderHttpListener() {
        @Override
        public void setFolderCreateSuccess(String folderName) {
            events.add("created " + folderName);
        }

        @Override
        public void setFolderCreateFailure(String errorMessage) {
            events.add("not created: " + errorMessage);
        }
    };

    private final UploadFileHttpListener uploadListener = new UploadFileHttpListener() {
        @Override
        public void setUploadFileSuccess(String fileName) {
            events.add("uploaded " + fileName);
        }

        @Override
        public void setUploadFileFailure(String errorMessage) {
            events.add("not uploaded: " + errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server has to be running before logInWithMenus, which sends its requests to it.
        server = new SchoolServer().start();
        // the services send a logged-in user's token: log in through LoginHttpService
        LoginHttpServiceTest.logInWithMenus(new LoginHttpServiceTest());
        // Every service call below sends this token.
        token = Util.getCurrentActiveUser().getKey();
        // A temporary file, deleted again in tearDown.
        file = File.createTempFile("notes", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Seventeen bytes in UTF-8, and the size the server stores must equal file.length().
            out.write("chapter 3 answers".getBytes("UTF-8"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        file.delete();
    }

    private String next() throws Exception {
        int seen = events.size();
        LoginHttpServiceTest.await(() -> events.size() > seen);
        return events.get(seen);
    }

    private FolderHttpService folderService() {
        FolderHttpService service = new FolderHttpService();
        // The listener is set on the field before createFolder is called.
        service.mFolderHttpListener = folderListener;
        return service;
    }

    @Test
    public void createFolderAndUploadAFileIntoIt() throws Exception {
        // The folder must exist before the upload, which names it by its title.
        folderService().createFolder("Homework", token);
        assertEquals("created Homework", next());

        UploadFileHttpService upload = new UploadFileHttpService();
        upload.uploadFileHttpListener = uploadListener;
        // Passes the folder title, token, local path and the name to store, which differs from the
        // temporary file's own name.
        upload.uploadFile("Homework", token, file.getPath(), "answers.txt");
        assertEquals("uploaded answers.txt", next());

        // Lists the folders of the user the token belongs to and takes the first one.
        JsonObject folder = FileEndpoints.folders(server, server.userFor(token)).get(0);
        assertEquals("Homework", folder.get("title").getAsString());
        JsonObject stored = folder.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("answers.txt", stored.get("file_name").getAsString());
        assertEquals(file.length(), stored.get("size").getAsLong());
    }

    @Test
    public void folderFailuresReportTheirReason() throws Exception {
        folderService().createFolder("Homework", token);
        assertEquals("created Homework", next());
        // A second folder with the same title is refused, with the server's reason passed on.
        folderService().createFolder("Homework", token);
        assertEquals("not created: A folder named Homework already exists.", next());

        // An unknown token gets the service's fixed message rather than a reason from the server.
        folderService().createFolder("Reports", "expired-token");
        assertEquals("not created: folder cannot be created.", next());
    }

    @Test
    public void uploadARemarkFile() throws Exception {
        UploadRemarkFileHttpService upload = new UploadRemarkFileHttpService();
        upload.uploadFileHttpListener = uploadListener;
        // Passes the title, the remark text, token, local path and the name to store.
        upload.uploadFile("Late homework", "Needs to finish chapter 3", token, file.getPath(), "remark.txt");
        assertEquals("uploaded remark.txt", next());

        JsonObject remark = FileEndpoints.remarks(server).get(0);
        assertEquals("Late homework", remark.get("title").getAsString());
        assertEquals("Needs to finish chapter 3", remark.get("remarks").getAsString());
        assertEquals("remark.txt", remark.get("file_name").getAsString());
        assertEquals(file.length(), remark.get("size").getAsLong());
    }

    @Test
    public void failuresToReachTheServerAreReported() throws Exception {
        // With the server stopped, each of the three services reports its fixed failure message.
        server.stop();
        folderService().createFolder("Homework", token);
        assertEquals("not created: folder cannot be created.", next());

        UploadFileHttpService upload = new UploadFileHttpService();
        upload.uploadFileHttpListener = uploadListener;
        upload.uploadFile("Homework", token, file.getPath(), "answers.txt");
        assertEquals("not uploaded: File cannot be uploaded.", next());

        UploadRemarkFileHttpService remark = new UploadRemarkFileHttpService();
        remark.uploadFileHttpListener = uploadListener;
        remark.uploadFile("Late homework", "Needs to finish chapter 3", token, file.getPath(), "remark.txt");
        assertEquals("not uploaded: File cannot be uploaded.", next());
    }
}
