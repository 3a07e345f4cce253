/*
 * A String-to-String HashMap that silently drops entries whose key or value is empty, with
 * chainable put methods typed to the subclass T.
 */
package com.vivo.appstore.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.appstore.utils.AppLog;

import java.util.HashMap;

public class ParamMap<T extends ParamMap> extends HashMap<String, String> {
  private static final String TAG = "ParamMap";

  protected ParamMap() {
    super();
  }

  public static ParamMap newInstance() {
    return new ParamMap();

  }

  @SuppressWarnings("unchecked")
  public T putKeyValue(String key, String value) {
    put(key, value);
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  public T putKeyValues(String[] keys, String[] values) {
    if (keys == null || values == null) {
      return (T) this;
    }
    int valueLength = keys.length;
    for (int i = 0; i < valueLength; i++) {
      putKeyValue(keys[i], values[i]);
    }
    return (T) this;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T clone() {
    return (T) super.clone();
  }

  @Nullable
  @Override
  public String put(String key, String value) {
    // An empty key or value is logged and returns null with nothing stored, so putting "" cannot
    // clear or overwrite an existing entry.
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
      AppLog.logDebugObjects(TAG, "putKeyValue failed, key", key, "value", value);
      return null;
    }
    return super.put(key, value);
  }
}
