package com.velvivan.imepaysdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

public class GeneralUtils {

    /**
     * Only one progress dialog is tracked at a time; a second show call dismisses the first.
     */
    private static ProgressDialog barProgressDialog;

    /**
     * Creates base 64 encoded string
     *
     * @param Username merchant username
     * @param Password merchant password
     * @return base 64 encoded string
     */
    public static String getConvertedStringBase64(String Username, String Password) {
        // The credentials are joined with a colon before encoding, e.g. "u" and "p" become "u:p",
        // which encodes to "dTpw".
        String plaintext = Username + ":" + Password;
        // NO_WRAP keeps the result on one line, with no inserted line breaks.
        return new String(Base64.encode(plaintext.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Creates base 64 encoded string
     *
     * @param Message raw message
     * @return base 64 encoded string
     */
    public static String getConvertedStringBase64(String Message) {
        // getBytes uses the platform default charset, so non-ASCII input may encode differently
        // across devices.
        return new String(Base64.encode(Message.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Show progress dialog on screen
     *
     * @param msg     Message for progress dialog
     * @param context UI Context
     */
    public static void showProgressDialog(String msg, Context context) {

        // A dialog that is still showing is dismissed before the field takes the new one.
        if (barProgressDialog != null) {
            barProgressDialog.dismiss();
            barProgressDialog = null;
        }

        barProgressDialog = new ProgressDialog(context);
        barProgressDialog.setMessage(msg);
        // The user cannot dismiss the dialog, so hideProgressDialog must be called on every path.
        barProgressDialog.setCancelable(false);
        barProgressDialog.setIndeterminate(true);
        barProgressDialog.show(); // Display Progress Dialog
    }

    /**
     * Hide progress dialog from screen
     *
     */
    public static void hideProgressDialog() {

        // The field is not cleared, so calling this again dismisses the same dialog again.
        if (barProgressDialog != null) {
            barProgressDialog.dismiss(); // Close Progress Dialog
        }
    }

    /**
     * Shows Dialogue with Close Button
     * @param context context of merchant screen
     * @param message Message to show on dialogue
     */
    public static void showSimpleDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
