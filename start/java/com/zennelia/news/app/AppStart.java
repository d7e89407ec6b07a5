/*
 * Runs the real start-up path under Robolectric with native graphics, so the view tree draws
 * actual pixels. The server's start sets JVM proxy properties that reach the app, and the finally
 * block stops it even when a step fails, which clears them again. Article titles load
 * asynchronously, so the first tab's view is polled until titles appear before the screen is laid
 * out, printed and saved.
 */
package com.zennelia.news.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/**
 * Starts the app as a user does, in Robolectric against the news server stand-in: SplashActivity
 * loads the config and opens the home screen, which is printed (tab titles, first article titles)
 * and drawn to target/home.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        NewsServer server = NewsServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash finishes once it has started the next activity.
            AppTest.waitFor(splash::isFinishing);
            MainContentActivity home = AppTest.next(splash, MainContentActivity.class);
            View root = home.getWindow().getDecorView();
            FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.home_view_paper)).getAdapter();
            List<String> titles = new ArrayList<>();
            // The list is cleared on each poll so titles from earlier rounds do not add up; more
            // than one title means the first tab has loaded.
            AppTest.waitFor(() -> {
                titles.clear();
                collectTitles(tabs.getItem(0).getView(), titles);
                return titles.size() > 1;
            });
            StringBuilder tabTitles = new StringBuilder();
            for (int i = 0; i < tabs.getCount(); i++) {
                tabTitles.append(i == 0 ? "" : " | ").append(tabs.getPageTitle(i));
            }
            // Fixes the tree at 1080×1920, the bitmap's size, so the drawn screen fills it.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Titles are collected again after layout, which can change the views shown.
            titles.clear();
            collectTitles(tabs.getItem(0).getView(), titles);
            System.out.println("Home tabs: " + tabTitles);
            System.out.println("First articles:");
            for (String title : titles) {
                System.out.println("  " + title);
            }
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream fails if target
            // does not exist.
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, taking the text of every TextView with the title id in tree
     * order.
     */
    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.title && view instanceof TextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
