package com.draronor.womentshirtphotosuit.frames;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A ViewPager adapter over drawable resource ids. Each page inflates its layout, has Glide load
 * the id at its position into the layout's image view and is added to the container. The page view
 * is returned as its own key, so isViewFromObject compares views and destroyItem removes the
 * object directly. Paging state is neither saved nor restored.
 */
class SlidingImagesAdapter extends PagerAdapter {
    /**
     * Static, so each new adapter replaces the list for every existing instance as well.
     */
    private static ArrayList<Integer> images;
    private final LayoutInflater inflater;
    Context context;

    SlidingImagesAdapter(Context context, ArrayList<Integer> images) {
        SlidingImagesAdapter.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        Glide.with(context).load(images.get(position)).into(imageView);
        // Inserted at index 0 of the container; the returned view is also the key the pager passes
        // back later.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No state is restored, which matches saveState returning null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
