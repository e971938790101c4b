/*
 * Shows a list of folders, lets the user name a new folder in a dialog and opens the upload screen
 * for a tapped folder. The adapter reports clicks back through CreateFolderClickListener. The
 * dialog sends the typed name with the active user's key to FolderHttpService, and the result
 * comes back through FolderHttpListener; on success the folder is appended and the list refreshed.
 * The progress dialog opened on OK is closed by either callback.
 */
package com.solvonix.kvc.view.uploadfile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.Folder;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.model.listener.CreateFolderClickListener;
import com.solvonix.kvc.model.listener.FolderHttpListener;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.view.MasterFragment;
import com.solvonix.kvc.view.http.FolderHttpService;
import com.solvonix.kvc.view.uploadfile.adapter.CreateFolderFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreateFolderFragment extends MasterFragment implements CreateFolderClickListener, FolderHttpListener {

    @BindView(R.id.createFolderRecyclerView)
    RecyclerView mRecyclerView;

    User user;
    /**
     * Created in onCreate, so it outlives view recreation; the adapter holds this same list
     * object, which is why adding to it plus notifyDataSetChanged updates the screen.
     */
    List<Folder> folderList;

    LinearLayoutManager linearLayoutManager;
    CreateFolderFragmentAdapter adapter;

    FolderHttpService folderHttpService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        folderList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_folder, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        folderHttpService = new FolderHttpService();
        // The fragment registers itself, so the service's callbacks reach setFolderCreateSuccess
        // and setFolderCreateFailure here.
        folderHttpService.mFolderHttpListener = this;

        user = new User();
        // Takes the current active user; if there is none, user is null and the key lookups below
        // throw.
        user = Util.getCurrentActiveUser();

        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        adapter = new CreateFolderFragmentAdapter(mContext, folderList);
        // Folder taps and the create-folder action come back through onFolderClickListener and
        // createFolderClickListener.
        adapter.mCreateFolderClickListener = this;
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void createFolderClickListener() {
        readFolderName();
    }

    @Override
    public void onFolderClickListener(String folderName) {
        // The current active user's key is passed on as the upload token.
        openFragment(UploadFileFragment.newInstance(folderName, user.getKey()));
    }

    /**
     * Builds and shows a fresh name dialog on each call; nothing is sent until OK is pressed.
     */
    public void readFolderName(){
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View addFolderDialog = layoutInflater.inflate(R.layout.create_folder_dialog_view, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(addFolderDialog);

        final EditText folderName = (EditText) addFolderDialog.findViewById(R.id.folderNameEditText);

        // Not cancelable, so only OK or Cancel closes it; back and an outside touch do not.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                showProgressDialog();
                                // The name is sent as typed, with no trimming or check here.
                                folderHttpService.createFolder(folderName.getText().toString(), user.getKey());

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void setFolderCreateSuccess(String folderName) {
        // The list is updated locally rather than reloaded, so creating the same name twice shows
        // it twice.
        folderList.add(new Folder(folderName));
        adapter.notifyDataSetChanged();
        dismissDialog();
    }

    @Override
    public void setFolderCreateFailure(String errorMessage) {
        // Progress is dismissed before the error dialog appears.
        dismissDialog();
        showTitleMessageDialog("Oops!", errorMessage);
    }
}
