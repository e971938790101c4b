package com.solvonix.kvc.model.listener;

/**
 * Click on the trailing upload entry of the file list.
 */
public interface UploadFileClickListener {
    /**
     * Takes no argument, because the entry has no file of its own.
     */
    public void onUploadFileClickListener();
}
