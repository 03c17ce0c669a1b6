/*
 * Data for one row of the app list: image URL, name, the link opened on tap, and a view type that
 * AppListAdapter reads to pick the row kind (1 for an app, 2 for an ad).
 */
package com.draronor.womentshirtphotosuit.frames.dummy;

public class AppItem {

    /**
     * URL of the image to load
     */
    private String imageUrl;

    /**
     * Name of Application
     */
    private String name;

    private String link;

    private int viewType;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
