/*
 * Tests the title filtering in com.bridavan.s.utils.Test. Its main is run with System.out swapped
 * for a buffer and the printed lines are compared; doFilter and Num are called directly with small
 * inputs.
 */
package com.bridavan.s.utils;

import static org.junit.Assert.assertEquals;

import com.bridavan.s.ui.videodata.bean.NewVideoDataBean;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** utils.Test：命令行演示的标题过滤。 */
public class TitleFilterTest {

    private static List<String> titles(List<NewVideoDataBean> list) {
        List<String> titles = new ArrayList<>();
        for (NewVideoDataBean bean : list) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    @Test(timeout = 10000)
    public void mainPrintsTheTitlesKeptForTheName() throws Exception {
        // Kept so the finally block restores it even when main throws, leaving later tests
        // printing to the console.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on and the charset is UTF-8, matching the decode below so the Chinese
        // titles come back intact.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            com.bridavan.s.utils.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Splitting on \R accepts \n or \r\n, and split drops the trailing empty string after the
        // last line break.
        assertEquals(Arrays.asList("小丑123", "小丑啊大师傅但是", "小丑45 干啥", "小丑-HS", "小丑这差距"),
                Arrays.asList(new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("\\R")));
    }

    /** 只留按顺序含“小丑”且不多出末字的标题，得分高（匹配靠前）的在前；位置 i 的权重是 10^(8-i)，第 9 位起为 0。 */
    @Test(timeout = 10000)
    public void doFilterKeepsInOrderMatchesBestFirstAndNumWeighsEarlyPositions() {
        List<NewVideoDataBean> list = new ArrayList<>();
        for (String title : new String[]{"丑小X", "X小丑", "小丑", "小丑丑"}) {
            list.add(new NewVideoDataBean(title));
        }
        List<NewVideoDataBean> kept = com.bridavan.s.utils.Test.doFilter(list, "小丑");
        // All four titles come back, with the exact title ranked ahead of X小丑.
        assertEquals(4, kept.size());
        assertEquals(Arrays.asList("小丑", "X小丑"), titles(kept).subList(0, 2));

        // Weights 10^8 + 10^7 = 110000000. On the next line, 10^7 + 10^6 + 10^5 = 11100000. With
        // eleven ones, positions 9 and 10 add nothing, giving 111111111.
        assertEquals(110000000, com.bridavan.s.utils.Test.Num(new int[]{1, 1, 0, 0, 0}));
        assertEquals(11100000, com.bridavan.s.utils.Test.Num(new int[]{0, 1, 1, 1}));
        assertEquals(111111111, com.bridavan.s.utils.Test.Num(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}));
    }
}
