package com.vivo.appstore.utils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.model.data.BaseSourceEntity;
import com.vivo.appstore.model.data.ReportConfig;
import com.vivo.appstore.model.data.RequestParams;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * An install-source batch reporter in the source helpers' terms: cacheEntity queues a record,
 * processEntity reports it (or caches it past the daily limit) after fillInstallTime, and the
 * batch goes out through reportSourceList. The cache is the JSON list of the subclass's entity type
 * (its type argument).
 */
public abstract class BaseSourceHelper<T extends BaseSourceEntity> extends BaseReporter<T> {

    protected abstract String getLogTag();

    protected abstract void reportSourceList(List<T> list);

    protected abstract void fillInstallTime(T entity);

    @NonNull
    protected ReportConfig buildConfig() {
        return new ReportConfig();
    }

    @Override
    protected String createTag() {
        return getLogTag();
    }

    @NonNull
    @Override
    protected RequestParams createConfig() {
        return buildConfig();
    }

    @Override
    protected void sendReport(@NonNull List<T> list) {
        reportSourceList(list);
    }

    @Override
    protected void prepareEntity(@NonNull T entity) {
        fillInstallTime(entity);
    }

    @Override
    protected void doReport(@NonNull T entity) {
        processEntity(entity);
    }

    /**
     * Reports one record: nothing while the switch is off, else it is sent with the cache or
     * cached when the day's limit is reached.
     */
    protected void processEntity(T entity) {
        super.doReport(entity);
    }

    /**
     * Queues the record for processEntity on the worker thread.
     */
    public void cacheEntity(T entity) {
        report(entity);
    }

    @Override
    public List<T> getCachedList() {
        Type listType = TypeToken.getParameterized(ArrayList.class, entityType()).getType();
        List<T> list = JsonUtil.fromJsonSafelyWithType(getCachedJson(), listType);
        return list == null ? new ArrayList<T>() : list;
    }

    private Type entityType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return BaseSourceEntity.class;
    }
}
