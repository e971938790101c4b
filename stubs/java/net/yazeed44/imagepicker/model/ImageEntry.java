// Stand-in for net.yazeed44.imagepicker (not served): one picked image, as a file path.
package net.yazeed44.imagepicker.model;

public class ImageEntry {
    /**
     * Only the path, unlike the library's fuller entry.
     */
    public final String path;

    public ImageEntry(String path) {
        this.path = path;
    }
}
