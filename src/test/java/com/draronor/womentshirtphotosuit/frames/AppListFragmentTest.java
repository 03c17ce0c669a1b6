/*
 * Robolectric tests of the related-app list against a local AppsServer. Each test first points
 * AppUrls.baseUrl at a server through serve, then hosts AppListFragment, either inside
 * MainActivity or alone in a FragmentActivity with the launcher's arguments. It then waits with
 * Idle.until for the network answer before checking the rows, the layout manager or the message
 * view. The After method stops the server, so serve must run at the start of every test.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.draronor.womentshirtphotosuit.frames.dummy.AppController;
import com.draronor.womentshirtphotosuit.frames.dummy.AppUrls;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import appserver.AppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppsServer server;

    /**
     * AppUrls.baseUrl is static, so each test sets it to its own server before any fragment is
     * shown.
     */
    private void serve(File data) throws Exception {
        server = new AppsServer(data);
        AppUrls.baseUrl = server.baseUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Hosts the fragment as the launcher does, with the given column count. */
    private AppListFragment show(int columns) {
        // A bare FragmentActivity with a container made in code, so only the list fragment is
        // present.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        Bundle args = new Bundle();
        args.putInt("column-count", columns);
        args.putString("type", "photo");
        AppListFragment fragment = new AppListFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so getView is ready when this returns.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        return fragment;
    }

    @Test
    public void launcherListsTheServersAppsWithLogosFillersAndLinks() throws Exception {
        serve(AppsServer.DATA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The adapter appears only once the answer has arrived and rows are laid out, so the test
        // waits up to ten seconds for both.
        Idle.until("the apps", 10000, () -> list.getAdapter() != null && list.getChildCount() > 0);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The served data gives nine positions: view type 2 at positions 3 and 7, which the test
        // name calls fillers, and type 1 at every other position.
        assertEquals(9, adapter.getItemCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(i == 3 || i == 7 ? 2 : 1, adapter.getItemViewType(i));
        }
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Caf\u00e9 Frame Maker", ((TextView) first.findViewById(R.id.txtappname)).getText().toString());
        ImageView logo = (ImageView) first.findViewById(R.id.imgcircle);
        // The logo arrives after the text, so the test waits for its drawable separately.
        Idle.until("the logo", 10000, () -> logo.getDrawable() != null);

        // A row click must start an ACTION_VIEW intent whose data is the app's store link.
        first.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=example.frame.maker"), open.getData());
    }

    @Test
    public void answerAfterLeavingIsTakenAndAViewMadeAgainListsTheAppsOnce() throws Exception {
        serve(AppsServer.DATA);
        // The one-element array lets the listener count. Only finished StringRequests are counted,
        // so image loads do not affect the total.
        int[] answered = {0};
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            answered[0] += request instanceof StringRequest && event == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0;
        });
        // The fragment is removed before its answer comes back, and the request must still finish,
        // counted once.
        AppListFragment left = show(2);
        left.getFragmentManager().beginTransaction().remove(left).commitNow();
        Idle.until("the answer", 10000, () -> answered[0] == 1);

        // Detaching and attaching rebuilds the view, which sends a second request. The total of
        // three is one from the removed fragment plus two here, and nine items show the rebuilt
        // list holds the apps once.
        AppListFragment fragment = show(2);
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        Idle.until("both answers", 10000, () -> answered[0] == 3);
        assertEquals(9, ((RecyclerView) fragment.getView().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void oneColumnIsAList() throws Exception {
        serve(AppsServer.DATA);
        RecyclerView list = (RecyclerView) show(1).getView().findViewById(R.id.list);
        // An exact class comparison, because GridLayoutManager extends LinearLayoutManager and an
        // instanceof check would also pass for a grid.
        assertTrue(list.getLayoutManager().getClass() == LinearLayoutManager.class);
    }

    @Test
    public void serverWithNoAppsSaysSo() throws Exception {
        // An empty apps.tsv makes the server answer with no apps.
        File empty = folder.newFile("apps.tsv");
        Files.write(empty.toPath(), new byte[0]);
        serve(empty);
        TextView message = (TextView) show(2).getView().findViewById(R.id.txtconnection);
        Idle.until("the answer", 10000, () -> message.getVisibility() == View.VISIBLE);
        assertEquals("No Releted App Found .", message.getText().toString());
    }

    @Test
    public void unreachableServerAsksToCheckTheConnection() throws Exception {
        serve(AppsServer.DATA);
        // With the server stopped, the request fails. Stopping again in the After method leaves
        // the test unaffected.
        server.stop();
        TextView message = (TextView) show(2).getView().findViewById(R.id.txtconnection);
        Idle.until("the error", 10000, () -> message.getVisibility() == View.VISIBLE);
        assertEquals("Check Your Internet Connection.", message.getText().toString());
    }
}
