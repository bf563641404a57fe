/*
 * Process-wide holder for four lists of Boolean flags, kept in static fields so any class can read
 * or replace them without an instance. Each getter returns the stored list itself, and each setter
 * stores the given reference rather than a copy, so changes to a list made through one reference
 * are seen through all others. Each field is null until its setter is called.
 */
package com.bridavan.s.mvp;

import java.util.List;

public class MainDataUtils {
    /**
     * Public, so it can also be read or replaced directly, bypassing the accessors.
     */
    public static List<Boolean>isCheck1;
    public static List<Boolean>isCheck2;
    public static List<Boolean>isCheck3;
    public static List<Boolean>isCheck4;

    public static List<Boolean> getIsCheck1() {
        return isCheck1;
    }

    public static void setIsCheck1(List<Boolean> isCheck1) {
        MainDataUtils.isCheck1 = isCheck1;
    }

    public static List<Boolean> getIsCheck2() {
        return isCheck2;
    }

    public static void setIsCheck2(List<Boolean> isCheck2) {
        MainDataUtils.isCheck2 = isCheck2;
    }

    public static List<Boolean> getIsCheck3() {
        return isCheck3;
    }

    public static void setIsCheck3(List<Boolean> isCheck3) {
        MainDataUtils.isCheck3 = isCheck3;
    }

    public static List<Boolean> getIsCheck4() {
        return isCheck4;
    }

    public static void setIsCheck4(List<Boolean> isCheck4) {
        MainDataUtils.isCheck4 = isCheck4;
    }

}
