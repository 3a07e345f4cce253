/*
 * Holds the switches and blocklists for the official-site launch prompt: whether it is on, how
 * often it may show, the day gap between prompts, and comma-separated package, protocol and
 * channel lists that turn it off. The lists are stored as single strings and split by their
 * getters on each call. Callers therefore get a List while the stored form stays one string.
 */
package com.vivo.appstore.model.jsondata;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class OfficialGuideConfigEntity {
    /**
     * 是否开启官网拉起
     */
    public boolean enable = false;
    /**
     * 控制弹窗频率
     */
    public int frequency = 3;
    /**
     * 上次弹窗时间与本次弹窗时间超过多少天，就弹？
     */
    public int promptDays = 7;
    /**
     * 关闭官网拉起的应用包名
     */
    public String blackPackages = "";
    /**
     * 关闭官网拉起的关键字
     */
    public String blackProtocols = "";
    /**
     * 关闭官网拉起的渠道，填入渠道id
     */
    public String blackChannels = "";
    /**
     * 是否关闭DeepLink拉起Pkg跳转，默认不关闭，拉起pkg
     */
    public boolean closeSetPkgJump = false;

    /**
     * Splits the stored text on commas without trimming. "12,34" gives ["12", "34"], "12, 34"
     * gives a second item " 34" that keeps its space, and "12,34," drops the trailing empty item.
     * Returns null rather than an empty list when the string is null or empty, so callers must
     * check for null. The list from Arrays.asList is fixed-size, so add or remove throws
     * UnsupportedOperationException.
     */
    public List<String> getBlackChannels() {
        List<String> result = null;
        if (!TextUtils.isEmpty(blackChannels)) {
            String[] split = blackChannels.split(",");
            result = Arrays.asList(split);
        }
        return result;
    }

    /**
     * Same splitting rules as getBlackChannels: null for null or empty text, untrimmed items and a
     * fixed-size result.
     */
    public List<String> getBlackPackages() {
        List<String> result = null;
        if (!TextUtils.isEmpty(blackPackages)) {
            String[] splits = blackPackages.split(",");
            result = Arrays.asList(splits);
        }
        return result;
    }

    /**
     * Same rules again, so a protocol entry written with a space after the comma keeps that space.
     */
    public List<String> getBlackProtocols() {
        List<String> result = null;
        if (!TextUtils.isEmpty(blackProtocols)) {
            String[] splits = blackProtocols.split(",");
            result = Arrays.asList(splits);
        }
        return result;
    }

    @Override
    public String toString() {
        return "OfficialGuideConfigEntity{"
                + "enable=" + enable
                + ", frequency=" + frequency
                + ", promptDays=" + promptDays
                + ", blackPackages='" + blackPackages + '\''
                + ", blackProtocols='" + blackProtocols + '\''
                + ", blackChannels='" + blackChannels + '\''
                + '}';
    }
}
