// Stand-in for the image picker library's picked image (com.esafirm.imagepicker), which no registry
// here serves: the picked file's path.
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
