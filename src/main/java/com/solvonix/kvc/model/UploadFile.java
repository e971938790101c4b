package com.solvonix.kvc.model;

/**
 * A file uploaded in this session, shown by name.
 */
public class UploadFile {

    private String fileName;

    public UploadFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
