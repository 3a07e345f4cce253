/*
 * Exposes three operations through ContentProvider.call, picked by method name: read, edit or
 * clear five string preferences whose keys carry the KEY_TOOL_RESET prefix. onCreate registers the
 * three handlers in a map, and call dispatches to one of them. Each handler returns null while
 * AppLog.logEnabled is false. The edit path validates, writes only non-empty values, schedules a
 * CacheManagerTask and then returns the query result. The delete path removes all five keys and
 * schedules the same task. The URI-based insert, query, update, delete and getType methods all
 * throw, so call is the only way in.
 */
package com.vivo.appstore.provider;

import app.prefs.PrefsRegistry;
import app.task.AsyncTaskRunner;
import app.task.CacheManagerTask;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ToolProvider extends ContentProvider {

  /**
   * Empty until onCreate fills it with three entries, so a method name outside those three makes
   * call return null.
   */
  private Map<String, CallHandler> handlers = new HashMap<>();

  /**
   * Returns the five stored values, using an empty string for any unset key, plus result=true;
   * neither arg nor extras is read. The bundle key sCountryCode carries the USER_SELECT
   * preference.
   */
  private CallHandler queryHandler = new CallHandler() {
    @Override
    public Bundle handle(@Nullable String arg, @Nullable Bundle extras) {
      // The same logging gate opens every handler, so with logging off the caller gets the same
      // null as for an unknown method.
      if (!AppLog.logEnabled) {
        AppLog.logInfo("AppStore.UtilProvider", "query params fail log is not open");
        return null;
      }
      Bundle result = new Bundle();

      String countryCode =
          PrefsRegistry.getDefaultPrefs()
              .getString("com.vivo.appstore.KEY_TOOL_RESET_COUNTRY_CODE", "");
      String imei =
          PrefsRegistry.getDefaultPrefs()
              .getString("com.vivo.appstore.KEY_TOOL_RESET_IMEI", "");
      String userSelectCountryCode =
          PrefsRegistry.getDefaultPrefs()
              .getString("com.vivo.appstore.KEY_TOOL_RESET_USER_SELECT_COUNTRY_CODE", "");
      String simCountryCode =
          PrefsRegistry.getDefaultPrefs()
              .getString("com.vivo.appstore.KEY_TOOL_RESET_SIM_COUNTRY_CODE", "");
      String netCountryCode =
          PrefsRegistry.getDefaultPrefs()
              .getString("com.vivo.appstore.KEY_TOOL_RESET_NET_COUNTRY_CODE", "");

      result.putString("countryCode", countryCode);
      result.putString("sCountryCode", userSelectCountryCode);
      result.putString("simCountryCode", simCountryCode);
      result.putString("netCountryCode", netCountryCode);
      result.putString("imei", imei);
      result.putBoolean("result", true);
      return result;
    }
  };

  private CallHandler editHandler = new CallHandler() {
    @Override
    public Bundle handle(@Nullable String arg, @Nullable Bundle extras) {
      if (!AppLog.logEnabled) {
        AppLog.logInfo("AppStore.UtilProvider", "edit params fail log is not open");
        return null;
      }
      if (extras == null) {
        return null;
      }
      // Only countryCode and imei are validated below; sCountryCode, simCountryCode and
      // netCountryCode are stored exactly as given.
      String countryCode = extras.getString("countryCode");
      String sCountryCode = extras.getString("sCountryCode");
      String simCountryCode = extras.getString("simCountryCode");
      String netCountryCode = extras.getString("netCountryCode");
      String imei = extras.getString("imei");

      // Example: ("US", "") passes, while ("us", "123") or ("US", "12a") fails; on failure nothing
      // at all is written.
      if (!isValidParams(countryCode, imei)) {
        AppLog.logDebugObjects("AppStore.UtilProvider", "mEditQueryProcess extras error countryCode:",
            countryCode, " imei:", imei);
        return null;
      }

      // A missing or empty value leaves the stored one untouched, so an edit carrying only
      // countryCode keeps the earlier imei and other codes.
      if (!TextUtils.isEmpty(countryCode)) {
        PrefsRegistry.getDefaultPrefs().putString(
            "com.vivo.appstore.KEY_TOOL_RESET_COUNTRY_CODE", countryCode);
      }

      if (!TextUtils.isEmpty(imei)) {
        PrefsRegistry.getDefaultPrefs().putString("com.vivo.appstore.KEY_TOOL_RESET_IMEI",
            imei);
      }
      if (!TextUtils.isEmpty(sCountryCode)) {
        PrefsRegistry.getDefaultPrefs().putString(
            "com.vivo.appstore.KEY_TOOL_RESET_USER_SELECT_COUNTRY_CODE", sCountryCode);
      }
      if (!TextUtils.isEmpty(simCountryCode)) {
        PrefsRegistry.getDefaultPrefs().putString(
            "com.vivo.appstore.KEY_TOOL_RESET_SIM_COUNTRY_CODE", simCountryCode);
      }
      if (!TextUtils.isEmpty(netCountryCode)) {
        PrefsRegistry.getDefaultPrefs().putString(
            "com.vivo.appstore.KEY_TOOL_RESET_NET_COUNTRY_CODE", netCountryCode);
      }

      // Scheduled only after every write above has been issued.
      scheduleRefresh();

      // The reply reflects all five stored values, including those this edit did not touch.
      return queryHandler.handle(arg, extras);
    }
  };

  private CallHandler deleteHandler = new CallHandler() {
    @Override
    public Bundle handle(@Nullable String arg, @Nullable Bundle extras) {
      if (!AppLog.logEnabled) {
        AppLog.logInfo("AppStore.UtilProvider", "delete params fail log is not open");
        return null;
      }

      // Clears all five keys unconditionally; arg and extras are ignored.
      PrefsRegistry.getDefaultPrefs()
          .remove("com.vivo.appstore.KEY_TOOL_RESET_COUNTRY_CODE");
      PrefsRegistry.getDefaultPrefs().remove("com.vivo.appstore.KEY_TOOL_RESET_IMEI");
      PrefsRegistry.getDefaultPrefs()
          .remove("com.vivo.appstore.KEY_TOOL_RESET_USER_SELECT_COUNTRY_CODE");
      PrefsRegistry.getDefaultPrefs()
          .remove("com.vivo.appstore.KEY_TOOL_RESET_SIM_COUNTRY_CODE");
      PrefsRegistry.getDefaultPrefs()
          .remove("com.vivo.appstore.KEY_TOOL_RESET_NET_COUNTRY_CODE");

      scheduleRefresh();

      Bundle result = new Bundle();
      result.putBoolean("result", true);
      return result;
    }
  };

  /**
   * Shared by edit and delete, so both end with the same background task.
   */
  private void scheduleRefresh() {
    AsyncTaskRunner.execute(new CacheManagerTask(3));
  }

  @Override
  @Nullable
  public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
    CallHandler handler = handlers.get(method);
    if (null == handler) {
      return null;
    }
    // Dispatch passes arg and extras through untouched; only the edit handler reads extras.
    return handler.handle(arg, extras);
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection,
      @Nullable String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Nullable
  public String getType(@NonNull Uri uri) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Nullable
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean onCreate() {
    AppStoreApplication.setFallbackContext(getContext());

    handlers.put("method_query", queryHandler);
    handlers.put("method_edit", editHandler);
    handlers.put("method_delete", deleteHandler);

    return true;
  }

  @Override
  @Nullable
  public Cursor query(
      @NonNull Uri uri,
      @Nullable String[] projection,
      @Nullable String selection,
      @Nullable String[] selectionArgs,
      @Nullable String sortOrder) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(
      @NonNull Uri uri,
      @Nullable ContentValues values,
      @Nullable String selection,
      @Nullable String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  /**
   * Null or empty inputs count as valid. A non-empty countryCode must be one or more letters A to
   * Z, and a non-empty imei must be digits only. Example: ("DE", "12345") gives true; ("De", "1")
   * gives false, and imei is then not checked because flag is already false.
   */
  private boolean isValidParams(String countryCode, String imei) {
    Pattern r = Pattern.compile("^[0-9]*$");
    Pattern c = Pattern.compile("^[A-Z]+$");
    boolean flag = true;

    if (!TextUtils.isEmpty(countryCode)) {
      flag = c.matcher(countryCode).matches();
    }
    if (!TextUtils.isEmpty(imei)) {
      flag = flag && r.matcher(imei).matches();
    }

    return flag;
  }

  /**
   * A handler returns the Bundle handed back to the caller of call, or null to signal refusal or
   * bad input.
   */
  public interface CallHandler {

    Bundle handle(@Nullable String arg, @Nullable Bundle extras);
  }
}
