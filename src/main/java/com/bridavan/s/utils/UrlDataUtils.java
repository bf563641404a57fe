/*
 * Holds, as static strings, the site base addresses, the full page and API addresses, and the CSS
 * selectors used to pull hot lists, banners, filters, detail fields, play sources and trailer
 * entries out of fetched HTML. Full addresses are built by joining a base constant with a path, so
 * any constant built from a base must be declared after it. Several addresses end in an open query
 * key such as page=, ttid= or wd=, and the caller appends the value. The resource-site selectors
 * come in groups per site: a title list, a type list, a time list and a play-link list. HOST is
 * the only field that is not final, so it can be reassigned at runtime.
 */
package com.bridavan.s.utils;

public class UrlDataUtils {
    // 网站链接
    public static String HOST = "";
    public static final String DOUBAN = "https://movie.douban.com";
    /**
     * Same value as DOUBAN, but DOUABNMOVIE_HOMEURL is built from DOUBAN, so changing this
     * constant alone does not move that address.
     */
    public static final String DOUBANHOST = "https://movie.douban.com";
    /**
     * Base for the four category list addresses below, which are formed by plain concatenation
     * with a path starting with a slash.
     */
    public static final String KKKMAo = "http://m.kkkkmao.com";
    public static final String KANKANWU = "http://m.kankanwu.com";

    /**
     * Base for YUGAOPIAN and ISSUEMOVIE; both end in page= so a page number is appended after it.
     */
    public static final String YUGAOHOST = "http://m.yugaopian.cn";

    // 豆瓣热映
    public static final String DOUBANHOT = "https://movie.douban.com/j/search_subjects?type=movie&tag=%E6%9C%80%E6%96%B0&page_limit=%1s&page_start=%2s";
    // 豆瓣首页电影Api
    public static final String DOUBANMOVIE_HOMEAPI = "https://movie.douban.com/j/new_search_subjects?sort=U&range=0,10&tags=&start=0";

    // 豆瓣首页电影Url
    public static final String DOUABNMOVIE_HOMEURL = DOUBAN + "/tag/#/?sort=U&range=0,10&tags=喜剧,电视剧,澳大利亚,2010年代,励志";
    // 豆瓣电影信息Api
    public static final String DOUABNMOVIE_INFOAPI = "https://api.douban.com/v2/movie/subject/:id?apikey=YOUR_API_KEY";

    // 主页热门电影列表
    public static final String GETHOTMOVIEURL = "ul.list_tab_img > li > a";
    /**
     * These three selectors sit under div.picsize, and the > combinator accepts only direct
     * children, so an extra wrapper element in the markup makes them match nothing.
     */
    public static final String GETHOTVIDEOIMG = "div.picsize > img.loading";
    /**
     * Title and score are both label elements and are told apart only by their class.
     */
    public static final String GETHOTVIDEOTITLE = "div.picsize > label.title";
    public static final String GETHOTVIDEOSCORE = "div.picsize > label.score";

    // 主页Banner
    public static final String GETBANNER = "li.con > a > img";
    /**
     * This title selector is anchored on the element with id focus, while the image and link
     * selectors only need li.con, so the lists can differ in length if li.con items exist outside
     * #focus.
     */
    public static final String GETBANNERTITLE = "#focus > ul > li > a > span > em";
    /**
     * Selects the same anchors that hold GETBANNER's images, so the nth link pairs with the nth
     * image as long as each anchor holds exactly one image.
     */
    public static final String GETBANNERURL = "li.con > a";

    // 根据url获取iframe
    public static final String GETIFRAME = "iframe[src]";
    // 根据url获取video
    public static final String GETVIDEO  = "video[src]";


    // 电影列表网址
    public static final String GETMOVIELIST = KKKMAo + "/movie/index_1_______1.html";
    // 电视剧列表网址
    public static final String GETDIANSHIJULIST = KKKMAo + "/tv/index_1_______1.html";
    // 动漫列表网址
    public static final String GETDONGMANLIST = KKKMAo + "/Animation/index_1_______1.html";
    // 综艺列表网址
    public static final String GETZONGYILIST = KKKMAo + "/Arts/index_1_______1.html";

