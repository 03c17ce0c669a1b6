/*
 * Stand-in for the image chooser library (not served by the registry): what a chooser tells its
 * caller.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
