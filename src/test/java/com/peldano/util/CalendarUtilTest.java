/*
 * Checks CalendarUtil's parsing and formatting with the default zone fixed to Toronto and the
 * locale to US. In January, Toronto is UTC-5, so 03:00Z on the 16th is 22:00 on the 15th there; in
 * July it is UTC-4, so 12:05Z is 8:05 AM.
 */
package com.peldano.util;

import java.time.Instant;
import java.util.*;

import org.junit.*;

import static com.peldano.util.CalendarUtil.*;
import static org.junit.Assert.assertEquals;

public class CalendarUtilTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void toronto() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void utcAndLocalDateTimes() {
        long instant = Instant.parse("2024-01-16T03:00:00Z").toEpochMilli();
        assertEquals(instant, convertUtcDateTimeStringToLocalDate("2024-01-16T03:00:00Z").getTime());
        assertEquals(instant, getDate("2024-01-15 22:00:00").getTime());
        // With a Z the instant is moved to local time and its date is the 15th; without a Z, the
        // date written in the string is kept as the 16th.
        assertEquals("2024-01-15", getTimeZoneDateTime("2024-01-16T03:00:00Z"));
        assertEquals("2024-01-16", getTimeZoneDateTime("2024-01-16T03:00:00"));
        assertEquals("Jul 1, 2024 8:05 AM", getFormattedDate12hrs("2024-07-01T12:05:00Z"));
        assertEquals("Jan 15, 2024 10:00 PM", getFormattedDate12hrs("2024-01-15 22:00:00"));
        // The start may be given without seconds and the end with them; both come out in 12-hour
        // form.
        assertEquals("7:30 AM - 12:00 PM", getFormattedDateDuration("07:30", "12:00:00"));
        assertEquals("Monday, Jan 15", getFormattedDay("2024-01-15"));
    }
}