    // 地区筛选列表
    public static final String GETSEARCHURL = "div.list_info > h2 > a[href]";
    /**
     * Paired with GETSEARCHURL: both are inside div.list_info, with the link under h2 and the
     * summary label under p.
     */
    public static final String GETSEARCHJJ = "div.list_info > p > label.title";
    // 筛选
    public static final String GETSCREENAREA = "li#second_list > div.con > a";
    /**
     * The four filter rows differ only in the li id: first_list, second_list, year_list and
     * mcid_list; each returns the option links in that row's div.con.
     */
    public static final String GETSCREENFLAG = "li#first_list > div.con > a";
    public static final String GETSCREENTIME = "li#year_list > div.con > a";
    public static final String GETSCREENTYPE = "li#mcid_list > div.con > a";
    /**
     * Matches a link by its own text, so the result is empty if the page words its paging link
     * differently.
     */
    public static final String GETSCREENNEXT = "a:containsOwn(下一页)";


    // 电影详情数据
    // 电影信息详情
    public static final String GETVIDEODATAIMG = "div.vod-n-img > img";
    /**
     * [class=...] compares the whole attribute string exactly, including the double space, so
     * reordering or respacing the classes on the page stops the match.
     */
    public static final String GETVIDEODATASTATUS = "div.vod-n-l > [class=clear  fn-left]";
    public static final String GETVIDEODATACONTENT = "div.vod_content";
    /**
     * Because matching is exact, vw100 here does not also catch the vw100 fn-left or vw100 clear
     * elements picked by the next two selectors.
     */
    public static final String GETVIDEODATATIME = "div.vod-n-l > [class=vw100]";
    public static final String GETVIDEODATAFLAG = "div.vod-n-l > [class=vw100 fn-left]";
    public static final String GETVIDEODATAUSERS = "div.vod-n-l > [class=vw100 clear]";
    // 电影播放源
    public static final String GETVIDEODATAPLAN = "div.vod-info-tab > div.play-title > span[id] > a";
    /**
     * Each returned ul.plau-ul-list holds one source's list; GETVIDEODATAVIDEOLISTINFO has no
     * anchor of its own, so run on the whole page it would match every li > a, but scoped to one
     * list it yields only that list's links.
     */
    public static final String GETVIDEODATAVIDEOLIST = "div.play-box > ul.plau-ul-list";
    public static final String GETVIDEODATAVIDEOLISTINFO = "li > a";


    // 预告片
    public static final String YUGAOPIAN = YUGAOHOST + "/?view=list&listtype=movlist&later=1&page=";
    /**
     * Image, link and time all go through ul.movlist > li > a, so they keep the same item order;
     * YUGAOTITLE matches by class alone anywhere on the page.
     */
    public static final String YUGAOIMG = "ul.movlist > li > a > div.list-img > img";
    public static final String YUGAOURL = "ul.movlist > li > a";
    public static final String YUGAOTITLE = "a.tlist-title";
    public static final String YUGAOTIME = "ul.movlist > li > a > div.list-detail > p";

    /**
     * Ends in ttid= so an id is appended; the rand value is part of the fixed literal.
     */
    public static final String YUGAOFIV = "https://yugaopian.cn/?view=api&mode=download-data&rand=0.9875697061904942&ttid=";
    /**
     * Needs the class attribute to be exactly these three names in this order.
     */
    public static final String YUGAOVIDEOURL = "a[class=btn-big btn-green tlist-btn]";


    // 预告片详情
    public static final String YUGAOCONTENT = "div.movie-title-detail";


    // 近期预告电影
    public static final String ISSUEMOVIE = YUGAOHOST + "/?view=bbs_board&id=2&page=";
    /**
     * Title and time both end in ul > li, so the nth title and nth time come from the same li when
     * every li has both an a and a span.
     */
    public static final String ISSUETITLE = "body > div.wrapper > ul > li > a";
    public static final String ISSUETIME = "body > div.wrapper > ul > li > span";


