package com.bridavan.s;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background threads work, and reads what a screen shows. */
public final class Screen {
    private Screen() {
    }

    /** Runs the main looper until cond holds or ms pass; returns cond's last value. */
    public static boolean until(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean() || System.currentTimeMillis() > end) {
                return cond.getAsBoolean();
            }
            Thread.sleep(50);
        }
    }

    public static void idle(long ms) throws InterruptedException {
        until(() -> false, ms);
    }

    /** The visible texts under root, top to bottom, then left to right. */
    public static List<String> texts(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, places, texts);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1]) : Integer.compare(places.get(a)[0], places.get(b)[0]));
        List<String> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(texts.get(i));
        }
        return sorted;
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            places.add(at);
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), places, texts);
            }
        }
    }
}
