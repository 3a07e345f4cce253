/*
 * Base RecyclerView holder that inflates an item layout, finds its views once through the
 * subclass's initViews on the first bind, and then calls bindData on every bind to show the data.
 * It also carries the context a list gives each item: position, view type, page id, span size and
 * optional InterceptPierceData that holds external params and search ids. Setters such as
 * setPageId2, setInterceptPierceData and setPosition2 must run before bind for bindData and the
 * report helpers to see their values. putTrackInfo builds the report JSON from the one-based
 * position.
 */
package com.vivo.appstore.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.AnalyticsReporter;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppLog;

import java.util.List;
import java.util.Map;

public abstract class BaseViewBinder extends RecyclerView.ViewHolder {
    protected final View rootView;
    protected String pageId;
    protected Context context;
    /**
     * Last object passed to bind, kept so getData returns what is currently shown.
     */
    protected Object mData;
    private OnItemViewClickListener mOnItemViewClickListener;
    protected OnItemActionListener dataListener;
    protected OnPositionChangedListener positionListener;
    protected InterceptPierceData interceptPierceData;
    protected boolean selected = false;
    /**
     * Walked by unbindChildren when this holder is unbound; null means there are no children to
     * unbind.
     */
    protected List<BaseViewBinder> childBinders;
    /**
     * Boxed so that null means no span size has been set.
     */
    private Integer spanSize;

    private boolean mBound = false; // 视图是否已初始化（首次绑定时初始化）

    /**
     * Stays -1 until setPosition2 is called, so getNextPosition then returns 0.
     */
    private int mPosition = -1; // 在RecyclerView的位置
    private int mViewType = -1;

