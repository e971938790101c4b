/*
 * Feeds a RecyclerView with one row per UploadFile, then a final row that starts an upload. The
 * item count, the type for each position, the inflated layout and the binding all use the same
 * split: positions below the list size are file rows, and the next position is the upload row.
 * File rows reuse the folder row layout and only display the file name. Only the upload row gets a
 * click handler, which calls mUploadFileClickListener, so that listener must be set first.
 */
package com.solvonix.kvc.view.uploadfile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.kvc.R;
import com.solvonix.kvc.model.UploadFile;
import com.solvonix.kvc.model.listener.UploadFileClickListener;

import java.util.List;

/**
 * Lists the files followed by one trailing "upload file" entry.
 */
public class UploadFileFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder. Any other value makes
     * onCreateViewHolder throw.
     */
    private static final int TYPE_FILE_VIEW = 0;
    private static final int TYPE_UPLOAD_FILE_VIEW = 1;

    Context context;
    public UploadFileClickListener mUploadFileClickListener;
    List<UploadFile> uploadFileList;

    public UploadFileFragmentAdapter(Context context, List<UploadFile> uploadFileList){
        this.context = context;
        this.uploadFileList = uploadFileList;
    }

    /**
     * Example: with two files, positions 0 and 1 are file rows and position 2 is the upload row.
     */
    @Override
    public int getItemViewType(int position) {
        // the item after the last file is the "upload file" entry
        if (position < uploadFileList.size()) {
            return TYPE_FILE_VIEW;
        } else {
            return TYPE_UPLOAD_FILE_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if(viewType == TYPE_UPLOAD_FILE_VIEW){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_file_view, parent, false);
            viewHolder = new UploadFileViewHolder(view);
        }
        else if(viewType == TYPE_FILE_VIEW){
            // File rows share the folder_view layout, which is why FileViewHolder binds
            // folderNameTextview.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_view,parent,false);
            viewHolder = new FileViewHolder(view);

        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder viewHolder = (FileViewHolder) holder;
            // No click listener is set on file rows, so tapping one triggers nothing from this
            // adapter.
            viewHolder.folderName.setText(uploadFileList.get(position).getFileName());
        } else if (holder instanceof UploadFileViewHolder) {
            UploadFileViewHolder viewHolder = (UploadFileViewHolder) holder;
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes no file data, since the upload row is separate from the listed files.
                    mUploadFileClickListener.onUploadFileClickListener();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The added one is the upload row, so an empty list gives a count of 1 and still shows it.
        return uploadFileList.size() + 1;
    }


    public static class FileViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.folderNameTextview)
        TextView folderName;
        View view;

        public FileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }
    }

    public static class UploadFileViewHolder extends RecyclerView.ViewHolder{
        View view;

        public UploadFileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Stored so onBindViewHolder can attach the click handler to the whole row.
            this.view = itemView;
        }
    }
}
