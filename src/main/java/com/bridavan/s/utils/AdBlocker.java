package com.bridavan.s.utils;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

//广告屏蔽：assets/ad_hosts.txt 每行一个广告域名
public class AdBlocker {
    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    private static final Set<String> AD_HOSTS = new HashSet<>();

    public static void init(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim().toLowerCase();
                if (!line.isEmpty()) {
                    AD_HOSTS.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //域名或其任一上级域名在列表中即为广告
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        while (true) {
            if (AD_HOSTS.contains(host)) return true;
            int index = host.indexOf('.');
            if (index == -1) return false;
            host = host.substring(index + 1);
        }
    }

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
