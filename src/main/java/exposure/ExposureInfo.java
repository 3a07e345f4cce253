/*
 * Holds the state of one exposure-tracked target: its event key, list position, region, area
 * ratio, and the valid and exposed flags. Views and the list data provider are kept only through
 * WeakReference, so each of their getters returns null when the field was never set or the
 * referent has been collected, and callers must check for null. The builder constructor copies the
 * key, position, ratio and validity, and wraps the view and model only when the builder supplies
 * them. The accessor pairs getKey, getViewMarkId, getVisibleRect and getDataProvider read and
 * write the same fields as eventId, position, exposureRect and parentGroup.
 */
package exposure;

import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;

import app.analytics3.ExposureManager;
import app.report3.ExposureDataProvider;

/**
 * @description 曝光图标的所有信息
 */
public final class ExposureInfo{
    /** 普通曝光  曝光item的view实例 */
    private WeakReference<View> exposureView;

    /** 列表曝光  标记当前view所属的列表 */
    private WeakReference<ExposureDataProvider> parentGroup;

    /** 列表曝光  曝光item在list中的位置 */
    private int position;

    /** 相对于item的曝光矩形区域 */
    private Rect exposureRect;

    /** 曝光事件的key2 */
    private String eventId;

    /** 上报数据是否有效 */
    private boolean valid;

    /** 该曝光区域有效面积百分比 */
    private float exposureRatio;

    /** 是否曝光 */
    private boolean exposed;

    /** 页面所在的view */
    private WeakReference<View> pageView;

    /**
     * exposed is not set here, so a new instance starts as not exposed. exposureRect, pageView,
     * linkedView and repeatable also start unset.
     */
    public ExposureInfo(ExposureManager.Builder builder) {
        eventId = builder.getKey();
        position = builder.getPosition();
        valid = builder.isExposed();
        exposureRatio = builder.getThreshold();
        if (builder.getView() != null) {
            exposureView = new WeakReference<>(builder.getView());
        }

        if (builder.getModel() != null) {
            parentGroup = new WeakReference<>(builder.getModel());
        }
    }

    public String getEventId() {
        return  eventId;
    }

    public  Rect getExposureRect() {
        return exposureRect;
    }

    public  float getExposureRatio() {
        return exposureRatio;
    }

    //如果是列表曝光 返回列表
    public  ExposureDataProvider getParentGroup() {
        if (parentGroup == null) {
            return null;
        }
        return  parentGroup.get();
    }

    //view未设置或已被回收时返回null
    public View getExposureView() {
        if (exposureView == null) {
            return null;
        }
        return exposureView.get();
    }

    //返回页面所在的view
    public View getPageView() {
        if (pageView == null) {
            return null;
        }
        return pageView.get();
    }

    //列表曝光 返回曝光的位置
    public  int getPosition() {
        return position;
    }
    public  boolean isValid() {
        return valid;
    }
    public  boolean isExposed() {
        return exposed;
    }

    //设置数据有效性
     public void setValid(boolean valid) {
        this.valid = valid;
    }
    //设置曝光事件的key2
     public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setExposureRect(Rect rect) {
         this.exposureRect = rect;
    }

    public  void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    /** 设置所属列表 */
    public void setParentGroup(ExposureDataProvider mixList) {
        // Passing null still stores a WeakReference that holds null, while setDataProvider clears
        // the field instead. getParentGroup returns null in both cases.
        this.parentGroup = new WeakReference<>(mixList);
    }

    /** 设置该曝光View本身 */
    public void setExposureView(View view) {
        // A null view is wrapped as well, so getExposureView returns null for it, just as it does
        // for an unset or collected view.
        this.exposureView = new WeakReference<>(view);
    }
    public void setPageView(View view) {
        this.pageView = new WeakReference<>(view);
    }
    /** 曝光数据在列表里的位置 */
    public void setPosition(int position) {
        this.position = position;
    }

    /** 关联曝光的view（如banner绑定的view） */
    private WeakReference<View> linkedView;

    /** 是否可以重复曝光 */
    private boolean repeatable;

    public View getView() {
        return getExposureView();
    }

    public void setView(View view) {
        setExposureView(view);
    }

    /**
     * This is the same field as getEventId, and setKey and setEventId both overwrite it.
     */
    public String getKey() {
        return eventId;
    }

    public void setKey(String key) {
        this.eventId = key;
    }

    /**
     * The view mark id shares the position field, so setting either one overwrites the other.
     */
    public int getViewMarkId() {
        return position;
    }

    public void setViewMarkId(int viewMarkId) {
        this.position = viewMarkId;
    }

    public View getLinkedView() {
        return linkedView == null ? null : linkedView.get();
    }

    public void setLinkedView(View view) {
        this.linkedView = view == null ? null : new WeakReference<>(view);
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public ExposureDataProvider getDataProvider() {
        return getParentGroup();
    }

    public void setDataProvider(ExposureDataProvider provider) {
        this.parentGroup = provider == null ? null : new WeakReference<>(provider);
    }

    /**
     * Returns the stored Rect itself, not a copy, so changing it changes the region that
     * getExposureRect also returns.
     */
    public Rect getVisibleRect() {
        return exposureRect;
    }

    public void setVisibleRect(Rect rect) {
        this.exposureRect = rect;
    }
}
