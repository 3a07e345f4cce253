/*
 * Drives the history and hot-word area of the search default page. bindView starts a page-load
 * trace, reads line limits from stored preferences and builds both flow layouts and their
 * adapters. After that, bindSearchInfo, onResume and the hot-word group click feed data into the
 * flows. History records are read on a background pool and bound back on the main thread, where
 * the history container's visibility is also decided. Word clicks become a search type and word
 * for the SearchItemClickListener, and user actions and hot-word exposures go to a
 * HotKeyStatListener tagged with the id from setInterceptPierceData. bindView must run before any
 * binding, click or setSearchReporter call, because the views and adapters only exist after it.
 */
package com.vivo.appstore.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.SearchRecordEntity;
import com.vivo.appstore.model.jsondata.AppSearchHotKeyEntity;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.IntentUtil;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.utils.RequestLogger;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.FlowLayoutGroup;
import com.vivo.appstore.view.LifecycleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.HotKeyAdapter;
import adapter.KeywordAdapter;

import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import appstore.contract.SearchRecordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import search.report.HotKeyStatListener;

/**
 * 搜索默认页中历史搜索词条与热门搜索词的展示区域。
 */
public class SearchDefaultBlock implements View.OnClickListener, FlowLayoutGroup.OnViewClickListener, LifecycleCallback {
    private static final String TAG = "SearchDefaultBlock";
    /**
     * 最大展示关键字行数
     */
    private int hotLines = 1;
    /**
     * Maximum history rows, passed to setExpandLines. loadActivationConfig may replace it from the
     * "his" key. A value of 0 hides the history flow and makes bindRecords hide the whole
     * container.
     */
    private int recordLines = 2;
    private SearchRecordView searchView;
    private FlowLayoutGroup hotWordsFlow;
    private FlowLayoutGroup recordFlowLayout;
    private KeywordAdapter recordAdapter;
    private HotKeyAdapter hotWordsAdapter;
    private SearchRecordEntity searchRecords;
    private AppSearchHotKeyEntity hotKeyEntity;
    private TextView hotTitleView;
    private View blockContainer;
    private Context context;
    private View rootView;
    private SearchItemClickListener searchItemListener;
    private View hotBlockView;
    /**
     * Re-populates both flows. onConfigurationChanged posts it after a delay. The null checks
     * cover a configuration change that arrives before bindView has created the flows.
     */
    Runnable refreshHotWordsRunnable = new Runnable() {
        @Override
        public void run() {
            if (hotWordsFlow != null) {
                hotWordsFlow.populateViews();
            }
            if (recordFlowLayout != null) {
                recordFlowLayout.populateViews();
            }
        }
    };
    /**
     * When set before bindView, this id becomes the trace source instead of the launch intent's
     * page_trace_id.
     */
    protected String pageTraceId;
    private String totalSearchId;
    private PageLoadInfo pageTrace;
    /**
     * The page id and page type go into the PageLoadInfo built in initPageTrace. They are
     * protected, so a subclass can change them before bindView runs.
     */
    protected String reportPageId = "053";
    protected int reportPageType = 20047;
    private Intent launchIntent;
    /**
     * Starts as the shared report object from SearchDependencies. setSearchReporter replaces it
     * and also hands it to the history flow.
     */
    private HotKeyStatListener searchReporter = SearchDependencies.INSTANCE.getSearchNetworkSource();
    // 热词布局完成后上报展示的热词
    private final Runnable reportHotWordsRunnable = new Runnable() {
        @Override
        public void run() {
            reportHotWordsShow();
        }
    };
    /**
     * 在后台线程加载最近搜索关键字，再回到主线程绑定
     */
    protected final Runnable loadRecordsRunnable = new Runnable() {
        @Override
        public void run() {
            // getSearchRecord runs on the pool thread. The result is kept in searchRecords so that
            // onItemClick can later find a clicked record's position.
            if (searchView != null) {
                searchRecords = searchView.getSearchRecord();
            }
            // Binding touches views, so it is posted back to the main thread. checkAndShowBlock
            // then shows the container only if the adapter ended up with at least one record.
            MainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    bindRecords(searchRecords);
                    checkAndShowBlock();
                }
            });
        }
    };
    protected String launchWord;
    protected String launchTag;

    public SearchDefaultBlock(SearchRecordView searchView,
                              SearchItemClickListener searchItemListener) {
        this.searchView = searchView;
        this.searchItemListener = searchItemListener;
    }

    public SearchDefaultBlock(SearchRecordView searchView,
                              SearchItemClickListener searchItemListener, String launchTag, String launchWord, Intent launchIntent) {
        // The launch tag and word are only stored for subclasses. The intent supplies the trace
        // ids read in initPageTrace.
        this.searchView = searchView;
        this.searchItemListener = searchItemListener;
        this.launchTag = launchTag;
        this.launchWord = launchWord;
        this.launchIntent = launchIntent;
    }

    /**
     * 提供初始化的绑定View方法
     */
    public void bindView(View view) {
        // The trace starts before the views exist. rootView and context must be set before
        // initViews, which looks up every child view through rootView.
        initPageTrace();
        rootView = view;
        context = view.getContext();
        initViews();
    }

    /**
     * 初始化PageTrace的信息
     */
    private void initPageTrace() {
        // The source id is chosen in this order: pageTraceId if non-empty, then the intent's
        // page_trace_id, then a freshly generated GUID. The trace therefore always gets a
        // non-empty source.
        String referrer = IntentUtil.getStringExtraSafe(launchIntent, "launch_trace_id");
        String source = TextUtils.isEmpty(pageTraceId) ? IntentUtil.getStringExtraSafe(launchIntent, "page_trace_id") : pageTraceId;
        if (TextUtils.isEmpty(source)) {
            source = ShaUtil.generateGuid();
        }
        pageTrace = new PageLoadInfo.Builder()
                .withReferrer(referrer)
                .withSource(source)
                .withPageId(reportPageId)
                .withPageType(reportPageType)
                .withPriority(0)
                .build();

        // Marks the start of network loading for this trace with the current wall-clock time.
        PageTraceReportManager.INSTANCE.reportStartNetwork(pageTrace, System.currentTimeMillis());
    }

    /**
     * Rotates the kept hot-word list in place by the flow's current position, so the rebind in
     * onClick sees the words in a new order. onClick calls this only when hotKeyEntity is
     * non-null.
     */
    private void saveHotWordsPosition() {
        if (hotWordsFlow != null
                && !GeneralUtils.isEmptyList(hotKeyEntity.getValue().getHotWords())) {
            GeneralUtils.rotateList(hotKeyEntity.getValue().getHotWords(), hotWordsFlow.getPosition());
        }
    }

    /**
     * Fewer than three words hides the hot block and returns without storing the entity, so
     * hotKeyEntity keeps its earlier value or stays null. For example, a list of 2 words only logs
     * "size:2". hotLines of 0 also returns early, so the block hidden in initViews never becomes
     * visible.
     */
    private void bindHotKeys(AppSearchHotKeyEntity entity) {
        if (entity == null || entity.getValue().getHotWords() == null || hotLines == 0) {
            AppLog.logDebugWithTag(TAG, "hotKeyEntity is null");
            return;
        }
        if (entity.getValue().getHotWords().size() < 3) {
            AppLog.logDebugWithTag(TAG, "hot word num limited, size:" + entity.getValue().getHotWords().size());
            hotBlockView.setVisibility(View.GONE);
            return;
        }
        hotKeyEntity = entity;
        if (!TextUtils.isEmpty(hotKeyEntity.getValue().getHotTitle())) {
            hotTitleView.setText(hotKeyEntity.getValue().getHotTitle());
        }
        List<HotKeyInfo> hotWords = hotKeyEntity.getValue().getHotWords();
        // The comparison is made before setData replaces the data. The exposure report is
        // scheduled only when the list changed, so rebinding the same words does not report them
        // again.
        boolean hotWordsEqual = hotWordsAdapter.isSameData(hotWords);
        hotWordsAdapter.setData(hotWords);
        boolean isEmpty = GeneralUtils.isEmptyList(hotWords);
        // By this point the list holds at least three entries, so this branch makes the block
        // visible.
        hotBlockView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty && !hotWordsEqual) {
            // The listener removes itself after the first layout pass. One report is posted per
            // changed list, and only after the flow has laid out which chips it shows.
            hotWordsFlow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    MainHandlerUtils.post(reportHotWordsRunnable);
                    hotWordsFlow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * A null entity, an entity failing checkData, or recordLines of 0 hides the whole history
     * container. Otherwise only the adapter data changes, and showing the container is left to
     * checkAndShowBlock.
     */
    private void bindRecords(SearchRecordEntity entity) {
        if (entity == null || !entity.checkData() || recordLines == 0) {
            AppLog.logDebugWithTag(TAG, "entity is " + entity);
            hideBlock();
            return;
        }
        recordAdapter.setData(entity.getRecordList());
    }

    /**
     * The position is the 1-based record index computed in onItemClick, or 0 when it is unknown.
     */
    private void reportRecordClick(String text, int position) {
        searchReporter.onSearchResult(totalSearchId, text, position);
    }

    /**
     * Sends the words currently laid out in the flow as one JSON array string. Each entry uses
     * requestWord when it is non-empty and word otherwise, plus a category from the trace data,
     * the package name and the recommend type as a string. A JSONException drops the whole report
     * and is only logged.
     */
    private void reportHotWordsShow() {
        List<HotKeyInfo> infoList = new ArrayList<>();
        infoList.addAll(hotWordsFlow.getShowInfoList());
        try {
            JSONArray hotWordJsonArr = new JSONArray();
            for (HotKeyInfo hotKeyInfo : infoList) {
                JSONObject hotWordObj = new JSONObject();
                String reportWord = hotKeyInfo.getRequestWord();
                if (TextUtils.isEmpty(reportWord)) {
                    reportWord = hotKeyInfo.getWord();
                }
                hotWordObj.put("keyword", reportWord);
                hotWordObj.put("category", HotKeyInfo.getWordType(hotKeyInfo.getTraceData()));
                hotWordObj.put("packageName", hotKeyInfo.getPackageName());
                hotWordObj.put("recommendType", String.valueOf(hotKeyInfo.getRecommendType()));
                hotWordJsonArr.put(hotWordObj);
            }
            AppLog.logDebugWithTag(TAG, "hotWordJsonArr:" + hotWordJsonArr);
            searchReporter.onHotKeyShow(totalSearchId, hotWordJsonArr.toString());
        } catch (JSONException exception) {
            AppLog.logError(TAG, "reportHotKeyWordsShow JSONException:" + exception.getMessage());
        }
    }

    private void reportHotWordClick(String text, HotKeyInfo keyInfo) {
        searchReporter.onHotKeyClick(totalSearchId, text, keyInfo);
    }

    /**
     * Confirming clears the stored records, empties the adapter, hides the block and reports
     * choice "1". Cancelling reports "2". Both buttons ignore clicks that ClickUtils.isValidClick
     * rejects. onSearchStart is reported once the dialog has been shown.
     */
    private void showClearHistoryDialog() {
        CommonDialogBuilder dialog = new CommonDialogBuilder(context);
        dialog.setTitleById(2131689759)
                .setMessageById(2131689758)
                .setPositiveButton(2131689749, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isValidClick(v)) return;
                        searchView.clearSearchRecord();
                        recordAdapter.setData(null);
                        hideBlock();
                        searchReporter.onKeyClick(totalSearchId, "1");
                        DialogUtil.dismissDialog(dialog);
                    }
                }).setNegativeButton(2131689709, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick(v)) return;
                searchReporter.onKeyClick(totalSearchId, "2");
                DialogUtil.dismissDialog(dialog);
            }
        }).createDialog();
        DialogUtil.showCenterDialog(dialog);
        searchReporter.onSearchStart(totalSearchId);
    }

    private void showBlock() {
        blockContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the history container only when the record adapter exists and holds at least one item.
     * Otherwise it hides the container.
     */
    private void checkAndShowBlock() {
        if (recordAdapter == null || recordAdapter.getCount() <= 0) {
            AppLog.logDebugWithTag(TAG, "mAdapterRecords is null or empty , no need show!");
            hideBlock();
            return;
        }
        showBlock();
    }

    /**
     * Reads a JSON config string from the default preferences. The "his" and "hot" keys override
     * recordLines and hotLines only when the value read is 0 or more. For example,
     * {"his":3,"hot":0} gives 3 history rows and hides the hot block. Malformed JSON is only
     * logged, and the values stay as they were.
     */
    private void loadActivationConfig() {
        String config = PrefsRegistry.getDefaultPrefs().getString("KEY_SEARCH_ACTIVATION_PAGE_CONFIG", "");
        if (!TextUtils.isEmpty(config)) {
            JSONObject content;
            try {
                content = new JSONObject(config);
                int recordLine;
                recordLine = JsonParserUtil.getIntOrMinusOne(content, "his");
                if (recordLine >= 0) {
                    recordLines = recordLine;
                }
                int hotWord = JsonParserUtil.getIntOrMinusOne(content,
                        "hot");
                if (hotWord >= 0) {
                    hotLines = hotWord;
                }

            } catch (JSONException e) {
                AppLog.logError(TAG, e.getMessage());
            }
        }
    }

    private void hideBlock() {
        blockContainer.setVisibility(View.GONE);
    }

    private void initViews() {
        // The config has to load first, because hotLines and recordLines decide below whether each
        // flow is hidden or limited.
        loadActivationConfig();
        AppLog.logDebugObjects(TAG, "Search record line:", recordLines, "Hotkey line:", hotLines);
        hotBlockView = rootView.findViewById(R.id.hot_keyword_block);
        LinearLayout hotWordTitleLayout = (LinearLayout) rootView.findViewById(R.id.tv_change_key_group);
        hotWordTitleLayout.setOnClickListener(this);
        ImageView editIcon = (ImageView) rootView.findViewById(R.id.change_key_img);
        ToolbarIconHelper toolbarIconHelper = ToolbarIconHelper.INSTANCE;
        editIcon.setImageDrawable(toolbarIconHelper.getEditIcon(context));

        hotWordsFlow = (FlowLayoutGroup) rootView.findViewById(R.id.hot_words_flow);
        hotTitleView = (TextView) rootView.findViewById(R.id.hot_words_title);
        hotWordsAdapter = new HotKeyAdapter(context);
        hotWordsFlow.setAdapter(hotWordsAdapter);
        hotWordsFlow.setOnViewClickListener(this);
        // hotLines of 0 hides the hot block here. Otherwise it caps the number of rows of hot-word
        // chips.
        if (hotLines == 0) {
            hotBlockView.setVisibility(View.GONE);
        } else {
            hotWordsFlow.setMaxLines(hotLines);
        }

        blockContainer = rootView.findViewById(R.id.history_block_container);
        recordFlowLayout = (FlowLayoutGroup) rootView.findViewById(R.id.history_words_flow);
        recordAdapter = new KeywordAdapter(context);
        recordFlowLayout.setAdapter(recordAdapter);
        recordFlowLayout.setOnViewClickListener(this);
        recordFlowLayout.setHasTailImg(true);

        View clearRecordLayout = (LinearLayout) rootView.findViewById(R.id.iv_clear_history);
        ImageView clearRecordIcon = (ImageView) rootView.findViewById(R.id.clear_history_img);
        clearRecordIcon.setImageDrawable(toolbarIconHelper.getCloseIcon(context));
        clearRecordLayout.setOnClickListener(this);
        // recordLines of 0 hides only the flow. bindRecords then hides the whole container as soon
        // as records are bound.
        if (recordLines == 0) {
            recordFlowLayout.setVisibility(View.GONE);
        } else {
            recordFlowLayout.setExpandLines(recordLines);
        }
        // The extension hook runs last, so a subclass sees every view and adapter already set up.
        onInitExtra();
    }

    /**
     * 视图初始化完成后供子类扩展的初始化
     */
    protected void onInitExtra() {
    }

    /**
     * Re-sets the adapter from the kept entity, with no rotation, equality check or exposure
     * report. It does nothing until a bind with at least three words has succeeded.
     */
    public void refreshHotWords() {
        if (hotWordsAdapter != null && hotKeyEntity != null && !GeneralUtils.isEmptyList(hotKeyEntity.getValue().getHotWords())) {
            List<HotKeyInfo> hotWords = hotKeyEntity.getValue().getHotWords();
            hotWordsAdapter.setData(hotWords);
        }
    }

    /**
     * 绑定热词与历史搜索数据
     */
    public void bindSearchInfo(SearchInfo searchInfo) {
        if (searchInfo == null) {
            AppLog.logDebugWithTag(TAG, "searchInfo is null !");
            return;
        }
        // Hot words are bound before records. This path never calls checkAndShowBlock, so here the
        // history container can only be hidden, never shown.
        bindHotKeys(searchInfo.getHotKeyEntity());
        bindRecords(searchInfo.getRecordEntity());
    }

    /**
     * Stores the total search id that tags every report from this block. A null argument keeps the
     * previous id. The map only feeds the debug log.
     */
    public void setInterceptPierceData(InterceptPierceData interceptPierceData) {
        if (interceptPierceData == null) {
            return;
        }
        totalSearchId = interceptPierceData.getTotalSearchId();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("total_search_id", totalSearchId);
        AppLog.logDebugObjects(TAG, "setInterceptPierceData:", dataMap.get("total_search_id"));
    }

    public void setInterceptData(InterceptPierceData interceptD) {
        setInterceptPierceData(interceptD);
    }

    /**
     * Must be called after bindView, because recordFlowLayout is only created there.
     */
    public void setSearchReporter(HotKeyStatListener searchReporter) {
        this.searchReporter = searchReporter;
        recordFlowLayout.setSearchReport(searchReporter);
    }

    @Override
    public void onItemClick(FlowLayoutGroup parentLayout, View flowView, Object itemData) {
        AppLog.logDebugWithTag(TAG, "data =" + itemData);
        if (itemData == null) {
            return;
        }
        String word = null;
        int position = 0;
        String requestWord = null;
        int searchType = -1;
        // A hot word maps to search type 202 when it is an app word and 203 otherwise. Its click
        // is reported with requestWord when that is non-empty and with the shown word otherwise.
        if (itemData instanceof HotKeyInfo) {
            HotKeyInfo hotKeyData = (HotKeyInfo) itemData;
            word = hotKeyData.getWord();
            requestWord = hotKeyData.getRequestWord();
            searchType = hotKeyData.isAppWord() ? 202 : 203;
            reportHotWordClick(TextUtils.isEmpty(requestWord) ? word : requestWord, hotKeyData);
        } else if (itemData instanceof String) {
            // A history record maps to search type 201, and its position is its index in
            // searchRecords plus one. The first record gives 1. A word not in the list gives 0
            // (indexOf returns -1, plus 1), and so does a click before records have loaded.
            if (searchRecords != null) {
                int indexA = searchRecords.getRecordList().indexOf(itemData.toString());
                position = indexA + 1;
            }
            word = itemData.toString();
            searchType = 201;
            reportRecordClick(word, position);
        }
        // Any other item type reaches the listener with search type -1 and a null word.
        RequestLogger.INSTANCE.log("onItemClick searchType:", searchType);
        if (searchItemListener != null) {
            searchItemListener.onSearchItemClick(searchType, word, requestWord);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Before any hot words have been kept, the click asks searchView to start loading.
            // Otherwise the list is rotated and rebound, and inside AppSearchActivity the carousel
            // follows the new first word. Both paths report an exposure.
            case R.id.tv_change_key_group:
                if (hotKeyEntity == null) {
                    searchView.start();
                } else {
                    saveHotWordsPosition();
                    bindHotKeys(hotKeyEntity);
                    if (context instanceof AppSearchActivity) {
                        ((AppSearchActivity) context).refreshCarouselByHotWord(hotKeyEntity.getValue().getHotWords().get(0));
                    }
                }
                searchReporter.onKeyExpose(totalSearchId);
                break;
            // The click is reported before the confirmation dialog opens.
            case R.id.iv_clear_history:
                searchReporter.onSearchClick(totalSearchId);
                showClearHistoryDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels a record load that has not run yet and a hot-word exposure report that is still
     * pending.
     */
    public void onDestroy() {
        ThreadPools.cancel(loadRecordsRunnable);
        MainHandlerUtils.removeCallback(reportHotWordsRunnable);
    }

    public AppSearchHotKeyEntity getHotKeyEntity() {
        return hotKeyEntity;
    }

    public String getTotalSearchId() {
        return totalSearchId;
    }

    public PageLoadInfo getPageTrace() {
        return pageTrace;
    }

    /**
     * Becomes true once a bind with at least three hot words has succeeded.
     */
    public boolean hasHotKeys() {
        return hotKeyEntity != null;
    }

    @Override
    public void onResume() {
        // Reloads history on every resume, so records saved in the meantime are shown when the
        // page returns.
        ThreadPools.runOnDefaultPool(loadRecordsRunnable);
    }

    @Override
    public void onPause() {

    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Removing the callback before posting leaves only one pending refresh when several
        // configuration changes arrive within 50 ms.
        MainHandlerUtils.removeCallback(refreshHotWordsRunnable);
        MainHandlerUtils.postDelayed(refreshHotWordsRunnable, 50);
    }
}
