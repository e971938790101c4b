/*
 * Keeps the title, remarks, file path, file name and token of a remarks upload in static fields.
 * All code in the process therefore shares one set of values, and each value stays until its
 * setter is called again. Each field starts as an empty string and becomes null only if a setter
 * is given null.
 */
package com.solvonix.kvc.model;

public class RemarksUploadHelper {
    private static String title = "";
    private static String remarks = "";
    private static String filePath = "";
    private static String fileName = "";
    private static String token = "";

    public static String getFileName() {
        return fileName;
    }

    public static void setFileName(String fileName) {
        RemarksUploadHelper.fileName = fileName;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String filePath) {
        RemarksUploadHelper.filePath = filePath;
    }

    public static String getRemarks() {
        return remarks;
    }

    public static void setRemarks(String remarks) {
        RemarksUploadHelper.remarks = remarks;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        RemarksUploadHelper.title = title;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        RemarksUploadHelper.token = token;
    }

}
