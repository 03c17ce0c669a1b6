package com.draronor.womentshirtphotosuit.frames;

import java.util.ArrayList;

/**
 * Builds once, when the class is loaded, a static list of the twenty drawables image1 to image20
 * in order. getImages hands out that same list, so every caller shares it and sees any change
 * another caller makes.
 */
class ImageResources {
    static ArrayList<Integer> images;

    static {
        images = new ArrayList<>();
        images.add(R.drawable.image1);
        images.add(R.drawable.image2);
        images.add(R.drawable.image3);
        images.add(R.drawable.image4);
        images.add(R.drawable.image5);
        images.add(R.drawable.image6);
        images.add(R.drawable.image7);
        images.add(R.drawable.image8);
        images.add(R.drawable.image9);
        images.add(R.drawable.image10);
        images.add(R.drawable.image11);
        images.add(R.drawable.image12);
        images.add(R.drawable.image13);
        images.add(R.drawable.image14);
        images.add(R.drawable.image15);
        images.add(R.drawable.image16);
        images.add(R.drawable.image17);
        images.add(R.drawable.image18);
        images.add(R.drawable.image19);
        images.add(R.drawable.image20);
    }

    /**
     * Returns the shared list itself rather than a copy.
     */
    public static ArrayList<Integer> getImages() {
        return images;
    }
}
