// Stand-in for me.shaohui.advancedluban.OnMultiCompressListener, which no registry here serves.
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

/**
 * Told by Luban.launch: onStart at once, then on the main thread either onSuccess with the
 * compressed files (in the given order) or onError.
 */
public interface OnMultiCompressListener {
    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
