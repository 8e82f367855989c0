package com.daldevel.f4c.processor.util;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void formatsTodayAndEarlierDaysWithoutThrowing() {
        long now = System.currentTimeMillis();
        assertNotNull(TimeFormatter.format(now));
        assertNotNull(TimeFormatter.format(now - 3L * 24 * 3600 * 1000));
    }
}
