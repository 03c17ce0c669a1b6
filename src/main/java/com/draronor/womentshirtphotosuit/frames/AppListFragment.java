/*
 * Fetches a list of apps from a server and shows them in a RecyclerView, as a single list or a
 * grid depending on the column count. onCreate reads the column count and type from the arguments,
 * and onCreateView picks the layout manager and starts loadAppList with a callback. The response
 * handler parses the JSON into the static appList, inserting a view-type-2 item after every three
 * apps, then calls the callback. The callback shows either the empty message or an adapter over
 * that list. A failed request only shows a connection message, and only while the fragment still
 * has its view.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draronor.womentshirtphotosuit.frames.dummy.AppController;
import com.draronor.womentshirtphotosuit.frames.dummy.AppItem;
import com.draronor.womentshirtphotosuit.frames.dummy.AppListAdapter;
import com.draronor.womentshirtphotosuit.frames.dummy.AppUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment {
    /**
     * Static, so every instance shares the value last set in onCreate; getParams reads it when the
     * request is sent.
     */
    private static String appType;
    /**
     * Static list shared by all instances; each constructor call replaces it, the response handler
     * fills it, and the adapter is handed this same list.
     */
    private static List<AppItem> appList;
    private RecyclerView recyclerView;
    /**
     * Keeps 2 when no arguments are given; any value of 1 or less selects a linear list instead of
     * a grid.
     */
    private int columnCount = 2;

    public AppListFragment() {
        appList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            columnCount = getArguments().getInt("column-count");
        appType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.item_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        if (columnCount <= 1)
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        // The callback runs once the response has been parsed and captures rootView, so it can
        // find the message view and set the adapter.
        loadAppList(new OnLoadedListener() {
            @Override
            public void onLoaded() {
                TextView txtconnection = (TextView) rootView.findViewById(R.id.txtconnection);
                // Fillers are added only after three apps, so a size of zero means that no app was
                // parsed.
                if (appList.size() == 0) {
                    txtconnection.setVisibility(View.VISIBLE);
                    txtconnection.setText("No Releted App Found .");
                } else {
                    // The view's own context, as the fragment may have left its activity.
                    recyclerView.setAdapter(new AppListAdapter(appList, rootView.getContext().getApplicationContext()));
                }
            }
        });
        return rootView;
    }

    private void loadAppList(final OnLoadedListener listener) {
        // POST to the base URL's getAppdata.php script; the form fields come from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, AppUrls.baseUrl + "/getAppdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray apps = jsonObj.getJSONArray("result");
                            // Each answer lists the apps anew, also for a view made again.
                            appList.clear();
                            // k counts the apps added since the last filler.
                            int k = 0;
                            // every fourth entry is preceded by an item of view type 2
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject c = apps.getJSONObject(i);
                                String name = c.getString("app_name");
                                String app_url = c.getString("app_url");
                                // The server sends only a file name; it is turned into a full URL
                                // under the base URL's uploads folder.
                                String app_logo = AppUrls.baseUrl + "/uploads/" + c.getString("app_logo");
                                // Trace for apps A to E: A, B and C raise k to 3, so D is preceded
                                // by a filler and k restarts, giving A, B, C, filler, D, E.
                                if (k == 3) {
                                    k = 0;
                                    AppItem filler = new AppItem();
                                    filler.setViewType(2);
                                    appList.add(filler);
                                }
                                AppItem app = new AppItem();
                                app.setImageUrl(app_logo);
                                app.setName(name);
                                app.setLink(app_url);
                                app.setViewType(1);
                                appList.add(app);
                                k++;
                            }
                            // Called only after the whole list is built, so the adapter never sees
                            // a half-filled list.
                            listener.onLoaded();
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            // A malformed answer shows what was read, or the empty message.
                            listener.onLoaded();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getView is null once the fragment's view is gone, and then the error is
                        // dropped silently.
                        if (getView() != null) {
                            TextView txtconnection = (TextView) getView().findViewById(R.id.txtconnection);
                            txtconnection.setText("Check Your Internet Connection.");
                            txtconnection.setVisibility(View.VISIBLE);
                        }
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The type argument from onCreate and the host app's package name are sent as the
                // form body.
                params.put("type", appType);
                params.put("apppackage", getActivity().getPackageName());

                return params;
            }

        };
        // The request runs asynchronously on the shared Volley queue; both listeners are called
        // back later.
        AppController.getInstance().addToRequestQueue(request);
    }
  @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Lets loadAppList report completion to the view code that started it.
     */
    interface OnLoadedListener {
        void onLoaded();
    }
}
