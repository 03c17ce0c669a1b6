/*
 * Stand-in for the image chooser library (not served by the registry): one chosen image, copied
 * into a file of the app.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
