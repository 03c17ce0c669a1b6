/*
 * Holds one base URL as a public, changeable static string.
 */
package com.draronor.womentshirtphotosuit.frames.dummy;

public class AppUrls {

    public static String baseUrl = "http://sampledev.example/AndroidApps";

}
