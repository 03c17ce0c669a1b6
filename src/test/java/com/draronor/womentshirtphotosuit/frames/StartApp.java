/*
 * Starts the app as the launcher would under Robolectric, against a local AppsServer whose base
 * URL replaces AppUrls.baseUrl, and keeps the main looper running until the related-apps list has
 * rows or time runs out. It then draws the whole window into target/start-screen.png and prints
 * how many rows the adapter holds.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draronor.womentshirtphotosuit.frames.dummy.AppUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import appserver.AppsServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: the apps server stand-in on this machine,
 * the launcher activity, then a picture of the screen in target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppsServer server = new AppsServer(AppsServer.DATA);
        // Assigned before the activity is built, so its requests go to the local server.
        AppUrls.baseUrl = server.baseUrl();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.draronor.womentshirtphotosuit.frames", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.list);
        long deadline = System.currentTimeMillis() + 20000;
        // Runs for at most 20 seconds, and for at least the first 3, since it keeps going until
        // deadline - 17000 even once rows are shown.
        while (System.currentTimeMillis() < deadline
                && (apps.getAdapter() == null || apps.getChildCount() == 0 || System.currentTimeMillis() < deadline - 17000)) {
            // Idling the main looper lets posted results reach the list, and the 20 ms sleep gives
            // other threads time to answer.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window, not just the list.
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen with " + (apps.getAdapter() == null ? 0 : apps.getAdapter().getItemCount())
                + " related-app rows: target/start-screen.png");
        server.stop();
    }
}
