/*
 * Runs a title search across several video listing sites and fetches play entries from a detail
 * page, both through asynchronous OkHttp calls whose results go out over the default EventBus
 * instead of as return values. getVideoList sends one search per EventDataUrlBean, and each answer
 * is parsed with selectors picked by host. Matching rows are posted as new beans, and a counter
 * guarded by LOCKER posts the string search_end once enough answers have arrived. Selectors run as
 * CSS through Jsoup or as XPath through Xsoup, depending on their characters.
 */
package com.bridavan.s.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import us.codecraft.xsoup.Xsoup;

public class GetReptileUtils {
    /**
     * Guards both creation of the singleton and the shared answer counter.
     */
    private static final byte[] LOCKER = new byte[0];
    private static final String TAG = "GetReptileUtils";
    public static GetReptileUtils reptileUtils;
    public static OkHttpUtils2 OkHttpUtils2_2;
    public List<EventDataUrlBean> list;
    /**
     * Counts answered searches in the current batch; getVideoList resets it.
     */
    private int post_length = 0;
    public OnCallBackLinstener onCallBackLinstener;

    /**
     * Double-checked creation under LOCKER; the OkHttp helper is fetched once, together with the
     * first instance.
     */
    public static GetReptileUtils getInstance() {
        if (reptileUtils == null) {
            synchronized (LOCKER) {
                if (reptileUtils == null) {
                    reptileUtils = new GetReptileUtils();
                    OkHttpUtils2_2=OkHttpUtils2.getInstance();
                }
            }
        }
        return reptileUtils;
    }

    public void setOnCallBackLinstener(OnCallBackLinstener onCallBackLinstener) {
        this.onCallBackLinstener = onCallBackLinstener;
    }

    public void getVideoList(List<EventDataUrlBean> list) throws InterruptedException {
        // The list is kept so callbacks can compare the count with its size. A new batch started
        // before the old one ends replaces the list and resets the count, so late answers from the
        // old batch count toward the new one.
        this.list = list;
        post_length = 0;
        for (int i = 0; i < list.size(); i++) {
            requestListData(list.get(i));
        }
    }

