/*
 * Shared static state holding check-flag lists, a page URL and parallel URL, title and video
 * lists; the lists stay null until some caller assigns them.
 */
package com.bridavan.s.utils;

import java.util.List;

public class DataUtils {
    public static List<Boolean> ischeck2;
    public static List<Boolean> ischeck3;
    public static List<Boolean> ischeck4;
    public static List<Boolean> ischeck5;
    public static String html_url = "";

    public static List<String> urls;
    public static List<String> titles;
    public static List<String> data_videoList;


}
