/*
 * Stand-in for the image cropper library (not served by the registry): only the guideline choice
 * that the app passes. The stand-in's crop screen draws no guidelines.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        /**
         * Only ON; the library also has OFF and ON_TOUCH.
         */
        ON
    }
}