    public void requestListData(EventDataUrlBean eventDataUrlBean) {
        // Search URL is the host plus a fixed query path with the title percent-encoded by
        // Uri.encode, so spaces become %20.
        OkHttpUtils2_2.getDataAsyn(eventDataUrlBean.host + "/index.php?m=vod-search&wd=" + Uri.encode(eventDataUrlBean.movie_name), new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // A cancelled call posts search_end at once and does not advance the counter.
                if (call.isCanceled()) {
                    end();
                    return;
                }
                String select1;
                String select2;
                String s1 = "";
                String host = eventDataUrlBean.host;
                // The first host substring that matches picks the type and time selectors. The
                // single | evaluates both sides but gives the same boolean as ||.
                if (host.contains("douban666.com")) {
                    select1 = "li > font > font > strong > font > strong > span.category";
                    select2 = "li > font > font > strong > font > strong > span.time";
                } else if (host.contains("gaoqingzy.com") | host.contains("maoyan123.com")) {
                    select1 = "div#today ul > li > span.btn_span";
                    select2 = "div#today ul > li > span.hours";
                } else if (host.contains("www.123ku.com")) {
                    select1 = "ul > li > span.xing_vb5";
                    select2 = "ul > li > span.xing_vb6";
                } else if (host.contains("rebozy.com")) {
                    select1 = "li > span.type > a";
                    select2 = "li[class=clearfix] > span.time";
                } else if (host.contains("wolongzy.net")) {
                    select1 = "li > span.category";
                    select2 = "li > span.time";
                } else if (host.contains("398.net")) {
                    select1 = "ul > li > span.xing_vb51";
                    select2 = "ul > li > span.xing_vb54";
                } else if (host.contains("yongjiuzy.cc")) {
                    select1 = "#data_list > tr > td:nth-child(2) > a";
                    select2 = "#data_list > tr > td:nth-child(5) > font";
                } else if (host.contains("bajiezy.cc")) {
                    select1 = "#data_list > tr > td:nth-child(3) > a";
                    select2 = "#data_list > tr > td:nth-child(6) > font";
                } else {
                    select1 = "body > div.xing_vb > ul > li > span.xing_vb5";
                    select2 = "body > div.xing_vb > ul > li > span.xing_vb6";
                }
                // The title and link selector is the same for every host; only type and time
                // differ.
                String select_ = "ul > li > span.xing_vb4 > a:nth-child(1)";

                String html = response.body().string();
                // s1 is empty, which makes getRexList return element text.
                List<String> name = getRexList(html, select_, s1);
                List<String> yhref = getRexList(html, select_, "href");
                String host_ = eventDataUrlBean.host;
                List<String> type = getRexList(html, select1, s1);
                List<String> time = getRexList(html, select2, s1);
                // The name, link, type and time lists are paired by index. If any of them is
                // shorter, get(i) throws, the catch below logs it and only that row is skipped.
                for (int i = 0; i < name.size(); i++) {
                    try {
                        if (TextUtils.isEmpty(name.get(i))) {
                            continue;
                        }
                        // Keeps rows whose title contains the searched title as a substring.
                        if (name.get(i).contains(eventDataUrlBean.movie_name)) {
                            // Argument order is name, host, url, type, time; a relative link such
                            // as "/x.html" is joined to the host.
                            EventDataUrlBean eventDataUrlBean3 = new EventDataUrlBean(
                                    name.get(i)
                                    , host_
                                    , yhref.get(i).startsWith("http") ? yhref.get(i) : host_ + yhref.get(i)
                                    , type.get(i)
                                    , time.get(i));
                            EventBus.getDefault().post(eventDataUrlBean3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every answer, success or failure, advances the counter. Answers come on several
                // OkHttp threads, so the count and its check are made under one lock.
                synchronized (LOCKER) {
                    ++post_length;
                    // search_end is posted when the count reaches the list size or one less. With
                    // three searches, the second and third answers each post it; with one search,
                    // the first answer does.
                    if (post_length == list.size() || post_length == list.size() - 1) {
                        end();
                    }
                }
                Log.e(TAG, "post_length: "+post_length);
            }

            @Override
            public void failed(Call call, IOException e) {
                if (call.isCanceled()) {
                    end();
                    return;
                }
                // A failure advances the counter as a success does.
                synchronized (LOCKER) {
                    ++post_length;
                    if (post_length == list.size() || post_length == list.size() - 1) {
                        end();
                    }
                }
            }
        });
    }

    public void end() {
        EventBus.getDefault().post("search_end");
    }

    /**
     * Fetches a detail page, picks a selector by URL substring and posts the list of text, markup
     * or attribute values for attr; a failed request posts nothing.
     */
    public void requestVideoData(String url, String attr) {
        OkHttpUtils2_2.getDataAsyn(url, new OkHttpUtils2.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String select = "";

                String html = response.body().string();
                // The order matters, since the first substring found decides the selector.
                if (url.contains("douban666.com")) {
                    select = "div:nth-child(4) > li > font > font > strong > font > strong > a";
                } else if (url.contains("gaoqingzy.com") | url.contains("maoyan123.com")) {
                    select = "ul:nth-child(2) > li";
                } else if (url.contains("www.123ku.com")) {
                    select = "div#play_1 li > a:nth-child(2)";
                } else if (url.contains("rebozy.com")) {
                    select = "div:nth-child(3) > ul > li > a.copy_text";
                } else if (url.contains("wolongzy.net")) {
                    select = "#content > div > div > li > a:nth-child(3)";
                } else if (url.contains("398.net")) {
                    select = "ul:nth-child(2) > li > a";
                } else if (url.contains("yongjiuzy.cc")) {
                    select = "div > div > ul > li > a";
                } else if (url.contains("bajiezy.cc")) {
                    select = "li > span";
                } else if (url.contains("www.zuidazy1.net")) {
                    select = "div#play_1 li";
                } else if (url.contains("kankanzy.com")) {
                    select = "div.vodplayinfo > div > ul:nth-child(2) > li";
                } else if (url.contains("www.zuixinzy.cc")) {
                    select = "font > div > div > ul:nth-child(2) > li";
                } else if (url.contains("www.666zy.com")) {
                    select = "ul:nth-child(2) > li > a";
                } else if (url.contains("135zy0.com")) {
                    select = "font > ul:nth-child(2) > li";
                } else if (url.contains("chaojizy.com")) {
                    select = "div.vodplayinfo > div > ul:nth-child(3) > li > a";
                } else if (url.contains("www.baiwanzy.com")) {
                    select = "div > div > ul:nth-child(2) > li";
                } else if (url.contains("www.mahuazy.net")) {
                    select = "div.vodplayinfo > div > ul:nth-child(2) > li";
                } else if (url.contains("www.765zy.com")) {
                    select = "ul:nth-child(2) > li > a";
                } else {
                    select = "font > div > div > div:nth-child(1) > ul > li";
                }
                List<String> list_ = getRexList(html, select, attr);
                EventBus.getDefault().post(list_);

            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * CSS is used only when the selector has # or > and no /. For example, "div#play_1 li" goes to
     * Jsoup, while "//ul/li" and "ul li" go to Xsoup. Text joins all matched elements, attr comes
     * from the first element that has it, and no match gives "".
     */
    public String getRex(String html, String selector, String attr) {
        Document docs_= Jsoup.parse(html);
        Elements elementsByAttribute = null;
        if ((selector.contains("#") || selector.contains(">")) && !selector.contains("/")) {
            //css
            elementsByAttribute = docs_.select(selector);
        } else {
            //xpath
            elementsByAttribute = Xsoup.compile(selector).evaluate(docs_).getElements();
        }
        String ss="";
        if (elementsByAttribute.size() > 0) {
            switch (attr) {
                case "":
                    ss = elementsByAttribute.text();
                    break;
                case "html":
                    ss = elementsByAttribute.html();
                    break;
                default:
                    ss = elementsByAttribute.attr(attr);
                    break;
            }
        }
        return ss;
    }

    //获取列表
    public List<String> getRexList(String html, String selector, String attr) {
        List<String> list_ = new ArrayList<>();
        Document docs_ = Jsoup.parse(html);
        Elements elementsByAttribute = null;
        if ((selector.contains("#") || selector.contains(">")) && !selector.contains("/")) {
            //css
            elementsByAttribute = docs_.select(selector);
        } else {
            //xpath
            elementsByAttribute = Xsoup.compile(selector).evaluate(docs_).getElements();
        }
        for (int i = 0; i < elementsByAttribute.size(); i++) {
            if (attr.equals("html")) {
                list_.add(elementsByAttribute.get(i).html());
            } else if (attr.equals("")) {
                list_.add(elementsByAttribute.get(i).text());
            } else {
                list_.add(elementsByAttribute.get(i).attr(attr));
            }
        }
        return list_;
    }

    /**
     * Returns the last match, or "" when there is none.
     */
    public static String getmat(String path, String regex) {
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(path);
        String s = "";
        while (m.find()) {
            s = m.group();
        }
        return s;
    }

    /**
     * Returns every match in order, e.g. "a1b22" with "\\d+" gives ["1", "22"].
     */
    public static List<String> getzheng5(String path, String regex) {
        List<String> list = new ArrayList<>();
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(path);
        String s = "";
        while (m.find()) {
            s = m.group();
            list.add(s);
        }
        return list;
    }


    /**
     * Receives a single source bean.
     */
    public interface OnCallBackLinstener {
        void onSource(EventDataUrlBean eventDataUrlBean);
    }

    /**
     * Serves both as a search request (title and host) and as a found result with link, type and
     * time.
     */
    public static class EventDataUrlBean {
        public String movie_name;
        public String url;

        public String host;
        public String type;
        public String time;

        /**
         * Parameter order differs from the field order: host comes second and url third.
         */
        public EventDataUrlBean(String movie_name, String host, String url, String type, String time) {
            this.movie_name = movie_name;
            this.url = url;
            this.host = host;
            this.type = type;
            this.time = time;
        }

        /**
         * url, type and time stay null in a request bean.
         */
        public EventDataUrlBean(String movie_name, String host) {
            this.movie_name = movie_name;
            this.host = host;
        }
    }

}
