/*
 * Home-screen fragment with an auto-turning slideshow of four screenshots and four actions:
 * camera, album, rate and more apps. A Timer thread posts a page turn to a UI-thread Handler every
 * 4 s. The static currentPage is shared between that turn and the indicator's page listener, so a
 * manual swipe moves the point the slideshow resumes from. The camera and album actions show a
 * loading dialog and then ask PermissionUtils for the needed permissions, starting the next
 * activity only on the already-granted path.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draronor.adsconfig.AdsTracker;
import com.draronor.womentshirtphotosuit.frames.dummy.PermissionUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class StartFragment extends Fragment implements View.OnClickListener{


    private ViewPager pager;

    /**
     * Static, so onDestroyView cancels whichever timer was made last, whatever instance made it.
     */
    private static Timer timer;
    /**
     * Slide order; its length also sets pageCount.
     */
    private static final Integer[] imageResIds = {
            R.drawable.screen1,
            R.drawable.screen2,
            R.drawable.screen3,
            R.drawable.screen4

    };

    /**
     * Index of the page on screen, written by onPageSelected and the auto-turn runnable; being
     * static, it carries over when the view is made again.
     */
    private static int currentPage = 0;
    private static int pageCount = 0;
    /**
     * Static and filled once from imageResIds, so it outlives each view.
     */
    private static ArrayList<Integer> imageList = new ArrayList<>();
    /**
     * Public and static so code outside this fragment can dismiss it; every showLoadingDialog call
     * replaces it.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        AdsTracker.getInstance(getContext()).logEvent("StartFragment onCreateView ");
        LinearLayout linStart = (LinearLayout) view.findViewById(R.id.btnStart);
        LinearLayout linMyWork = (LinearLayout) view.findViewById(R.id.btnMyWork);
        LinearLayout linMoreApps = (LinearLayout) view.findViewById(R.id.btnMoreApps);
        LinearLayout linRateUs = (LinearLayout) view.findViewById(R.id.btnRateUs);
        linStart.setOnClickListener(this);
        linMyWork.setOnClickListener(this);
        linMoreApps.setOnClickListener(this);
        linRateUs.setOnClickListener(this);

        Button btnStart = (Button) view.findViewById(R.id.btnSelect);
        Button btnMyWork = (Button) view.findViewById(R.id.btnWork);
        Button btnMoreApps = (Button) view.findViewById(R.id.btnMore);
        Button btnRate = (Button) view.findViewById(R.id.btnRate);
        btnMoreApps.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnMyWork.setOnClickListener(this);
        btnRate.setOnClickListener(this);
        // Without this size check, a recreated view would add the four ids again, making eight
        // slides from the static list.
        if (imageList.size() == 0)
            Collections.addAll(imageList, imageResIds);

        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(new SlidingImagesAdapter(getContext(), imageList));

        final CirclePageIndicator indicator = (CirclePageIndicator)
                view.findViewById(R.id.indicator);

        indicator.setViewPager(pager);

        // Converts dp to pixels: at density 2.0 the 7 dp radius below becomes 14 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(7 * density);

        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(final View page, float position) {
                // The centred page (position 0) stays flat, and the page one step right (1) turns
                // -60 degrees about Y. Angles in between scale linearly, e.g. position 0.5 gives
                // -30 degrees.
                page.setRotationY(-60 * position);
            }
        });
        // Same value as imageList.size(), since the list is filled only from this array.
        pageCount = imageResIds.length;
        // Created on the UI thread, so runnables posted to it from the Timer thread run there and
        // may touch the pager.
        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            public void run() {
                // Worked case with 4 pages: on page 3 the pre-increment makes currentPage 4 and 4
                // % 4 = 0 shows the first page. If onPageSelected has not reset currentPage, this
                // check restarts from 0 on the next tick.
                if (currentPage == pageCount) {
                    currentPage = 0;
                }

                // Turns to the page after the visible one (onPageSelected keeps currentPage on it),
                // wrapping to the first after the last.
                pager.setCurrentItem(++currentPage % pageCount, true);
            }
        };


        // A fresh Timer per view; the field is static, so it is replaced for all instances.
        // TimerTask runs on a background thread, so the page change is posted to the Handler
        // created on the UI thread; first tick after 4 s, then every 4 s.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        }, 4000, 4000);

        // Set on the indicator rather than the pager, because the indicator takes the pager's page
        // events once setViewPager is called.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-turn in step with swipes: after a swipe to page 2, the next tick
                // shows page 3.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops this view's pager timer, so the timer of a view or fragment made again turns the
        // pages alone.
        timer.cancel();
        super.onDestroyView();
    }

    /**
     * Shows a non-cancelable dialog; the permission-granted callbacks, the launcher's permission
     * answer or its own thread after 10 s dismiss it.
     */
    private void showLoadingDialog() {
        // Indeterminate spinner; the new dialog replaces the static reference even if an earlier
        // one is still up.
        progressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Loading Image ..", true);
        progressDialog.setCancelable(false);
        // Local copy, so the timeout thread dismisses this dialog and not a later one that another
        // tap put in progressDialog.
        final ProgressDialog dialog = progressDialog;

        // Closes this dialog after 10 s at the latest, e.g. when a rationale Snackbar asks first.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupt only cuts the wait short; the dismiss below still runs.
                    Thread.sleep(10000);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each action has a layout id and a button id, so the paired cases share one branch.
        switch (v.getId()) {

               case R.id.btnStart:
            case R.id.btnSelect:
                // The dialog is shown before the permission check; if permission is not already
                // granted, MainActivity closes it when the answer comes.
                showLoadingDialog();
                AdsTracker.getInstance(getActivity()).logEvent("btn Start Onclick");

                // The callback runs at once only if the camera is already granted; otherwise a
                // request with code 0 goes to the activity and this callback is not called.
                PermissionUtils.requestCameraPermission(getActivity(), getView(), getString(R.string.permmision_camera_rational),
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {

                                Intent cameraIntent = new Intent(getActivity(), CameraPhotoSuitActivity.class);
                                startActivity(cameraIntent);
                                // Dismisses the dialog via the static field, which holds the most
                                // recent one.
                                progressDialog.dismiss();
                            }
                        });

                break;
            case R.id.btnMyWork:
            case R.id.btnWork:
                showLoadingDialog();
                AdsTracker.getInstance(getActivity()).logEvent("btn MyWork Onclick");
                // Both read and write storage must already be granted for the album to open here;
                // otherwise request code 1 is sent.
                PermissionUtils.requestStoragePermission(getActivity(), getView(), getString(R.string.permmision_external_storage_rational),
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {

                                Intent albumIntent = new Intent(getActivity(), ViewAlbumActivity.class);
                                startActivity(albumIntent);
                                progressDialog.dismiss();
                            }
                        });

                break;
            case R.id.btnRateUs:
            case R.id.btnRate:
                AdsTracker.getInstance(getActivity()).logEvent("btn Rate Us Onclick");
                // Opens the store page for this app's own package name.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getActivity().getPackageName()));
                startActivity(rateIntent);
                break;
            case R.id.btnMoreApps:
            case R.id.btnMore:
                AdsTracker.getInstance(getActivity()).logEvent("btn MoreApps Onclick");
                // The target address comes from a string resource.
                Intent moreAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url)));
                startActivity(moreAppIntent);
                break;

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

}
