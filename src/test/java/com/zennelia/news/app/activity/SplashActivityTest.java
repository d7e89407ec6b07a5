package com.zennelia.news.app.activity;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void startLoadsConfigAndOpensHomeWithItsTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);

        MainContentActivity home = next(splash, MainContentActivity.class);
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.home_view_paper)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(String.valueOf(tabs.getPageTitle(i)));
        }
        assertEquals(Arrays.asList("Top Stories", "Video", "World", "Business", "Science", "Audio"), titles);
    }
}
