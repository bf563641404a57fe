package com.bridavan.s.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridavan.s.Screen;
import com.bridavan.s.SiteStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetReptileUtilsTest {
    // one host per selector pair of requestListData (the last one takes the default pair)
    static final String[] SITES = {"http://douban666.com", "http://gaoqingzy.com", "http://maoyan123.com", "http://www.123ku.com",
            "https://rebozy.com", "https://wolongzy.net", "http://398.net", "http://yongjiuzy.cc", "http://bajiezy.cc", "https://www.okzyw.com"};

    /**
     * Synchronized because EventBus's default posting mode runs the subscriber on whichever thread
     * posts, while the test thread reads the list as it polls.
     */
    final List<GetReptileUtils.EventDataUrlBean> hits = Collections.synchronizedList(new ArrayList<>());
    /**
     * A snapshot of hits.size() at each search_end, so index 0 belongs to the first end event and
     * index 1 to the second.
     */
    final List<Integer> hitsAtEnd = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onHit(GetReptileUtils.EventDataUrlBean hit) {
        hits.add(hit);
    }

    @Subscribe
    public void onEnd(String end) {
        // Other String events are ignored; only this one marks an end.
        if (end.equals("search_end")) {
            hitsAtEnd.add(hits.size());
        }
    }

    @Before
    public void register() throws Exception {
        SiteStandIn.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // EventBus.getDefault() outlives each test, so without this the previous test's instance
        // would keep collecting the next test's events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one bean per site, all with the same name, and passes them in one call so a single
     * search spans every site; with SITES that is 10 beans.
     */
    static void search(String name, String... sites) throws InterruptedException {
        List<GetReptileUtils.EventDataUrlBean> list = new ArrayList<>();
        for (String site : sites) {
            list.add(new GetReptileUtils.EventDataUrlBean(name, site));
        }
        GetReptileUtils.getInstance().getVideoList(list);
    }

    @Test
    public void everyHostsSelectorsGiveHitsContainingTheNameWithTypeTimeAndAbsoluteUrl() throws Exception {
        search("星河彼岸", SITES);
        assertTrue(Screen.until(() -> hitsAtEnd.size() == 2, 10000));
        Map<String, String> idAndTime = new HashMap<>();
        idAndTime.put("星河彼岸", "1 2018-02-02");
        idAndTime.put("星河彼岸2", "2 2020-03-03");
        idAndTime.put("星河彼岸之远航", "18 2020-07-19");
        // Three titles per site: 3 × 10 = 30 hits.
        assertEquals(3 * SITES.length, hits.size());
        for (GetReptileUtils.EventDataUrlBean hit : hits) {
            String[] expected = idAndTime.get(hit.movie_name).split(" ");
            assertEquals(hit.host, "科幻", hit.type);
            assertEquals(hit.host, expected[1], hit.time);
            assertEquals(hit.host + "/index.php?m=vod-detail-id-" + expected[0] + ".html", hit.url);
        }
        // the name is sent encoded, so the sites get it as written and list no title
        hits.clear();
        hitsAtEnd.clear();
        search("%E6%98%9F", SITES);
        assertTrue(Screen.until(() -> hitsAtEnd.size() == 2, 10000));
        assertEquals(0, hits.size());
    }

    @Test
    public void searchEndComesWhenAllButOneSiteAnsweredAgainAtAllAndForACancelledCall() throws Exception {
        search("长安", SITES); // one hit per site
        assertTrue(Screen.until(() -> hitsAtEnd.size() == 2, 10000));
        // With 10 sites the first end must come after at least 9 hits, and the second after
        // exactly 10.
        assertTrue(hitsAtEnd.toString(), hitsAtEnd.get(0) >= SITES.length - 1);
        assertEquals(SITES.length, (int) hitsAtEnd.get(1));

        // a site that takes the request and never answers (loopback bypasses the proxy)
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            hits.clear();
            hitsAtEnd.clear();
            // A copy, so SITES stays intact for the other tests.
            String[] sites = Arrays.copyOf(SITES, SITES.length);
            // The listening socket accepts the connection (backlog 50), but the test never reads
            // or answers on it.
            sites[0] = "http://127.0.0.1:" + silent.getLocalPort();
            search("长安", sites);
            assertTrue(Screen.until(() -> hitsAtEnd.size() == 1, 10000));
            Screen.idle(500);
            // After the 500 ms idle there is still only one end, taken at 9 hits: the silent site
            // holds back the second.
            assertEquals(Collections.singletonList(SITES.length - 1), hitsAtEnd);
            // Once this is called, the second end is expected within 5000 ms.
            GetReptileUtils.OkHttpUtils2_2.stop();
            assertTrue(Screen.until(() -> hitsAtEnd.size() == 2, 5000));
        }
    }

    @Test
    public void failedSitesCountTowardsSearchEnd() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The socket is closed straight away, so nothing listens on this port and connections
            // to it are refused.
            closed = s.getLocalPort();
        }
        String[] sites = Arrays.copyOf(SITES, SITES.length);
        sites[0] = sites[1] = "http://127.0.0.1:" + closed; // refused: two network failures
        search("长安", sites);
        assertTrue(Screen.until(() -> hitsAtEnd.size() == 2, 10000));
        // The two refused sites still count towards the end but add no hits: 10 − 2 = 8.
        assertEquals(SITES.length - 2, (int) hitsAtEnd.get(1));
    }
}
