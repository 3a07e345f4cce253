/*
 * Keeps a daily counter per type in preferences, stored as JSON under times_ plus the type, with
 * today's count, the previous active day's count and the time of the last update. addCount rolls
 * the counter over when the last update fell on an earlier calendar day. isLimitReached compares
 * today's count with a limit, and getCount returns the previous day's total. init must run first
 * with a non-null context; until then loading fails inside loadModel and the methods return their
 * fallback results.
 */
package com.vivo.appstore.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class FrequencyStrategy {
    @Keep
    private static class Model {
        long mLastTime;
        long mCount;
        long mBeforeDayCount;
        int mType;
    }

    private static FrequencyStrategy INSTANCE = new FrequencyStrategy();

    public static FrequencyStrategy getInstance() {
        return INSTANCE;
    }

    private AppPrefs preferences;

    private FrequencyStrategy() {}

    public void init(Context context) {
        if (context != null) {
            if (preferences == null) {
                preferences = PrefsRegistry.getDefaultPrefs();
            }
        }
    }

    /**
     * An empty or missing entry gives a fresh model dated now with zero counts, so a new type
     * counts as updated today. Any exception, including one from an unset preferences field,
     * returns null.
     */
    private Model loadModel(int type) {
        try {
            String json = preferences.getString("times_" + type, null);
            Model model = new Model();
            model.mType = type;
            if (TextUtils.isEmpty(json)) {
                model.mLastTime = System.currentTimeMillis();
                model.mCount = 0;
                model.mBeforeDayCount = 0;
            } else {
                model = JsonUtil.fromJsonSafely(json, Model.class);
            }
            return model;
        } catch (Exception e) {
            AppLog.logErrorException("FrequencyStrategy", "get sp failed.", e);
            return null;
        }
    }

    private boolean saveModel(Model model) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("mType", model.mType);
            jo.put("mLastTime", model.mLastTime);
            jo.put("mCount", model.mCount);
            jo.put("mBeforeDayCount", model.mBeforeDayCount);
            String result = jo.toString();
            AppLog.logInfo("FrequencyStrategy", jo.toString());
            preferences.putString3("times_" + model.mType, result);
        } catch (Exception e) {
            AppLog.logErrorException("FrequencyStrategy", "update sp failed.", e);
            return false;
        }
        return true;
    }

    /**
     * Returns today's new count. Example: mCount 3, last updated yesterday; addCount(type, 1)
     * moves 3 into mBeforeDayCount and sets mCount to 1. mBeforeDayCount takes the count of the
     * last updated day, whichever day that was. A failed load returns Long.MAX_VALUE, larger than
     * any limit a caller compares it with.
     */
    public long addCount(int type, long addCount) {
        long outPut;
        Model model = loadModel(type);
        if (model == null) {
            return Long.MAX_VALUE;
        }
        if (isSameDay(model.mLastTime)) {
            model.mCount += addCount;
        } else {
            model.mBeforeDayCount = model.mCount;
            model.mCount = addCount;
        }
        model.mLastTime = System.currentTimeMillis();
        saveModel(model);
        outPut = model.mCount;
        return outPut;
    }

    public long incrementCount(int type) {
        return addCount(type, 1);
    }

    /**
     * Only a count updated today is compared; one from an earlier day, or a failed load, gives
     * false. With limit 3, a count of 3 is already reached.
     */
    public boolean isLimitReached(int type, long limitValue) {
        Model model = loadModel(type);
        if (model != null) {
            if (isSameDay(model.mLastTime)) {
                return model.mCount >= limitValue;
            }
        }
        return false;
    }

    /**
     * An empty string makes loadModel build a fresh model on the next call.
     */
    public void clearTimes(int type) {
        if (preferences == null) {
            return;
        }
        preferences.putString3("times_" + type, "");
    }

    /**
     * Yesterday's total: mCount when the last update was yesterday, mBeforeDayCount when it was
     * today, and -1 when it was earlier or loading failed. A type never stored reads 0, since its
     * fresh model is dated now.
     */
    public long getCount(int type) {
        long outPut = -1;
        Model model = loadModel(type);
        if (model != null) {
            if (isYesterday(model.mLastTime)) {
                outPut = model.mCount;
            } else {
                if (isSameDay(model.mLastTime)) {
                    outPut = model.mBeforeDayCount;
                }
            }
        }
        return outPut;
    }

    /**
     * Moves the stamp forward one day and asks whether that lands on today's calendar date.
     */
    private static boolean isYesterday(long timeStamp) {
        return isSameDay(timeStamp + 86400000L);
    }

    /**
     * Compares year, month and day of month in the default time zone, not a 24-hour window.
     */
    public static boolean isSameDay(long timeStamp) {
        Calendar today = Calendar.getInstance();
        Calendar otherDayCal = Calendar.getInstance();
        otherDayCal.setTimeInMillis(timeStamp);
        return otherDayCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && otherDayCal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && otherDayCal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }
}
