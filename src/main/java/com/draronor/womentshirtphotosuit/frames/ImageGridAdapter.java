/*
 * An ArrayAdapter over a list of drawable resource ids that Glide loads into grid cells. getItem
 * and getImage return the id at a position, and getItemId reuses that id as the row id. getView
 * inflates a cell only when no recycled view is given and caches its ImageView as a tag, so
 * recycled cells skip the lookup.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class ImageGridAdapter extends ArrayAdapter {

    /**
     * The initial list is replaced in the constructor by the caller's list.
     */
    private ArrayList<Integer> images = new ArrayList<>();
    private final LayoutInflater inflater;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    ImageGridAdapter(Context context, int layoutResourceId, ArrayList<Integer> images) {
        super(context, layoutResourceId, images);
        inflater = LayoutInflater.from(context);
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public Integer getImage(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The resource id itself serves as the row id, so duplicate ids in the list give equal row
        // ids.
        return images.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer image;
        ImageView pictureView = null;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.grid_viewfiles, parent, false);
            // The ImageView is stored under the R.id.picture tag key, so recycled views reuse it
            // without another findViewById.
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
        }
        image = getImage(position);
        if (image != null) {
            pictureView = (ImageView) view.getTag(R.id.picture);
        }
        assert image != null;
        Glide.with(context).load(image).into(pictureView);
        return view;
    }
}
