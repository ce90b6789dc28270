/*
 * Packs a date into one int: year in bits 16–30, month in bits 8–11, day in bits 0–4, and the
 * getters mask and shift each field back out. today() stores Calendar.MONTH, which counts from 0,
 * so January packs as 0. Out-of-range input is masked, e.g. day 33 packs as 1.
 */
package com.prileren.jewels.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateCodes {

    /**
     * One shared Calendar, reset to the current time on each today() call.
     */
    private static Calendar calendar = new GregorianCalendar();

    public static int day(int date) {
        return (date & 0x001F) >> 0x0000;
    }

    public static int pack(int year, int month, int day) {
        return ((year << 16) & 0x7FFF0000) |
                ((month << 8) & 0x00000F00) |
                ((day << 0) & 0x0000001F);
    }

    public static int month(int date) {
        return (date & 0x00000F00) >> 0x0008;
    }

    public static int today() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        return pack(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static int year(int date) {
        return (date & 0x7FFF0000) >> 0x0010;
    }
}
