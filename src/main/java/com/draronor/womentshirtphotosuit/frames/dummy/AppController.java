package com.draronor.womentshirtphotosuit.frames.dummy;

import android.app.Application;

import com.android.volley.m;
import com.android.volley.toolbox.l;

/**
 * Application subclass exposing itself statically and a lazily built Volley request queue.
 */
public class AppController extends Application {

    private static final String TAG = AppController.class
            .getSimpleName();

    private m requestQueue;

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set only in onCreate; getInstance returns null before that.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public m getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = l.a(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(com.android.volley.l<T> req) {
        // Every request is tagged with the class name, so all can be cancelled together by that
        // tag.
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }

}
