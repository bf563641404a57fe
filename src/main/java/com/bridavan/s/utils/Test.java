/*
 * Ranks video titles against a query string: doFilter keeps titles whose scanned characters hold
 * the query's characters in order, moves them to the front of the same list and sorts them by a
 * position score from Num. main runs it on five sample titles and prints the result.
 */
package com.bridavan.s.utils;

import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;

import java.util.ArrayList;
import java.util.List;

public class Test {
    public static void main(String[] args) {

        String[] ss = {"AB", "ABC", "ACB", "ABCD", "ADBCF", "ABDCF", "ABDC", "ABDFCG", "ABDFGC", "ABDEFG", "GABCEFG"};
        List<NewVideoDataBean> list = new ArrayList<>();
        list.add(new NewVideoDataBean("小丑123"));
        list.add(new NewVideoDataBean("小丑啊大师傅但是"));
        list.add(new NewVideoDataBean("小丑45 干啥"));
        list.add(new NewVideoDataBean("小丑-HS"));
        list.add(new NewVideoDataBean("小丑这差距"));

        // All five titles start with 小丑 and each scores 110000000, so they print in their original
        // order.
        List<NewVideoDataBean> newVideoDataBeans = doFilter(list, "小丑");

        for (int i = 0; i < newVideoDataBeans.size(); i++) {
            System.out.println(newVideoDataBeans.get(i).getTitle());
        }
    }

    /**
     * Works in place and returns the same list with its size unchanged; kept titles fill positions
     * 0 to z-1, and later slots keep their old entries with score 0.
     */
    static List<NewVideoDataBean> doFilter(List<NewVideoDataBean> list, String s) {
        char[] c2 = s.toCharArray();
        int[] paixu = new int[list.size()];
        int[] now = new int[list.size()];
        int z = 0;
        for (int i = 0; i < list.size(); i++) {
            char[] c = list.get(i).getTitle().toCharArray();
            int num = 0;
            for (int q = 0; q < list.size(); q++) {
                now[q] = 1;
            }
            // j walks the query and k the title without going back; once j passes the query's end
            // it is clamped to the last query character, so later copies of that character keep
            // matching. Only the first list.size() title characters are scanned, since k stops at
            // now.length.
            for (int j = 0, k = 0; j < c.length; j++) {
                if (j >= c2.length) {
                    j = c2.length - 1;
                }

                if (k >= c.length || k >= now.length) break;
                for (; k < (c.length >= now.length ? now.length : c.length); k++) {
                    if (c[k] == c2[j]) {
                        num++;
                        now[k] = 1;
                        k++;
                        break;
                    } else {

                        now[k] = 0;
                    }
                }

            }
            // The count must equal the query length exactly: with query 小丑, 小丑123 gives num 2 and
            // is kept, but 小丑丑 gives 3 and is dropped.
            if (num == c2.length) {
                list.set(z, list.get(i));
                paixu[z] = Num(now);
                z++;
            }
        }
        // Swaps into descending score order; equal scores never swap, though a swap can move a
        // tied entry past others.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (paixu[j] > paixu[i]) {
                    NewVideoDataBean temp = list.get(j);
                    list.set(j, list.get(i));
                    list.set(i, temp);
                    int ut = paixu[j];
                    paixu[j] = paixu[i];
                    paixu[i] = ut;
                }
            }
        }
        return list;
    }

    /**
     * Weights flag i by 10^(8-i) and truncates, so only the first nine flags count: [1,1,0,0,0]
     * gives 100000000 + 10000000 = 110000000.
     */
    public static int Num(int[] now) {
        int sum = 0;
        for (int i = 0; i < now.length; i++) {
            sum += (int) (now[i] * Math.pow(10, (8-i)));
        }
        return sum;
    }
}
