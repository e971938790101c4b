package com.solvonix.kvc.model.listener;

/**
 * Clicks in the folder list: the trailing create entry, or a folder by name.
 */
public interface CreateFolderClickListener {
    /**
     * Called for the create entry, which has no folder name.
     */
    public void createFolderClickListener();

    public void onFolderClickListener(String folderName);
}
