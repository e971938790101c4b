// Stand-in for net.yazeed44.imagepicker (not served): asks the system's picker for images and
// reports them, as files this app can read, to the listener of the last Picker started.
package net.yazeed44.imagepicker.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final String EXTRA_THEME = "theme";
    private static final int PICK_IMAGES = 1;

    static Picker.PickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select images"), PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Picker.PickListener pickListener = listener;
        listener = null;
        ArrayList<ImageEntry> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addImage(images, clipData.getItemAt(i).getUri(), i);
                }
            } else if (data.getData() != null) {
                addImage(images, data.getData(), 0);
            }
        }
        if (pickListener != null) {
            if (images.isEmpty()) {
                pickListener.onCancel();
            } else {
                pickListener.onPickedSuccessfully(images);
            }
        }
        finish();
    }

    /**
     * A file uri is used where it is; any other uri is copied into the cache first.
     */
    private void addImage(ArrayList<ImageEntry> images, Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            images.add(new ImageEntry(uri.getPath()));
            return;
        }
        // Images from other apps are copied into the cache under new names in this stub, so the
        // listener gets paths to copies, whereas the library reports the images' own paths from
        // the media store.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            images.add(new ImageEntry(file.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
