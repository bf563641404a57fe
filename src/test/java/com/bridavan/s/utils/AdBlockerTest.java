/*
 * Checks AdBlocker's host matching after init loads its list through the application. Listed hosts
 * and their subdomains count as ads even in mixed letter case. An unlisted host on the same
 * domain, an unrelated host, about:blank, and a data: url whose body mentions a host are not ads.
 */
package com.bridavan.s.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {
    @Test
    public void blocksListedHostsAndTheirSubdomainsOnly() {
        AdBlocker.init(RuntimeEnvironment.getApplication());
        assertTrue(AdBlocker.isAd("https://pos.baidu.com/s?wh=1"));
        // The mixed-case host still matches, so the comparison ignores case.
        assertTrue(AdBlocker.isAd("http://stats.G.DoubleClick.net/dc.js"));
        assertFalse(AdBlocker.isAd("https://www.baidu.com/"));
        assertFalse(AdBlocker.isAd("http://xe.qq.com/a.js"));
        assertFalse(AdBlocker.isAd("http://m.kkkkmao.com/"));
        assertFalse(AdBlocker.isAd("about:blank"));
        // Text inside a data: url is not read as a host.
        assertFalse(AdBlocker.isAd("data:text/html,<b>e.qq.com</b>"));
    }
}
