/*
 * Tracks which views show which data items and reports each item once it has been visible enough.
 * bindExposure ties a view to its data and ExposureInfo through two maps and tags the view. The
 * check methods walk a ViewGroup's children, refresh each bound child's visible rect, and queue in
 * pendingExposures those that pass canExpose and isVisibleEnough. reportExposure turns that queue
 * into items grouped by key for weakly held listeners and into rect-based items for the single
 * callback, then marks them exposed and empties the queue. checkExposure and collectChildExposure
 * only queue, so a reportExposure call must follow them; the other check methods report by
 * themselves.
 */
package app.analytics3;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppContext;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.appstore.exposure.R;
import com.vivo.appstore.utils.AppLog;
import exposure.ExposureInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 曝光管理类
 * 1、绑定model到view，关联曝光信息
 * 2、缓存曝光信息
 * 3、触发曝光：可以手动调用{@link #reportExposure() reportExposure()} 去 report
 */
public class ExposureManager {
    private static final String TAG = "AppStore.ExposureManager";
    /**
     * First hop of the lookup chain: a tagged view to the data object it currently shows. The
     * scans reach an ExposureInfo only through this map and then dataToModel.
     */
    private Map<View, Object> viewToData = new HashMap<>();
    /**
     * Second hop: a data object to its ExposureInfo. Keying by data rather than by view keeps the
     * exposed state with the item when a recycled view is rebound to other data.
     */
    private Map<Object, ExposureInfo> dataToModel = new HashMap<>();
    /**
     * Listeners are held weakly, so one that nothing else references can be collected;
     * reportExposure then skips it and clearByContext prunes the empty entry.
     */
    private Map<String, WeakReference<ExposureListener>> listeners = new HashMap<>();
    /**
     * Infos queued by a scan and waiting for reportExposure. The contains check before each add
     * keeps an info from being queued twice between reports.
     */
    private List<ExposureInfo> pendingExposures = new ArrayList<>();
    private ExposureCallback callback;
    /**
     * Created eagerly when the class loads, so the constructor, and with it the lifecycle
     * registration, runs once per process.
     */
    private static ExposureManager instance = new ExposureManager();

    /**
     * The lifecycle helper is registered only if AppContext already holds a context when the class
     * loads; with a null context no registration happens.
     */
    private ExposureManager() {
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new CancelableRunnableHelper());
        }
    }

    public static ExposureManager getInstance() {
        return instance;
    }

    /**
     * Drops registrations whose view belongs to the given context, and listener entries whose
     * referent has been collected. pendingExposures and the callback are left untouched. A null
     * context returns at once.
     */
    void clearByContext(Context context) {
        if (context == null) {
            return;
        }
        AppLog.logDebugObjects(TAG, "before clear,"
                + " register size, view->data: ", viewToData.size(), ", data->model: ", dataToModel.size());

        Iterator<Map.Entry<View, Object>> itViewToData = viewToData.entrySet().iterator();
        while (itViewToData.hasNext()) {
            // The Iterator is used to remove entries, because removing through the map while
            // iterating its entry set would throw ConcurrentModificationException.
            if (context.equals(itViewToData.next().getKey().getContext())) {
                itViewToData.remove();
            }
        }

        Iterator<Map.Entry<Object, ExposureInfo>> itDataToModel = dataToModel.entrySet().iterator();
        while (itDataToModel.hasNext()) {
            Map.Entry<Object, ExposureInfo> entry = itDataToModel.next();
            // A model whose view was never set, or whose view is null, is kept, because it cannot
            // be matched to any context.
            if (entry.getValue() != null && entry.getValue().getView() != null
                    && context.equals(entry.getValue().getView().getContext())) {
                itDataToModel.remove();
            }
        }

        Iterator<Map.Entry<String, WeakReference<ExposureListener>>> itListeners =
                listeners.entrySet().iterator();
        while (itListeners.hasNext()) {
            Map.Entry<String, WeakReference<ExposureListener>> entry = itListeners.next();
            // An entry is pruned only when the listener has been collected. Entries whose listener
            // is alive are kept, whatever context it belongs to.
            if (entry.getValue() != null && entry.getValue().get() == null) {
                itListeners.remove();
            }
        }

        AppLog.logDebugObjects(TAG, "after clear,"
                + " register size, view->data: ", viewToData.size(), ", data->model: ", dataToModel.size());

    }

    /**
     * Empties the three registries. The callback and any queued pendingExposures stay as they are.
     */
    void clearAll() {
        viewToData.clear();
        dataToModel.clear();
        listeners.clear();
    }

    /**
     * Silently ignores a call if any argument is null. The exp_flag tag set to true is what lets
     * the scans consider this view; unbindView sets it to false.
     */
    public void bindExposure(View view, Object data, ExposureInfo model) {
        if (view == null || data == null || model == null) {
            return;
        }

        view.setTag(R.id.exp_flag, true);
        viewToData.put(view, data);
        // For data bound before, the saved model is updated in place instead of replaced. Its
        // exposed flag is not copied from the new model, so rebinding the same data to a
        // scrolled-in view does not report it again unless it is repeatable.
        ExposureInfo savedModel = dataToModel.get(data);
        if (savedModel == null) { // 新数据
            model.setView(view);
            dataToModel.put(data, model);
        } else { // 老数据
            savedModel.setView(view);

            // 更新信息
            savedModel.setKey(model.getKey());
            savedModel.setViewMarkId(model.getViewMarkId());
            savedModel.setLinkedView(model.getLinkedView());
            savedModel.setRepeatable(model.isRepeatable());
            savedModel.setDataProvider(model.getDataProvider());
        }
    }

    public void checkExposureNow(final ViewGroup parent, final Rect customRect) {
        checkExposureDelayed(parent, customRect, 0);
    }

    public void checkExposureDelayed(final ViewGroup parent,
            final Rect customRect,
            int delay) {
        checkExposureAfterDelay(parent, customRect, false, delay);
    }

    public void checkExposureAfterDelay(final ViewGroup parent,
            final Rect customRect,
            final boolean recursion,
            int delay) {
        // A zero or negative delay, or a null parent, runs the check synchronously on the caller's
        // thread. Only a positive delay with a parent posts the check through the view's handler.
        if (delay > 0 && parent != null) {
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkGroupExposure(parent, customRect, recursion);
                }
            }, delay);
        } else {
            checkGroupExposure(parent, customRect, recursion);
        }
    }

    public void checkExposureWithChildren(final ViewGroup parent,
            final Rect customVisibleRect,
            final boolean recursion) {
        checkExposureAfterDelay(parent, customVisibleRect, recursion, 0);
    }

    /**
     * Same scan as collectChildExposure, but over the tab views of a VTabLayout instead of its
     * plain children. It reports at the end of every call, including each nested call.
     */
    public void checkTabLayoutExposure(VTabLayout group,
                                       final Rect customRect,
                                       final boolean recursion) {
        if (group == null) {
            return;
        }

        if (!group.getGlobalVisibleRect(new Rect())) {
            AppLog.logDebugObjects(TAG, "checkVTabLayoutExposure, ", group, " not visible.");
            return;
        }

        final int childCount = group.getTabCount();
        for (int i = 0; i < childCount; i++) {
            // The tab view is read directly from getTabAt, so a null tab at an index inside
            // getTabCount would throw here.
            final View child = group.getTabAt(i).view;
            if (Boolean.TRUE.equals(child.getTag(R.id.exp_flag))
                    && child.getWidth() > 0 && child.getHeight() > 0) {

                Rect globalVisibleRect = new Rect();
                if (!child.getGlobalVisibleRect(globalVisibleRect)) {
                    continue;
                }

                Object data = viewToData.get(child);
                if (data == null) {
                    continue;
                }

                ExposureInfo info = dataToModel.get(data);
                if (info != null) {
                    // 更新子view当前可见区域
                    info.setVisibleRect(globalVisibleRect);

                    if (canExpose(info)) {
                        int visibleRectArea = child.getWidth() * child.getHeight();
                        float exposedRatio = info.getExposureRatio();

                        if (isVisibleEnough(globalVisibleRect, customRect, visibleRectArea, exposedRatio)
                                && !pendingExposures.contains(info)) {
                            pendingExposures.add(info);
                        }
                    }
                }
            }

            // 自定义布局递归曝光
            if (recursion && child instanceof VTabLayout) {
                checkTabLayoutExposure((VTabLayout) child, customRect, recursion);
            }
        }

        // Runs after the loop, so tabs queued here and in any nested layout are reported together.
        // With an empty queue, reportExposure returns at once.
        reportExposure();
    }

    /**
     * Only queues; no report is sent. The caller must call reportExposure afterwards, or the
     * queued infos wait for the next report from another check.
     */
    public void checkExposure(final ViewGroup parent, final Rect customRect) {
        if (parent != null && parent.getGlobalVisibleRect(new Rect())) {
            collectChildExposure(parent, customRect, false);
        }
    }

    /**
     * Skips the whole subtree when the parent itself has no on-screen area, then collects and
     * reports in one pass.
     */
    private void checkGroupExposure(final ViewGroup parent,
            final Rect customRect,
            final boolean recursion) {
        if (parent == null) {
            return;
        }

        if (!parent.getGlobalVisibleRect(new Rect())) {
            AppLog.logDebugObjects(TAG, "exposure, ", parent, " not visible.");
            return;
        }

        collectChildExposure(parent, customRect, recursion);
        reportExposure();
    }

    /**
     * The parent must be non-null, because it is dereferenced without a check. The public callers
     * guard this, but a direct call with null throws NullPointerException.
     */
    public void collectChildExposure(final ViewGroup parent,
            final Rect customRect,
            final boolean recursion) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Three gates keep a child out of the queue before any lookup: it is not tagged true
            // by bindExposure, it has zero width or height, or it has no visible part on screen.
            if (Boolean.TRUE.equals(child.getTag(R.id.exp_flag))
                    && child.getWidth() > 0 && child.getHeight() > 0) {

                Rect globalVisibleRect = new Rect();
                if (!child.getGlobalVisibleRect(globalVisibleRect)) {
                    continue;
                }

                Object data = viewToData.get(child);
                if (data == null) {
                    continue;
                }

                // The visible rect is stored even when the info cannot be exposed now.
                // reportExposure later passes that rect to the callback.
                ExposureInfo info = dataToModel.get(data);
                if (info != null) {
                    // 更新子view当前可见区域
                    info.setVisibleRect(globalVisibleRect);

                    if (canExpose(info)) {
                        int visibleRectArea = child.getWidth() * child.getHeight();
                        float exposedRatio = info.getExposureRatio();

                        // The threshold compares against the child's full size, not its visible
                        // part. For example, a child of 200x100 has area 20000 and ratio 0.5, so
                        // it needs at least 10000 visible pixels.
                        if (isVisibleEnough(globalVisibleRect, customRect, visibleRectArea, exposedRatio)
                                && !pendingExposures.contains(info)) {
                            pendingExposures.add(info);
                        }
                    }
                }
            }

            // 自定义布局递归曝光
            if (recursion && child instanceof ViewGroup) {
                // Recursion descends into every child ViewGroup, tagged or not, so bound views
                // nested at any depth are found when recursion is true.
                collectChildExposure((ViewGroup) child, customRect, recursion);
            }
        }
    }

    /**
     * Decides whether the visible part is large enough. When customRect overlaps the view, the
     * overlapping pixels are subtracted before comparing. A null or non-overlapping customRect
     * compares the visible area alone.
     */
    private boolean isVisibleEnough(Rect globalVisibleRect, Rect customRect, int area, float exposedRatio) {
        if (customRect == null || !globalVisibleRect
                .intersects(customRect.left, customRect.top, customRect.right, customRect.bottom)) {
            if (exposedRatio == 0.5f) {
                // Shift binds tighter than >=, so this compares against area/2 rounded down. An
                // area of 20001 needs 10000 pixels.
                return globalVisibleRect.width() * globalVisibleRect.height() >= area >> 1;
            } else {
                return globalVisibleRect.width() * globalVisibleRect.height() >= area * exposedRatio;
            }
        } else {
            // Works on a copy, because intersect clips the Rect it is called on. For example,
            // 200x60 visible (12000) minus a 200x30 overlap (6000) leaves 6000, which is below the
            // 10000 half of a 200x100 view, so the result is false.
            Rect intersectRect = new Rect(globalVisibleRect);
            intersectRect.intersect(customRect);

            if (exposedRatio == 0.5f) {
                return (globalVisibleRect.width() * globalVisibleRect.height()
                        - intersectRect.width() * intersectRect.height()) >= area >> 1;
            } else {
                return (globalVisibleRect.width() * globalVisibleRect.height()
                        - intersectRect.width() * intersectRect.height()) >= area * exposedRatio;
            }
        }
    }

    /**
     * An info passes while it is not yet exposed. A repeatable one passes every time.
     */
    private boolean canExpose(ExposureInfo info) {
        return !info.isExposed() || info.isRepeatable();
    }

    public boolean hasValidCallback() {
        return callback != null && callback.isValid();
    }

    /**
     * Only the first non-null callback is kept. Later calls are ignored while one is set, so an
     * existing callback cannot be replaced through this method.
     */
    public void setCallback(ExposureCallback callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
    }

    /**
     * A later registration under the same id replaces the earlier one. reportExposure looks
     * listeners up by each info's key, so the id given here must equal that key.
     */
    public void registerListener(String viewMarkId, ExposureListener listener) {
        listeners.put(viewMarkId, new WeakReference<>(listener));
    }

    /**
     * Does nothing on an empty queue. Otherwise it builds the key groups and callback items, adds
     * linked views, notifies listeners and the callback, and clears the queue last.
     */
    public void reportExposure() {
        if (pendingExposures.isEmpty()) {
            return;
        }

        // 1、同步
        Map<String, List<exposure.ExposureItem>> exposureMap = new HashMap<>();
        // 2、收集回调
        List<ExposureItem> items = new ArrayList<>();
        // 3、去重
        Set<View> bannerSet = new HashSet<>();

        // An info without a data provider produces no item, but it is still marked exposed below,
        // so it drops out of later scans unless it is repeatable.
        for (ExposureInfo info : pendingExposures) {
            ExposureDataProvider model = info.getDataProvider();
            if (model != null) {
                exposure.ExposureItem item = new exposure.ExposureItem();
                item.viewMarkId = info.getViewMarkId();
                item.exposureData = model.getExposureData(info.getView(), info.getViewMarkId());

                List<exposure.ExposureItem> groupItems = exposureMap.get(info.getKey());
                if (groupItems == null) {
                    groupItems = new ArrayList<>();
                }
                groupItems.add(item);
                exposureMap.put(info.getKey(), groupItems);

                // Linked views go into a set, so a view linked from several infos is collected
                // once.
                View curBannerBoundView = info.getLinkedView();
                if (curBannerBoundView != null) {
                    bannerSet.add(curBannerBoundView);
                }

                if (hasValidCallback()) {
                    addExposureItem(items, info.getVisibleRect(), item.exposureData, false);
                }
            }

            // Every queued info is marked exposed before the linked views are processed. A linked
            // view that was itself queued then fails canExpose in collectViewExposure and is not
            // reported twice, unless it is repeatable.
            info.setExposed(true);
        }

        // 获取关联view上的另外的曝光
        if (!bannerSet.isEmpty()) {
            // Linked views are added before listeners are called, so their items join the same key
            // groups in this report.
            for (View view : bannerSet) {
                collectViewExposure(exposureMap, items, view);
            }
        }

        // Each key group goes to its listener as one list. A key with no live listener is dropped.
        for (Map.Entry<String, List<exposure.ExposureItem>> entry : exposureMap.entrySet()) {
            WeakReference<ExposureListener> ref = listeners.get(entry.getKey());
            if (ref != null) {
                ExposureListener listener = ref.get();
                if (listener != null) {
                    listener.onExposureReport(entry.getKey(), entry.getValue());
                }
            }
        }
        if (callback != null && callback.isValid() && !items.isEmpty()) {
            callback.onExposureItems(items);
        }
        // The queue is cleared only after all notifications. An exception thrown by a listener or
        // the callback leaves the infos queued, though they are already marked exposed.
        pendingExposures.clear();
    }

    /**
     * Adds a linked view's own exposure, if it is bound, has a model and is visible at all. No
     * ratio check is applied here, unlike the scans.
     */
    private void collectViewExposure(Map<String, List<exposure.ExposureItem>> exposureMap,
                                     List<ExposureItem> items,
                                     View boundView) {
        if (boundView == null) {
            return;
        }

        Object data = viewToData.get(boundView);
        if (data == null) {
            return;
        }
        ExposureInfo info = dataToModel.get(data);
        if (info == null) {
            return;
        }

        Rect globalVisibleRect = new Rect();
        if (!boundView.getGlobalVisibleRect(globalVisibleRect)) {
            return;
        }

        // This gate keeps a linked view that was already reported from being counted again.
        if (!canExpose(info)) {
            return;
        }

        ExposureDataProvider model = info.getDataProvider();
        if (model != null) {
            exposure.ExposureItem item = new exposure.ExposureItem();
            item.viewMarkId = info.getViewMarkId();
            item.exposureData = model.getExposureData(boundView, info.getViewMarkId());

            List<exposure.ExposureItem> groupItems = exposureMap.get(info.getKey());
            if (groupItems == null) {
                groupItems = new ArrayList<>();
            }
            groupItems.add(item);
            exposureMap.put(info.getKey(), groupItems);

            info.setExposed(true);

            if (hasValidCallback()) {
                addExposureItem(items, globalVisibleRect, item.exposureData, true);
            }
        }
    }

    private void addExposureItem(List<ExposureItem> items,
            Rect globalVisibleRect, Map<String, Object> data, boolean isDataManual) {
        if (globalVisibleRect != null && data != null) {
            // The item carries the visible rect and the overlay_desc entry of the provider's data.
            // A value there that is not a List throws ClassCastException. Items from linked views
            // are flagged true.
            items.add(new ExposureItem(globalVisibleRect, (List) data.get("overlay_desc"), isDataManual));
        }
    }


    /**
     * Only a view that bindExposure tagged, so its tag is a Boolean, is changed. Its flag is set
     * to false and both map entries for it are removed.
     */
    public void unbindView(View view) {
        if (view == null) {
            return;
        }

        if (view.getTag(R.id.exp_flag) instanceof Boolean) {
            view.setTag(R.id.exp_flag, false);
            Object data = viewToData.remove(view);
            if (data != null) {
                dataToModel.remove(data);
            }
        }
    }


    /**
     * Clears the exposed flag of the view's model, so the next scan can report it again. The
     * binding and the tag stay as they are.
     */
    private void resetView(View view) {
        if (view == null) {
            return;
        }

        if (view.getTag(R.id.exp_flag) instanceof Boolean) {
            Object data = viewToData.get(view);
            if (data == null) {
                return;
            }

            ExposureInfo model = dataToModel.get(data);
            if (model != null) {
                model.setExposed(false);
            }
        }
    }

    /**
     * 批量解除或重置曝光标志
     */
    public void updateExposureFlags(ViewGroup parentView, boolean unbind) {
        // Applies to the parent and its direct children only, not deeper descendants. unbind=true
        // removes the bindings; false only resets the exposed state.
        if (parentView == null) {
            return;
        }

        if (unbind) {
            unbindView(parentView);
        } else {
            resetView(parentView);
        }

        for (int i = 0; i < parentView.getChildCount(); i++) {
            final View child = parentView.getChildAt(i);
            if (unbind) {
                unbindView(child);
            } else {
                resetView(child);
            }
        }
    }

    /**
     * Collects a key, a data provider and a position, which build() passes to the ExposureInfo
     * constructor. The threshold starts at 0.5.
     */
    public static class Builder {
        private int position;
        private float threshold = 0.5f;

        private String key;
        private ExposureDataProvider model;
        private View view;

        private boolean exposed;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setModel(ExposureDataProvider model) {
            this.model = model;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public String getKey() {
            return key;
        }

        public float getThreshold() {
            return threshold;
        }

        public ExposureDataProvider getModel() {
            return model;
        }

        public View getView() {
            return view;
        }

        public int getPosition() {
            return position;
        }

        public boolean isExposed() {
            return exposed;
        }

        public ExposureInfo build() {
            return new ExposureInfo(this);
        }
    }

}
