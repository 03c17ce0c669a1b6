/*
 * Binds a list of AppItem to a RecyclerView, letting each item's own viewType pick its row. Type 1
 * inflates an app row whose network image and name come from the item and whose tap opens the
 * item's link. Type 2 inflates an ad container and loads a medium-rectangle ad into it when the
 * holder is created. Images are fetched on the shared AppController Volley queue.
 */
package com.draronor.womentshirtphotosuit.frames.dummy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdSize;
import com.draronor.adsconfig.AdsLoader;
import com.draronor.womentshirtphotosuit.frames.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays {@link AppItem} rows and ad rows.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * The constructor stores the caller's list object itself, so changes the caller makes to it
     * later show after a notify call.
     */
    private List<AppItem> apps = new ArrayList<>();
    /**
     * Used to start the link activity; FLAG_ACTIVITY_NEW_TASK lets that work from a non-activity
     * context too.
     */
    private Context context;

    public AppListAdapter(List<AppItem> apps,Context context) {
        this.apps = apps;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only view types 1 and 2 get a holder; any other type leaves viewHolder null.
        switch (viewType) {
            case 1:
                View view1 = inflater.inflate(R.layout.fragment_item, parent, false);
                viewHolder = new AppViewHolder(view1);
                break;
            case 2:
                View view2 = inflater.inflate(R.layout.ads_layout, parent, false);
                viewHolder = new AdViewHolder(view2);
                break;
            default:
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read for every row, ad rows included, though only type 1 uses it.
        final  AppItem item = apps.get(position);
        ImageLoader mImageLoader;
        switch (holder.getItemViewType()) {
            case 1:
                AppViewHolder viewHolder = (AppViewHolder) holder;

                // Each bind makes a new ImageLoader with its own cache, sized at half the heap in
                // kilobytes; only the request queue is shared.
                mImageLoader = new ImageLoader(AppController.getInstance().getRequestQueue(),
                        new BitmapLruCache(BitmapLruCache.defaultCacheSize()));
                viewHolder.imageView.setImageUrl(item.getImageUrl(), mImageLoader);
                viewHolder.nameText.setText(item.getName());
                // The listener captures this bind's final item, so a recycled row opens the link
                // of the item it shows now.
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an id follows the position, not the item, when the list
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data, so the list's order decides where ad rows appear.
        return apps.get(position).getViewType();
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {
        final View root;
        final NetworkImageView imageView;
        final TextView nameText;

        AppViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imageView = (NetworkImageView) itemView.findViewById(R.id.imgcircle);
            nameText = (TextView) itemView.findViewById(R.id.txtappname);
        }


        @Override
        public String toString() {
            // Adds the shown app name to the default text for easier logging.
            return super.toString() + " '" + nameText.getText() + "'";
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // The ad loads once per created holder, not per bind, so a recycled ad row keeps the
            // ad it already has.
            AdsLoader.getInstance(context).loadAd(AdSize.MEDIUM_RECTANGLE,(RelativeLayout) itemView.findViewById(R.id.relads));
        }


    }

}
