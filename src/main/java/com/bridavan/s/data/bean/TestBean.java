/*
 * A plain holder for a url string and an img string.
 */
package com.bridavan.s.data.bean;

public class TestBean {

    /**
     * url
     */
    public String url;

    /**
     * img
     */
    public String img;

}
