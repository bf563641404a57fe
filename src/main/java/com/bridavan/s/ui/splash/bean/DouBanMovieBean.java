/*
 * Gson target for the search_subjects reply; each subject carries the cover, title, rating and
 * link.
 */
package com.bridavan.s.ui.splash.bean;

import java.util.List;

/**
 * 豆瓣 search_subjects 接口返回的 JSON（Gson 解析）。
 */
public class DouBanMovieBean {

    /**
     * Filled by Gson from the JSON key of the same name; it stays null when the reply has no
     * "subjects" key.
     */
    private List<SubjectsBean> subjects;

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public static class SubjectsBean {

        private String cover;
        private String title;
        /**
         * The rating is kept as text exactly as the reply delivers it.
         */
        private String rate;
        private String url;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getRate() {
            return rate;
        }

        public String getUrl() {
            return url;
        }
    }
}
