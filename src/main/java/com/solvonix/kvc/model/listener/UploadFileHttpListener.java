package com.solvonix.kvc.model.listener;

/**
 * Result of a file upload.
 */
public interface UploadFileHttpListener {
    /**
     * On success it gets the uploaded file's name; on failure, a message to show.
     */
    public void setUploadFileSuccess(String fileName);

    public void setUploadFileFailure(String errorMessage);
}
