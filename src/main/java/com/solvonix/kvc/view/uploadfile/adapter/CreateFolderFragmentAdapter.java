/*
 * Shows the folders in a RecyclerView with one extra trailing row for creating a new folder. Every
 * method follows the same rule: positions below the folder count are folder rows, and the next
 * position is the create row. getItemCount adds one for that row, and getItemViewType picks the
 * type for each position. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills in the name and attaches the click handlers. Clicks go to mCreateFolderClickListener,
 * which must be assigned before any row is tapped.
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
import com.solvonix.kvc.model.Folder;
import com.solvonix.kvc.model.listener.CreateFolderClickListener;

import java.util.List;

public class CreateFolderFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private static final int TYPE_FOLDER_VIEW = 0;
    private static final int TYPE_CREATE_FOLDER_VIEW = 1;

    Context context;
    public CreateFolderClickListener mCreateFolderClickListener;
    List<Folder> folderList;

    public CreateFolderFragmentAdapter(Context context, List<Folder> folderList){
        this.context = context;
        this.folderList = folderList;
    }

    /**
     * Example: with three folders, positions 0 to 2 give TYPE_FOLDER_VIEW and position 3 gives
     * TYPE_CREATE_FOLDER_VIEW.
     */
    @Override
    public int getItemViewType(int position) {
        // the item after the last folder is the "create folder" entry
        if (position < folderList.size()) {
            return TYPE_FOLDER_VIEW;
        } else {
            return TYPE_CREATE_FOLDER_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if(viewType == TYPE_CREATE_FOLDER_VIEW){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_folder_view, parent, false);
            viewHolder = new CreateNewFolderViewHolder(view);
        }
        else if(viewType == TYPE_FOLDER_VIEW){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_view,parent,false);
            viewHolder = new FolderViewHolder(view);

        } else {
            // Reached only for a type other than the two constants, which getItemViewType never
            // returns.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            // The position can index folderList directly because the create row always comes after
            // the last folder.
            viewHolder.folderName.setText(folderList.get(position).getName());
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The folder name is looked up from the list again when the click happens, not
                    // when the row is bound.
                    mCreateFolderClickListener.onFolderClickListener(folderList.get(position).getName());
                }
            });
        } else if (holder instanceof CreateNewFolderViewHolder) {
            CreateNewFolderViewHolder viewHolder = (CreateNewFolderViewHolder) holder;
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Carries no data because the create row is not tied to any folder.
                    mCreateFolderClickListener.createFolderClickListener();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the create row, so an empty folder list still gives a count of 1 and
        // shows that row.
        return folderList.size() + 1;
    }


    public static class FolderViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.folderNameTextview)
        TextView folderName;
        View view;

        public FolderViewHolder(View itemView) {
            super(itemView);
            // Fills folderName through this holder's binding before the row view is stored.
            ButterKnife.bind(this, itemView);
            // Stored so onBindViewHolder can put the click handler on the whole row.
            this.view = itemView;
        }
    }

    public static class CreateNewFolderViewHolder extends RecyclerView.ViewHolder{
        View view;
        public CreateNewFolderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }
    }
}
