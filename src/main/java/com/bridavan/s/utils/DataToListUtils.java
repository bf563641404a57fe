/*
 * Static helpers that parse an HTML string with Jsoup, pick elements with a CSS selector and
 * return their text, markup or an attribute, either as a list or from the first match only; getmat
 * returns the last regex match in a string.
 */
package com.bridavan.s.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DataToListUtils {

    /**
     * The selector goes to Jsoup's select as CSS, not as XPath.
     */
    public static List<String> getXpath(String html, String xpath, String attr) {
        return handleData(html, xpath, attr);
    }

    public static String handleDataText(String html, String Xpath, String attr) {
        String result = "";
        Document document = Jsoup.parse(html);
        Elements elements = document.select(Xpath);
        for (Element element : elements) {
            // "" gives the element text and "html" its outer markup; the break keeps only the
            // first element, so an empty selection returns "".
            if (attr.equals("")) {
                result += element.text();
            } else if (attr.equals("html")) {
                result += element.outerHtml();
            } else {
                result += element.attr(attr);
            }
            break;
        }
        return result;
    }

    public static List<String> handleData(String html, String Xpath, String attr) {
        List<String> list = new ArrayList<>();
        Document document = Jsoup.parse(html);
        Elements elements = document.select(Xpath);
        for (Element element : elements) {
            if (attr.equals("")) {
                list.add(element.text() + "");
            } else if (attr.equals("html")) {
                // Unlike handleDataText, this takes each element's inner markup.
                list.add(element.html() + "");
            } else {
                list.add(element.attr(attr) + "");
            }
        }
        return list;
    }

    public static String getmat(String path, String regex) {
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(path);
        String s = "";
        // Each match overwrites the last, so getmat("a1b22", "\\d+") gives "22"; with no match it
        // returns "".
        while (m.find()) {
            s = m.group();
        }
        return s;
    }
}
