// Stand-in for me.shaohui.advancedluban.Luban, which no registry here serves. The compression
// itself is done by the served id.zelory Compressor.
package me.shaohui.advancedluban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses a list of image files off the main thread into the cache's "luban" directory.
 * The gear sets how hard: the JPEG quality falls by 10 for each gear from 90 (gear 4: 60).
 */
public class Luban {
    private final Context context;
    private final List<File> files;
    private int gear = 1;

    private Luban(Context context, List<File> files) {
        this.context = context.getApplicationContext();
        this.files = new ArrayList<>(files);
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Compressor compressor = new Compressor(context)
                        .setQuality(Math.max(10, 100 - 10 * gear))
                        .setDestinationDirectoryPath(new File(context.getCacheDir(), "luban").getPath());
                List<File> compressed = new ArrayList<>();
                for (File file : files) {
                    compressed.add(compressor.compressToFile(file));
                }
                main.post(() -> listener.onSuccess(compressed));
            } catch (Throwable e) {
                main.post(() -> listener.onError(e));
            }
        }, "Luban").start();
    }
}