    public BaseViewBinder(ViewGroup parent, int layoutRes) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing the
        // parent still gives the view its layout params.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseViewBinder(final View itemView) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();
    }

    protected abstract void initViews(View itemView);

    /**
     * Set by markPending and reset at the end of each bind and on unbind; the from argument of
     * clearPending does not change what happens.
     */
    protected boolean mPending = false; // 绑定过程中标记

    protected void markPending() { // 标记等待状态
        mPending = true;
    }

    protected void clearPending(String from) { // 清除等待状态
        if (!mPending) {
            return;
        }
        mPending = false;
    }

    public void unbind() { // 解绑
        // Children are unbound before this holder's own pending flag is cleared.
        unbindChildren();
        clearPending("unbind"); // 等待状态清除
    }

    public void bind(Object data) { // 绑定并初始化数据
        mData = data;
        // initViews runs only on the first bind, so subclass view fields exist before any
        // bindData; recycled binds reuse those views.
        if (!mBound) {
            mBound = true;
            initViews(rootView);
        }
        bindData(data);
        // Cleared only after bindData returns, so the flag covers the whole bind.
        clearPending("bind");
    }

    public Object getExternalParam(String key) {
        if (interceptPierceData != null) {
            return interceptPierceData.getExternalParam(key);
        }
        return null;
    }

    public int getViewType() {
        return mViewType;
    }

    public Object getData() {
        return mData;
    }

    public int getPosition2() {
        return mPosition;
    }

    /**
     * One-based form of the stored position: position 4 gives 5.
     */
    public int getNextPosition() {
        return mPosition + 1;
    }

    /** Zero-based position in the list, as set by setPosition2. */
    protected int getItemPosition() {
        return mPosition;
    }

    /** One-based positions for reports: the same as getNextPosition. */
    protected int getDataPosition() {
        return getNextPosition();
    }

    protected int getReportPosition() {
        return getNextPosition();
    }

    protected int getListPosition() {
        return getNextPosition();
    }

    /** Item count of the adapter this holder is bound in; 0 while it is bound in none. */
    protected int getItemCount() {
        // getBindingAdapter gives null while the holder is not bound in an adapter, which is why
        // this returns 0 then.
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public String getResultType() {
        Object resultType = getExternalParam("result_type");
        // Null is returned as null rather than passed to String.valueOf, which would give the text
        // "null".
        if (resultType == null) {
            return null;
        }
        return String.valueOf(resultType);
    }

    public String getSearchKeyword() {
        AppLog.logDebugObjects("BaseViewBinder", "getSearchKeyWord mInterceptPierceData:",
                interceptPierceData);
        // Unlike getResultType, this falls back to an empty string when there is no pierce data.
        return interceptPierceData != null ? interceptPierceData.getSearchKeyword() : "";
    }

    public Integer getSpanSize() {
        return spanSize;
    }

    public String getTotalSearchId() {
        AppLog.logDebugObjects("BaseViewBinder", "getTotalSearchId mInterceptPierceData:",
                interceptPierceData);
        return interceptPierceData != null ? interceptPierceData.getTotalSearchId() : "";
    }

    public View getItemView() {
        return rootView;
    }

    protected void bindData(Object data) { // 给view展示数据
        // The page id is stamped onto the app only when it is a BaseAppInfo and a non-empty page
        // id was set before bind.
        if (data instanceof BaseAppInfo && !TextUtils.isEmpty(pageId)) {
            ((BaseAppInfo) data).setPageId(pageId);
        }
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void unbindChildren() { // 解绑所有子项
        if (childBinders == null) {
            return;
        }
        for (final BaseViewBinder binder : childBinders) {
            binder.unbind();
        }
    }

    public void putTrackInfo(String eventId, int erType, String pageId, String moduleId, BaseAppInfo appInfo,
                             Map<String, String> values) {
        // The position in the JSON is one-based, from getNextPosition; the same JSON goes into the
        // caller's values map and onto appInfo, so values must be writable and appInfo non-null.
        String rcmdInfo = AnalyticsReporter.getInstance().buildPageJson(eventId, erType, pageId, moduleId,
                String.valueOf(getNextPosition()), appInfo.getClientReqId());
        values.put("client_track_info", rcmdInfo);
        appInfo.setClientTrackInfo(rcmdInfo);
    }

    public void setItemListener(OnItemActionListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setSelected3(boolean selected) {
        this.selected = selected;
    }

    public void setInterceptPierceData(InterceptPierceData pierceData) {
        AppLog.logDebugObjects("BaseViewBinder", "BaseViewBinder setInterceptPierceData " +
                "mInterceptPierceData", pierceData);
        interceptPierceData = pierceData;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void setPosition2(int position) {
        mPosition = position;
    }

    public void setPositionListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
        // Passing null clears the field but leaves any click listener already set on rootView in
        // place.
        if (mOnItemViewClickListener == null) {
            return;
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebugObjects("BaseViewBinder", "onClick ", v, " , mOnItemViewClickListener = ",
                        mOnItemViewClickListener);
                // Re-checked at click time because the field may have been set to null after the
                // listener was installed.
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onItemViewClick(BaseViewBinder.this, rootView);
                }
            }
        });
    }

    public void setPageId2(String pageId) {
        this.pageId = pageId;
    }

    public void setTotalSearchId(String totalSearchId) { // 设置搜索ID
        if (interceptPierceData == null) {
            // Created on demand so a search id can be stored before any pierce data is set; a
            // later setInterceptPierceData replaces this object and drops that id.
            interceptPierceData = new InterceptPierceData();
        }
        interceptPierceData.putTotalSearchId(totalSearchId);
    }

    public void setSpanSize(int spanSize) { // 设置跨度大小
        this.spanSize = spanSize;
    }

    public interface OnItemViewClickListener { // Item点击事件
        void onItemViewClick(BaseViewBinder binder, View view);
    }

    public interface OnItemActionListener<T> {
        void onItemAction(T data, int position); // 子项操作回调
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int newPosition); // 位置改变回调
    }

    public interface ItemRemoveListener { // 列表项移除回调，在移除前调用
        void onPositionRemoved(int position);
    }
}
