// Stand-in for net.yazeed44.imagepicker (not served): picks images through the system's picker
// (PickerActivity) and hands them to the PickListener.
package net.yazeed44.imagepicker.util;

import android.content.Context;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.util.ArrayList;

public class Picker {

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    private final Context context;
    private final PickListener listener;
    private final int themeResId;

    private Picker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        themeResId = builder.themeResId;
    }

    public void startActivity() {
        PickerActivity.listener = listener;
        // This stub opens a chooser over the system's image picker, whereas the library shows its
        // own grid of albums and images.
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_THEME, themeResId);
        context.startActivity(intent);
    }

    public static class Builder {
        private final Context context;
        private final PickListener listener;
        private final int themeResId;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
            this.themeResId = themeResId;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
