/*
 * Pins down two helpers of StringUtils. isPhoneNumber accepts only eleven digits with a leading 1
 * and a second digit from 3 to 9, and it rejects null. formatTime reads its time argument as
 * seconds.
 */
package com.daldevel.f4c.processor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingOneThreeToNine() {
        assertTrue(StringUtils.isPhoneNumber("13800000001"));
        assertTrue(StringUtils.isPhoneNumber("19912345678"));
        // A second digit of 2 fails, and the next two cases show that ten and twelve digits fail
        // as well.
        assertFalse(StringUtils.isPhoneNumber("12800000001"));
        assertFalse(StringUtils.isPhoneNumber("1380000000"));
        assertFalse(StringUtils.isPhoneNumber("138000000012"));
        assertFalse(StringUtils.isPhoneNumber("1380000000a"));
        assertFalse(StringUtils.isPhoneNumber(null));
    }

    @Test
    public void formatTimeReadsServerSeconds() {
        long seconds = 1600000000L;
        String pattern = "yyyy年MM月dd日 HH:mm";
        // The expected text comes from the same pattern applied to seconds * 1000 milliseconds,
        // for example 1600000000 s becomes 1600000000000 ms. This keeps the check independent of
        // the time zone the test runs in.
        assertEquals(new SimpleDateFormat(pattern).format(new Date(seconds * 1000)),
                StringUtils.formatTime(seconds, pattern));
    }
}
