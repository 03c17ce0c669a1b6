/*
 * Stand-in for the image chooser library (not served by the registry): several chosen images.
 * This stand-in picks one image at a time, so it never hands one on.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
