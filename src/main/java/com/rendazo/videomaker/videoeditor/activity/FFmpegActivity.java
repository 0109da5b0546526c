/*
 * Decides whether the current device matches a list of manufacturer and model patterns. The list
 * starts with a built-in default and, once onCreate runs, is replaced by the remote config value
 * "FFMPEG_ASYNC". The field is static, so that value is shared by every instance and subclass
 * afterwards.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.RemoteConfigUtils;

public class FFmpegActivity extends ActivityPermission {
    private static String deviceList = "htc,pantech,acer,xiaomi,huawei,oppo,itel,vivo,panasonic,sony," +
            "mobiistar,sc7727s,msm8216," +
            "sm-f330,sm-a750,sm-c710,sm-g(.*),sm-j(.*),a37f(.*)";

    /**
     * Checks Build.MANUFACTURER first, then Build.MODEL.
     */
    protected static boolean isBlacklistedDevice() {
        if (matchesDeviceList(Build.MANUFACTURER)) {
            return true;
        }
        return matchesDeviceList(Build.MODEL);
    }

    // The comma-separated list is matched as a regex alternation
    protected static boolean matchesDeviceList(final String value) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(deviceList)) {
            try {
                // Commas become "|" and matches() needs the whole lowercased value to match one
                // alternative. For example, a model "SM-J710" becomes "sm-j710", which matches
                // "sm-j(.*)". An empty list or an invalid pattern gives false.
                return value.toLowerCase().matches(deviceList.replace(",", "|"));
            } catch (Throwable ex) {
            }
        }
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceList = RemoteConfigUtils.getString(this, "FFMPEG_ASYNC", deviceList);
    }
}
