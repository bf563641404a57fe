package com.bridavan.s.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class MyUserIdUtils {

    /**
     * 本机安装的固定 id：优先 ANDROID_ID，取不到时生成一个 UUID 存在 "op" 里，以后一直用它
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("op", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_id", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("device_id", uuid).apply();
        }
        return uuid;
    }
}