    // 预告电影详情
    public static final String ISSUECONTENT = "#bbs-content-detail";


// 资源站
    public static final String KU123_TITLELISTREX = "ul > li > span.xing_vb4 > a:nth-child(1)";
    /**
     * a:nth-child(1) keeps only an anchor that is the first child of span.xing_vb4; if the span
     * starts with another element, nothing matches.
     */
    public static final String KU123_TYPELISTREX = "ul > li > span.xing_vb5";
    public static final String KU123_TIMELISTREX = "ul > li > span.xing_vb6";
    public static final String KU123_DOWNLOAD = "";
    /**
     * Inside the play_1 block, takes the anchor that is the second child of each li.
     */
    public static final String KU123_VIDEO = "div#play_1 li > a:nth-child(2)";

    public static final String BAIWANZY_DOWNLOAD = "";
    /**
     * ul:nth-child(2) means a ul that is the second child of its parent; in a div holding an h3
     * and then a ul, the ul is child 2 and matches.
     */
    public static final String BAIWANZY_VIDEO = "div > div > ul:nth-child(2) > li";

    public static final String ZUIDAZY_DOWNLOAD = "";
    public static final String ZUIDAZY_VIDEO = "div#play_1 li";

    public static final String ZUIXINZY_DOWNLOAD = "";
    public static final String ZUIXINZY_VIDEO = "font > div > div > ul:nth-child(2) > li";

    /**
     * All three lists are scoped to div#today, so entries outside that block are ignored.
     */
    public static final String MAOYAN123_GAOQING_TITLELISTREX = "div#today ul > li > span:nth-child(3) > a";
    public static final String MAOYAN123_GAOQING_TYPELISTREX = "div#today ul > li > span.btn_span";
    public static final String MAOYAN123_GAOQING_TIMELISTREX = "div#today ul > li > span.hours";
    public static final String MAOYAN123_DOWNLOAD = "";
    public static final String MAOYAN123_VIDEO = "ul:nth-child(2) > li";

    public static final String REBOZY_TITLELISTREX = "li > h3 > a";
    public static final String REBOZY_TYPELISTREX = "li > span.type > a";
    /**
     * Matches only li elements whose class attribute is exactly clearfix.
     */
    public static final String REBOZY_TIMELISTREX = "li[class=clearfix] > span.time";
    public static final String REBOZY_DOWNLOAD = "";
    public static final String REBOZY_VIDEO= "div:nth-child(3) > ul > li > a.copy_text";

    /**
     * Same as KU123_TITLELISTREX without :nth-child(1), so it returns every anchor in
     * span.xing_vb4 and not just the first.
     */
    public static final String W398_TITLELISTREX = "ul > li > span.xing_vb4 > a";
    public static final String W398_TYPELISTREX = "ul > li > span.xing_vb51";
    public static final String W398_TIMELISTREX = "ul > li > span.xing_vb54";
    public static final String W398_DOWNLOAD = "";
    public static final String W398_VIDEO= "ul:nth-child(2) > li > a";

    public static final String KANKANZY_DOWNLOAD = "";
    /**
     * Same string as MAHUAZY_VIDEO, but a separate constant, so editing one leaves the other
     * unchanged.
     */
    public static final String KANKANZY_VIDEO= "div.vodplayinfo > div > ul:nth-child(2) > li";

    /**
     * Rows come from the #data_list table, and td:nth-child picks the column: 2 for type and 5 for
     * time here.
     */
    public static final String YONGJIU_TITLELISTREX = "#data_list > tr > td.l > a";
    public static final String YONGJIU_TYPELISTREX = "#data_list > tr > td:nth-child(2) > a";
    public static final String YONGJIU_TIMELISTREX = "#data_list > tr > td:nth-child(5) > font";
    public static final String YONGJIU_DOWNLOAD = "";
    public static final String YONGJIU_VIDEO= "div > div > ul > li > a";

