package com.belreria.ae;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.utils.Utility;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed and the ad lists, from the screens a user reaches them from, on the stand-in's seeded data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void aSlideOpensItsAdvertiserPage() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        View slide = Utility.getDashboardFragment().getViewPager().findViewById(R.id.banner_image);
        driver.tap(slide);
        Fragment advertiser = dashboard.getSupportFragmentManager().findFragmentByTag("SliderAdvertiser");
        assertTrue(advertiser != null);
        List<String> advertisers = Arrays.asList("Al Noor Furniture", "Marina Bites Café", "Palm Décor Studio");
        driver.waitUntil(() -> ScreenDriver.texts(advertiser.requireView()).stream().anyMatch(advertisers::contains));
    }
}
