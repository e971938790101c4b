package com.solvonix.kvc.model.listener;

/**
 * Result of a folder-add request.
 */
public interface FolderHttpListener {
    /**
     * On success it gets the created name; on failure, a message to show.
     */
    public void setFolderCreateSuccess(String folderName);

    public void setFolderCreateFailure(String errorMessage);
}
