/*
 * Lets the user pick an image or any other file, resolves it to a readable path, uploads it into
 * the selected folder and lists each file that uploads. A list click checks storage read
 * permission on Android M and later, then a dialog chooses the picker. The picker's result comes
 * back in onActivityResult, which uses the request code to send it to the image or other-file
 * resolver. Each resolver shows a progress dialog and starts UploadFileHttpService. The fragment
 * is registered as the service's listener and closes the dialog and reports the outcome in
 * setUploadFileSuccess or setUploadFileFailure.
 */
package com.solvonix.kvc.view.uploadfile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.UploadFile;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.listener.UploadFileClickListener;
import com.solvonix.kvc.model.listener.UploadFileHttpListener;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.http.UploadFileHttpService;
import com.solvonix.kvc.view.uploadfile.adapter.UploadFileFragmentAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadFileFragment extends MasterFragment implements UploadFileClickListener, UploadFileHttpListener {

    private static final String TAG = UploadFileFragment.class.getSimpleName();

    @BindView(R.id.uploadFilesRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Request codes that route picker results in onActivityResult: 1 for the gallery, 2 for the
     * general content picker.
     */
    public final int IMAGE_FILE_SELECT_CODE = 1;
    public final int OTHER_FILE_SELECT_CODE = 2;
    /**
     * Identifies the storage permission request and differs from the picker codes 1 and 2.
     */
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 100;

    /**
     * Both come from newInstance or, after the fragment is recreated, from its arguments in
     * onCreate.
     */
    private String selectedFolderName;
    private String token;

    UploadFileHttpService uploadFileHttpService;

    /**
     * Rebuilt in onViewCreated, so the uploaded list starts empty whenever the view is recreated.
     */
    List<UploadFile> uploadFiles;

    LinearLayoutManager linearLayoutManager;
    UploadFileFragmentAdapter adapter;

    /**
     * Folder and token are kept in the arguments too, and read back in onCreate if the system
     * rebuilds the fragment.
     */
    public static UploadFileFragment newInstance(String folderName, String token){
        UploadFileFragment uploadFileFragment = new UploadFileFragment();
        uploadFileFragment.setFolderName(folderName);
        uploadFileFragment.setToken(token);
        // The keys "folderName" and "token" must match the ones read back in onCreate.
        Bundle arguments = new Bundle();
        arguments.putString("folderName", folderName);
        arguments.putString("token", token);
        uploadFileFragment.setArguments(arguments);
        return uploadFileFragment;
    }

    public void setFolderName(String folderName){
        this.selectedFolderName = folderName;
    }

    public void setToken(String token){
        this.token = token;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep whatever the setters were given.
        if (getArguments() != null) {
            setFolderName(getArguments().getString("folderName"));
            setToken(getArguments().getString("token"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_file, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uploadFileHttpService = new UploadFileHttpService();
        uploadFileHttpService.uploadFileHttpListener = this;
        uploadFiles = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        adapter = new UploadFileFragmentAdapter(mContext, uploadFiles);
        adapter.mUploadFileClickListener = this;
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Below M, permissions are granted at install, so the picker opens directly.
     */
    @Override
    public void onUploadFileClickListener() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkReadPermission();
        }else {
            openFileManager();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void checkReadPermission() {
        // When permission is not yet granted, the request is made with code 100 and the picker is
        // not opened from here.
        if(mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
        }else {
            openFileManager();
        }
    }

    private void chooseUploadFileType(){
        final CharSequence[] items = { "Image file", "Other", "Cancel" };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("Select fiel type.");
        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                // Items are matched by label, so changing a label in items needs the same change
                // here.
                if (items[position].equals("Image file")) {
                    Intent imageFileIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    imageFileIntent.setType("image/*");
                    // The image picker is wrapped in a chooser; both pickers use
                    // startActivityForResult so the result returns to this fragment.
                    startActivityForResult(Intent.createChooser(imageFileIntent, "Select image"), IMAGE_FILE_SELECT_CODE);

                } else if (items[position].equals("Other")) {
                    Intent otherFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    otherFileIntent.setType("*/*");
                    startActivityForResult(otherFileIntent, OTHER_FILE_SELECT_CODE);

                } else if (items[position].equals("Cancel")) {
                    dialogInterface.dismiss();
                }
            }
        });
        alertDialogBuilder.show();
    }

    private void openFileManager(){
        chooseUploadFileType();
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);

        // Cancelled picks, results without data and request codes other than 1 and 2 are all
        // ignored.
        if (result_code == Activity.RESULT_OK && data != null) {
            if (request_code == IMAGE_FILE_SELECT_CODE) {
                getImageFilePath(data);
            } else if (request_code == OTHER_FILE_SELECT_CODE) {
                getOtherFilePath(data);
            }
        }
    }

    private void getImageFilePath(Intent data){

        final Uri uri = data.getData();

        // Asks only for the DATA column, which holds a file path when the provider exposes one.
        final String[] projection = { MediaStore.Images.Media.DATA};
        final CursorLoader cursorLoader = new CursorLoader(mContext, uri, projection, null, null, null);
        // Runs the query on the calling thread and returns null on failure; an image with no file
        // path there is read through the content resolver, as an "Other" file is.
        final Cursor cursor = cursorLoader.loadInBackground();
        String imageFilePath = null;
        if (cursor != null) {
            final int column_index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index_data != -1 && cursor.moveToFirst()) {
                imageFilePath = cursor.getString(column_index_data);
            }
            cursor.close();
        }
        if (imageFilePath == null) {
            try {
                imageFilePath = Util.readableFile(mContext, uri, Util.fileName(mContext, uri));
            } catch (IOException e) {
                showTitleMessageDialog("Oops!", "The file cannot be read.");
                return;
            }
        }
        // The name is the path's last segment; for example "/sdcard/DCIM/a.jpg" gives "a.jpg".
        String imageName = imageFilePath.substring(imageFilePath.lastIndexOf("/") + 1);

        // Diagnostic logs of the returned uri and its path component.
        Log.v("TEST","uri: " + uri.toString());
        Log.v("TEST", "path: " + uri.getPath().toString());

        Log.v(TAG, "file path: " + imageFilePath +
                "\nfilename: " + imageName);

        showProgressDialog();
        // Uploads with the token given to newInstance, using the resolved name as the file name.
        uploadFileHttpService.uploadFile(selectedFolderName,token, imageFilePath, imageName);

    }


    private void getOtherFilePath(Intent data){

        final Uri uri = data.getData();
        // The display name from Util.fileName decides both the extension check and the upload
        // name.
        final String fileName = Util.fileName(mContext, uri);

        // a name without an extension cannot be uploaded from here
        if(fileName.split("\\.").length == 1){
            // Reached for names like "README" or "notes.", because split drops trailing empty
            // strings and leaves one element; "report.pdf" gives two elements and goes on.
            showTitleMessageDialog("Oops!", "Please upload image file from \"Image file\" option.");
        }else {
            final String filePath;
            try {
                // A read failure shows a dialog and returns before any progress dialog opens.
                filePath = Util.readableFile(mContext, uri, fileName);
            } catch (IOException e) {
                showTitleMessageDialog("Oops!", "The file cannot be read.");
                return;
            }
            showProgressDialog();

            User user = new User();
            user = Util.getCurrentActiveUser();
            // Unlike the image path, this path uses the current active user's key as the token,
            // not the token given to newInstance.
            uploadFileHttpService.uploadFile(selectedFolderName, user.getKey(), filePath, fileName);
        }
    }

    @Override
    public void setUploadFileSuccess(String uploadFileName) {
        dismissDialog();
        // The adapter shares uploadFiles, so the append followed by notifyDataSetChanged shows the
        // new entry.
        uploadFiles.add(new UploadFile(uploadFileName));
        adapter.notifyDataSetChanged();
        showTitleMessageDialog("Success!", uploadFileName + " has been uploaded successfully.");
    }

    @Override
    public void setUploadFileFailure(String errorMessage) {
        // The message is whatever the service supplied, shown under the same title as local read
        // errors.
        dismissDialog();
        showTitleMessageDialog("Oops!", errorMessage);
    }
}
