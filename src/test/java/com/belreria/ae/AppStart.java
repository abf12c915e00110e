package com.belreria.ae;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher activity in Robolectric against the stand-in server on 127.0.0.1, printing
 * each screen as it opens, first launch through to the dashboard. Run by name (`-Dtest=AppStart`); the test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        StartTest.firstLaunch(new ScreenDriver(true));
    }
}