    /**
     * Same title selector as YONGJIU, but the type and time columns are shifted to 3 and 6.
     */
    public static final String BAJIE_TITLELISTREX= "#data_list > tr > td.l > a";
    public static final String BAJIE_TYPELISTREX = "#data_list > tr > td:nth-child(3) > a";
    public static final String YBAJIE_TIMELISTREX = "#data_list > tr > td:nth-child(6) > font";
    public static final String BAJIE_DOWNLOAD = "";
    public static final String BAJIE_VIDEO= "li > span";

    public static final String MAHUAZY_DOWNLOAD = "";
    public static final String MAHUAZY_VIDEO= "div.vodplayinfo > div > ul:nth-child(2) > li";

    public static final String CHAOJIZY_DOWNLOAD = "";
    /**
     * Takes the third child ul, where MAHUAZY_VIDEO takes the second.
     */
    public static final String CHAOJIZY_VIDEO= "div.vodplayinfo > div > ul:nth-child(3) > li > a";

    public static final String ZY135_DOWNLOAD = "";
    public static final String ZY135_VIDEO= "font > ul:nth-child(2) > li";

    public static final String ZY666_DOWNLOAD = "";
    public static final String ZY666_VIDEO= "ul:nth-child(2) > li > a";

    public static final String ZY765_DOWNLOAD = "";
    /**
     * Same string as ZY666_VIDEO, kept as a separate constant.
     */
    public static final String ZY765_VIDEO= "ul:nth-child(2) > li > a";

    // 8080资源站
    public static final String MOVIEDATA_VIDEOLISTREX = "font > div > div > div:nth-child(1) > ul > li";
    public static final String MOVIEDATA_DWONLOADLISTREX = "div#down_1 li";
    public static final String SEARCHLIST_TIMEREX = "body > div.xing_vb > ul > li > span.xing_vb6";
    public static final String SEARCHLIST_TITLEREX = "ul > li > span.xing_vb4 > a:nth-child(1)";
    public static final String SEARCHLIST_TYPEREX = "body > div.xing_vb > ul > li > span.xing_vb5";
    /**
     * The _ONE variants keep only the ul that is the second child of its parent, while
     * SEARCHLIST_TIMEREX and SEARCHLIST_TYPEREX take every ul under div.xing_vb.
     */
    public static final String SEARCHLIST_TIMEREX_ONE = "ul:nth-child(2) > li > span.xing_vb6";
    public static final String SEARCHLIST_TITLEREX_ONE = "body > div.xing_vb > ul:nth-child(2) > li > span.xing_vb4 > a";
    public static final String SEARCHLIST_TYPEREX_ONE = "ul:nth-child(2) > li > span.xing_vb5";

    /**
     * Has no host, so it is appended to a site base, with the search word appended after wd=.
     */
    public static final String SEARCHLIST_REXEND = "/index.php?m=vod-search&wd=";

    public static final String WOLONG_TITLELISTREX = "li > a.videoName";
    public static final String WOLONG_TYPELISTREX = "li > span.category";
    public static final String WOLONG_TIMELISTREX = "li > span.time";
    public static final String WOLONG_DOWNLOAD = "";
    public static final String WOLONG_VIDEO= "#content > div > div > li > a:nth-child(3)";

    /**
     * Each > step in this repeated font/strong chain must be a direct child, so one missing level
     * in the page stops all three DOUBAN666COM lists from matching.
     */
    public static final String DOUBAN666COM_TITLELISTREX = "li > font > font > strong > font > strong > a.videoName";
    public static final String DOUBAN666COM_TYPELISTREX = "li > font > font > strong > font > strong > span.category";
    public static final String DOUBAN666COM_TIMELISTREX = "li > font > font > strong > font > strong > span.time";
    public static final String DOUBAN666COM_DOWNLOAD = "";
    public static final String DOUBAN666COM_VIDEO= "div:nth-child(4) > li > font > font > strong > font > strong > a";

    // vpn连接检测，目前始终返回false
    public static boolean isVpnConnected() {

        return false;
    }
}
