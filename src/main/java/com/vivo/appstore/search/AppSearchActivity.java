/*
 * Runs the app-store search screen, which switches one layout between four states held in
 * layoutStatus: a default page filled by searchDelegate, a loading view, an association list of
 * suggested words, and the result list. Static start helpers pack hint text, carousel words, trace
 * ids and voice or transition flags into the Intent. onCreate binds views, reads those extras in
 * initSearchPage and asks SearchPresenter for default content. Typing flows through inputWatcher
 * into searchOnTextChange for suggestions, while the search key, toolbar icons and item clicks
 * reach startSearchInternal for a full search. The presenter answers through setSearchListener,
 * showAppSearchEntity, removeSearchResultListener and showSearchApps, most of which call
 * updateLayoutStatus to swap the visible views. Shared fields such as inputWord, searchCancelled,
 * textChangeEnabled, totalSearchId and currentVisitProvider link these steps and feed the
 * analytics and page-visit reports.
 */
package com.vivo.appstore.search;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.manager.BehaviorsManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.AppStoreItemFactory;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppSearchBaseEntity;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.GridSize;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.JumpType;
import com.vivo.appstore.model.data.SearchAppResultEntity;
import com.vivo.appstore.model.data.SearchAppResultInfo;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.model.data.SearchConnectionWordInfo;
import com.vivo.appstore.model.jsondata.AppSearchHotKeyEntity;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.model.jsondata.SearchCarouselInfo;
import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.pageload.PageLoadReportManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.InstallRecommendProxy;
import com.vivo.appstore.search.faq.FaqDialogFragment;
import com.vivo.appstore.search.view.TabNestScrollView;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.MultiWindowUtil;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.RequestLogger;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SearchSourceHelper;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.SoftKeyboardLayoutObserver;
import com.vivo.appstore.utils.StartUtil;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.utils.UserActionRecord;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.Dismissible;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.LoadStateView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.Refreshable;
import com.vivo.appstore.view.Resettable;
import com.vivo.appstore.view.RetryCallback;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SmartNestedScrollView;
import com.vivo.appstore.view.TabDivider;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;
import com.vivo.appstore.viewbinder.SearchAppBigPicItemBinder;
import com.vivo.appstore.viewbinder.SearchAppItemNoPkgBinder;
import com.vivo.appstore.viewbinder.SearchNoResultHeaderBinder;
import com.vivo.appstore.viewbinder.SearchResultHeaderBinder;
import com.vivo.appstore.viewbinder.SearchResultPromptBinder;

import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.brand.AppNameHelper;
import appstore.contract.SearchResultView;
import app.image.ImageViewHelper;
import kotlin.Unit;
import app.net.request.NetworkChangeHelper;
import app.pagevisit.BasePageVisit;
import app.pagevisit.NestedPageVisit;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;
import lorvovio.LorvoVioWindow;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;
import app.task.ThreadPools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页
 */
public class AppSearchActivity extends BaseModuleActivity implements View.OnClickListener,
        SearchResultView, Resettable, Refreshable, BaseViewBinder.OnItemActionListener<SearchAppResultInfo>,
        NestedPageVisit, SoftKeyboardLayoutObserver.KeyboardListener, RetryCallback {
    private static final String TAG = "AppSearchActivity";
    /**
     * Intent extra keys that the static start helpers write and that initSearchPage, the carousel
     * getters, the voice handlers and the transition code read back. A writer and its reader must
     * use the same constant, or the extra is silently missing and the reader falls back to its
     * default.
     */
    private static final String EXTRA_HINT_SEARCH_WORD = "extra_hint_search_word";
    /**
     * Key under which showSearchApps stores the presenter's page index in the result adapter's
     * pierce data when a first result page is bound.
     */
    private static final String EXTERNAL_PARAM_SEARCH_TYPE = "searchType";
    private static final String EXTRA_RECOMMEND_SEARCH_ID = "extra_recommend_search_id";
    private static final String EXTRA_HINT_HAS_PREFIX = "extra_hint_has_prefix";
    /**
     * Both carousel extras are stored as Serializable objects. getCarouselItem and
     * getCarouselEntity read them with an instanceof check, so an absent or differently typed
     * value becomes null instead of throwing.
     */
    private static final String SEARCH_CAROUSEL_ITEM = "searchCarouselItem";
    private static final String SEARCH_CAROUSEL_WORD = "searchCarouselWordEntity";

    private static final String EXTRA_TAB_SEARCH_ID = "extra_tab_search_id";
    private static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    private static final String EXTRA_IS_START_VOICE_INPUT = "extra_is_start_voice_input";
    private static final String EXTRA_IS_START_VOICE_SEARCH = "extra_is_start_voice_search";
    private static final String EXTRA_IS_FESTIVAL_MODE = "extra_is_festival_mode";
    /**
     * Set only by startPageWithTransition outside multi-window mode. It makes
     * playTransitionAnimation fade the shared background in on entry and makes finishPage reverse
     * that fade on exit.
     */
    private static final String EXTRA_IS_FROM_TRANSITION = "extra_is_from_transition";

    // 页面布局状态
    private static final int STATUS_SHOW_LOADING = 201;
    /**
     * layoutStatus starts at this value and bindViews sets it again. getPageId, updateHeaderIcons,
     * refreshByLayoutStatus and the feedback bar all switch on these four values, so adding a
     * state means extending each of those switches.
     */
    private static final int STATUS_SHOW_EMPTY = 202;
    private static final int STATUS_SHOW_RESULT = 203;
    private static final int STATUS_SHOW_ASSOCIATION = 204;

    // 搜索框右侧图标的 tag
    private static final int TAG_VOICE_INPUT = 1;
    /**
     * updateHeaderIcons stores these values as tags on the left and right toolbar icons, and
     * handleToolbarClick reads them back. The action behind an icon therefore follows whatever tag
     * the current layout state and preferences gave it, not the icon's position.
     */
    private static final int TAG_CLEAR_SEARCH = 2;
    private static final int TAG_DO_SEARCH = 3;

    private RelativeLayout rootLayout;
    private HorizontalScrollView categoryScroll;
    private LinearLayout categoryContainer;
    private View actionDivider;
    private TabDivider tabDivider;
    private NormalRecyclerView resultRecycler;
    private NormalRecyclerView associationRecycler;
    private View loadingView;
    private View resultView;
    private ImageView backIcon;
    private EditText searchInput;
    private FrameLayout backLayout;
    private FrameLayout iconLayout;
    private FrameLayout rightIconLayout;
    private View iconGroup;
    private ImageView leftActionIcon;
    private ImageView rightActionIcon;
    private View feedbackView;
    /**
     * Created at the end of initSearchPage, so it is null before that. refreshCurrentSearch asks
     * it whether the keyboard is up to choose between refreshing suggestions and re-running the
     * search. This activity listens to it for the keyboard callbacks that drive the feedback bar.
     */
    private SoftKeyboardLayoutObserver voiceSearchHelper;
    private NormalRVAdapter hotSearchAdapter;
    private NormalRecyclerView hotSearchRecycler;
    private NormalRVAdapter desktopFolderAdapter;
    private NormalRecyclerView desktopFolderRecycler;
    private NormalRVAdapter resultAdapter;
    private NormalRVAdapter associationAdapter;
    /**
     * Assigned through setPresenter while SearchPresenter is being constructed in initSearchPage.
     * Most callbacks dereference it without a check, so they assume onCreate got that far.
     */
    private SearchPresenter presenter;
    private SearchResultHeaderBinder correctHeaderBinder;
    private SearchResultPromptBinder promptHeaderBinder;
    private SearchNoResultHeaderBinder noResultHeaderBinder;
    /**
     * Built in initSearchPage from the presenter, the shared searchCallback and the launch Intent.
     * It owns the default page's hot words, so carousel insertion and bindSearchInfo go through
     * it.
     */
    private SearchDefaultBlockExtension searchDelegate;
    /**
     * The filtered sort-button labels currently shown, or null when the sort bar is hidden.
     * applyCategoryButtons compares a new list against it element by element to skip rebuilding
     * identical buttons. A non-empty value also changes the empty-result load type in
     * showSearchApps.
     */
    private List<String> categoryStyles;
    /**
     * The sort option picked through searchWithOrder, passed to the presenter as the order
     * parameter on re-runs. It is cleared whenever the buttons are rebuilt or removed. While it is
     * set, showResultHeaders leaves the existing buttons alone.
     */
    private String categoryKeyword;
    /**
     * A pipe-joined id built by refreshSearchTrace; its first two segments are sent as
     * search_session_id and search_id. Nearly every analytics map in this class carries it, and
     * the header binders capture it when they are first created.
     */
    private String totalSearchId;
    private String defaultTraceId;
    /**
     * The last word sent for suggestions or a search. showAppSearchEntity drops any association
     * reply whose search text differs from it, so slow replies for an older prefix cannot
     * overwrite newer ones.
     */
    private String inputWord;
    /**
     * The word currently shown as the carousel hint. performSearch searches it when the box is
     * empty, refreshCarouselHint rotates it, and onBackPressed returns it to a for-result caller
     * when it has changed. carouselRequestWord below is the alternative text actually sent to the
     * presenter, and it is cleared for typed searches.
     */
    private String carouselWord;
    private String carouselRequestWord;
    private String recommendSearchId;
    private View footerView = null;
    /**
     * True while the hint shows a carousel word. performSearch then treats an empty box as a
     * search for that word instead of ignoring it.
     */
    private boolean hasCarouselHint = false;
    /**
     * Suppresses association requests while code writes into the search box. startSearchWithText
     * and performSearch set it to false before setText, and showSearchApps sets it back to true
     * when results arrive. While it is false, searchOnTextChange and searchFromInput return after
     * their empty-text checks.
     */
    private boolean textChangeEnabled = true;
    /**
     * When true, late results from showSearchApps and late suggestions from showAppSearchEntity
     * are discarded. It is set by clearing the box, by going back to the default page and by
     * onDestroy, and it is cleared when a new search or association request starts.
     */
    private boolean searchCancelled = false;
    /**
     * Written only through setEventBusRegistered. While it is true, onRestart neither refreshes
     * the page nor re-registers for network changes.
     */
    private boolean fromOtherTask = false;
    /**
     * Set when the page opens without hint text. onWindowFocusChanged then focuses the input and
     * shows the keyboard once the window actually has focus.
     */
    private boolean needFocusInput = false;
    /**
     * The result page number, taken from each bound result entity and incremented in refresh2 for
     * the load-more exposure report.
     */
    private int pageIndex = 0;
    private int layoutStatus = STATUS_SHOW_EMPTY;
    private int jumpType = 0;
    /**
     * Collects timing marks for one search: mark 1 when the loading view is shown, mark 2 when the
     * request is issued, and mark 4 when a reply arrives. It is reported through
     * PageLoadReportManager on each result or empty outcome.
     */
    private PageLoadReportInfo pageLoadInfo = new PageLoadReportInfo();
    /**
     * The page-visit provider that was reported last, either searchPageVisit, resultPageVisit or a
     * fresh result provider. reportPageVisit chains previous ids from it, and exits are sent to it
     * before a new search or state.
     */
    private PageVisit currentVisitProvider;
    /**
     * When true, the next reportPageVisit links the new visit to currentVisitProvider through
     * previous event and visit ids. startSearchInternal clears it, and the result and empty
     * branches set it again before they report.
     */
    private boolean pageVisitPending;
    public boolean isHomeLayout = true;
    /**
     * Public map of per-position grid sizes, cleared on every new search so sizes from an earlier
     * result list are not reused.
     */
    public HashMap<Integer, GridSize> itemPositionMap = new HashMap<>();
    private String fromPageId;
    private String fromPageSource;
    private String fromPackage;

    private TextView hotSearchTitle;
    private View hotSearchContainer;
    private TextView desktopFolderTitle;
    private View sectionDivider;
    private boolean hasHotWords;
    private SmartNestedScrollView nestedScrollView;
    private SearchAppResultEntity lastResultEntity;
    /**
     * The one-time tip anchored to the right toolbar icon. dismissTipRunnable closes it after a
     * delay and is removed in onDestroy.
     */
    private LorvoVioWindow tipPopup;
    private Runnable dismissTipRunnable;

    /**
     * Visit provider for the default and association states. Each call to getPageVisitEventId
     * copies the activity's current extra params and the source package into its own record, so
     * values added after creation are still included.
     */
    private PageVisit searchPageVisit = new BasePageVisit() {
        @Override
        public String getPageVisitEventId() {
            getPageVisitRecord().addExtraParams(AppSearchActivity.this.getPageVisitRecord().getExtraParams());
            getPageVisitRecord().putExtraParam("search_from_info_pkg", AppSearchActivity.this.fromPackage);
            return "053|009|28|010";
        }
    };
    /**
     * Visit provider for the cached and empty result outcomes. Like searchPageVisit, it copies the
     * activity's extras each time its event id is read.
     */
    private PageVisit resultPageVisit = new BasePageVisit() {
        @Override
        public String getPageVisitEventId() {
            getPageVisitRecord().addExtraParams(AppSearchActivity.this.getPageVisitRecord().getExtraParams());
            return "031|003|28|010";
        }
    };

    /**
     * Builds the sort buttons inside categoryContainer and resets its state on retry. It is final
     * and created with the activity, so it exists before any view is bound.
     */
    private final SearchCategoryManager categoryManager = new SearchCategoryManager();

    /**
     * Passed to searchDelegate so clicks in the default-page blocks start a search here. The
     * keyboard is hidden first, then the delegate's click type is used as the search type.
     */
    private SearchItemClickListener searchCallback = new SearchItemClickListener() {
        @Override
        public void onSearchItemClick(int clickItemType, String searchWord, String otherWord) {
            AppLog.logDebugWithTag(TAG, "onSearchApp searchText:" + searchWord + ",searchType:" + clickItemType);
            RequestLogger.INSTANCE.log("onSearchApp searchType:", clickItemType);
            hideKeyboard();
            startSearchWithType(clickItemType, searchWord, otherWord);
        }
    };

    /**
     * Filters editor notifications down to real text changes and classifies them. inputType is 1
     * when the trimmed new text is no longer than the previous raw text, and 0 otherwise. For
     * example "game" to "gam" gives 1, and "gam" to "game" gives 0.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        private String lastText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // A null sequence leaves lastText null, which skips the shrink test and yields input
            // type 0.
            lastText = charSequence != null ? charSequence.toString() : null;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Equal text, for example setText with the current string, causes no suggestion
            // request and no report.
            if (editable != null && !editable.toString().equals(lastText)) {
                String searchWord = editable.toString().trim();
                int inputType = 0;
                if (lastText != null && searchWord.length() <= lastText.length()) {
                    inputType = 1;
                }
                searchOnTextChange(searchWord, inputType);
            }
        }
    };

    /**
     * Shared click handler for the result list, association list, cache lists and correction
     * header. It maps the clicked data to a search type and reports the click under a matching
     * event. Item type 115 with sort type 1 gives 212, other 115 items give 206, other result
     * infos give 204, and plain strings give 205.
     */
    private AppStoreItemFactory.OnItemClickListener itemClickListener = new NormalRecyclerView.ItemClickListener() {
        @Override
        public void onItemClick(View view, Object data) {
            // The plain callback forwards position -1, which is used only in the log line.
            onItemClickWithPosition(view, data, -1);
        }

        @Override
        public void onItemClickWithPosition(View view, Object data, int dataPosition) {
            AppLog.logDebugWithTag(TAG, "mOnItemClickListener , view =" + view + " , data = " + data + " , position = " + dataPosition);
            if (data != null && (data instanceof SearchAppResultInfo || data instanceof String)) {
                String searchText;
                int clickItemType;
                if (data instanceof SearchAppResultInfo) {
                    SearchAppResultInfo searchInfo = (SearchAppResultInfo) data;
                    searchText = searchInfo.getSearchText();
                    DataAnalyticsMap searchMap = DataAnalyticsMap.newInstance()
                            .putTotalSearchId(totalSearchId)
                            .putSearchKeyword(searchText)
                            .putSearchRequestId(presenter.getFirstRecordTraceId())
                            .putDataNt(searchInfo.isCached());
                    // For item type 115, sort type 2 adds a report before falling through to 206.
                    // Any other sort type gets 206 without a report.
                    if (searchInfo.getItemType() == 115) {
                        if (searchInfo.getSortType() == 1) {
                            DataAnalyticsReporter.reportClick("057|003|01|010", false, true, searchMap);
                            clickItemType = 212;
                        } else {
                            if (searchInfo.getSortType() == 2) {
                                DataAnalyticsReporter.reportClick("057|004|01|010", false, true, searchMap);
                            }
                            clickItemType = 206;
                        }
                    } else {
                        // Suggestion rows search their connection word rather than getSearchText.
                        // The reported position is 1-based, so a row at index 0 reports "1", and
                        // clickword_type is 1 when loading had finished and 2 otherwise.
                        if (searchInfo.getItemInfo() != null) {
                            searchText = searchInfo.getItemInfo().getConnectionWord();
                            SearchConnectionWordInfo singleWordInfo = searchInfo.getItemInfo();
                            searchMap.put("assoc_word", singleWordInfo.getConnectionWord());
                            searchMap.put("position", String.valueOf(singleWordInfo.getPosition() + 1));
                            searchMap.put("clickword_type", String.valueOf(searchInfo.isLoadFinished() ? 1 : 2));
                            searchMap.put("sTraceData", singleWordInfo.getLabel());
                            searchMap.put("pos", searchInfo.getSubTitle());
                            DataAnalyticsReporter.reportTraceClick("057|002|04|010", true, true, searchMap,
                                    searchMap.clone(), false);
                        }
                        clickItemType = 204;
                    }
                } else {
                    // Plain strings, such as history or hot-word text, are searched as they are
                    // with type 205.
                    searchText = data.toString();
                    DataAnalyticsMap searchMap = DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId)
                            .putSearchKeyword(searchText);
                    DataAnalyticsReporter.reportTraceClick("053|008|04|010", true, true, searchMap,
                            searchMap.clone(), false);
                    clickItemType = 205;
                }
                hideKeyboard();
                startSearchWithType(clickItemType, searchText, null);
            } else {
                AppLog.logDebugWithTag(TAG, "data is null or no Obvious type! ");
            }
        }
    };

    /**
     * Keeps only the "Rating", "Size" and "New" styles, in server order with duplicates dropped.
     * For example ["Size","Hot","Size","New"] becomes ["Size","New"]. If nothing survives, or the
     * entity is null, the bar is hidden and categoryStyles is cleared so the next non-empty list
     * always rebuilds.
     */
    private void applyCategoryButtons(SearchAppResultEntity entity) {
        if (entity == null || CommonUtils.isEmptyCollection(entity.getOrderStyles())) {
            categoryScroll.setVisibility(View.GONE);
            categoryStyles = null;
            AppLog.logDebugWithTag(TAG, "entity is null or orderStyles is null");
            return;
        }
        List<String> words = entity.getOrderStyles();
        List<String> filteredWords = new ArrayList<>();
        for (String word : words) {
            if (("Rating".equals(word)
                    || "Size".equals(word)
                    || "New".equals(word))
                    && !filteredWords.contains(word)) {
                filteredWords.add(word);
            }
        }
        if (CommonUtils.isEmptyCollection(filteredWords)) {
            categoryStyles = null;
            categoryScroll.setVisibility(View.GONE);
            AppLog.logDebugWithTag(TAG, "after filter,words is empty");
            return;
        }
        // 是否要屏蔽更新相同按钮数据
        if (!CommonUtils.isEmptyCollection(categoryStyles)
                && categoryStyles.size() == filteredWords.size()) {
            // The comparison is order-sensitive, so ["Size","New"] against ["New","Size"] still
            // rebuilds. An identical list returns early and keeps the user's current sort
            // selection.
            boolean ignoreRefreshCateGoryBtnList = true;
            for (int i = 0; i < filteredWords.size(); i++) {
                if (!categoryStyles.get(i).equals(filteredWords.get(i))) {
                    ignoreRefreshCateGoryBtnList = false;
                    break;
                }
            }
            AppLog.logDebugObjects(TAG, "ignoreRefreshCateGoryBtnList", ignoreRefreshCateGoryBtnList);
            if (ignoreRefreshCateGoryBtnList) {
                return;
            }
        }
        categoryStyles = filteredWords;
        categoryScroll.setVisibility(View.VISIBLE);
        // The button set changed, so any previously chosen sort is cleared before the new buttons
        // are built.
        categoryKeyword = null;
        categoryManager.setupButtons(categoryContainer, filteredWords, this);
    }

    /**
     * Returns true only when the result list is visible and its first visible holder is a
     * big-picture item with playing media. onBackPressed then swallows the back press entirely,
     * with no report.
     */
    private boolean isTopItemBigPic() {
        if (resultRecycler != null && resultRecycler.getVisibility() == View.VISIBLE) {
            int pos = resultRecycler.findFirstVisiblePosition();
            RecyclerView.ViewHolder vh = resultRecycler.findViewHolderForAdapterPosition(pos);
            if (vh instanceof SearchAppBigPicItemBinder) {
                return ((SearchAppBigPicItemBinder) vh).hasPlayingMedia();
            }
        }
        return false;
    }

    /**
     * Dispatches on the Integer tag that updateHeaderIcons placed on the icon, so the same view
     * can clear, start voice input or search depending on state. Views without an Integer tag are
     * ignored.
     */
    private void handleToolbarClick(View view) {
        Object tagObj = view.getTag();
        if (!(tagObj instanceof Integer)) {
            return;
        }
        int tag = (int) tagObj;
        switch (tag) {
            // The cancel report is sent before the text is cleared so buildSearchDataMap still
            // captures the typed keyword. Clearing the box also runs the watcher's empty-text
            // branch, which marks the search cancelled; the explicit EMPTY switch and cancelSearch
            // follow.
            case TAG_CLEAR_SEARCH:
                focusSearchInput();
                textChangeEnabled = false;
                reportCancelClick();
                searchInput.setText("");
                textChangeEnabled = true;
                updateLayoutStatus(STATUS_SHOW_EMPTY);
                presenter.cancelSearch();
                break;
            case TAG_VOICE_INPUT:
                clearVoiceExtras();
                openVoiceInput();
                break;
            // In the result state with association-on-focus enabled, this re-requests suggestions
            // for the current text instead of searching. Otherwise it runs a full search reported
            // with button "1".
            case TAG_DO_SEARCH:
                if (layoutStatus == STATUS_SHOW_RESULT
                        && presenter != null && presenter.isAssociationOnFocus()) {
                    focusSearchInput();
                    searchFromInput();
                } else {
                    performSearch("1", null);
                }
                break;
            default:
                AppLog.logError(TAG, "tag error!");
                break;
        }
    }


    /**
     * With true, stops listening for network changes and marks fromOtherTask. With false, starts
     * listening and clears the mark, unless the activity is finishing or destroyed, in which case
     * nothing changes. Callers pass true once real content is shown and false when a load came
     * back empty or null.
     */
    private void setEventBusRegistered(boolean registered) {
        if (registered) {
            NetworkChangeHelper.getInstance().unregisterListener(this);
        } else {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            NetworkChangeHelper.getInstance().registerListener(this);
        }
        fromOtherTask = registered;
    }

    /**
     * Each launch gets a fresh GUID as "page_trace_id", and the same id is reported as a page jump
     * with the current time so both ends of the jump share one id.
     */
    private static void attachPageTraceId(Intent intent) {
        String id = ShaUtil.generateGuid();
        intent.putExtra("page_trace_id", id);
        PageTraceReportManager.instance.reportPageJump("053", 20047,
                id, System.currentTimeMillis(), false);
    }

    /**
     * Puts the screen into loading and writes the word into the box. textChangeEnabled is turned
     * off before setText, so the watcher reaches searchOnTextChange but returns before asking for
     * suggestions. Exposure is reset and re-registered so the new result list reports fresh
     * exposures.
     */
    private void startSearchWithText(String word) {
        pageLoadInfo.setTimestamp(1);
        AppLog.logDebugWithTag(TAG, "onStartSearchApp searchText" + word);
        updateLayoutStatus(STATUS_SHOW_LOADING);
        resultRecycler.resetExposure();
        resultRecycler.registerExposure();
        searchCancelled = false;
        textChangeEnabled = false;
        inputWord = word;
        searchInput.setText(word);
        int localLength = !TextUtils.isEmpty(word) ? word.length() : 0;
        // The cursor is clamped to 100 characters, the same bound initSearchPage uses to truncate
        // launch hint text.
        searchInput.setSelection(Math.min(localLength, 100));
    }

    /**
     * Chooses the trace id by priority: the recommend id as given, then the tab id plus '|' plus
     * the hot-word id, then the cached default id plus '|' plus the hot-word id. For tab id "A"
     * and hot-word id "B" this gives "A|B", sent as session "A" and search id "B". The id is
     * pushed to the network source and into the pierce data of every bound list.
     */
    private void refreshSearchTrace() {
        if (!TextUtils.isEmpty(recommendSearchId)) {
            totalSearchId = recommendSearchId;
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TAB_SEARCH_ID))) {
            totalSearchId = getIntent().getStringExtra(EXTRA_TAB_SEARCH_ID)
                    + '|'
                    + SearchUtils.getSearchHotWords();
        } else {
            // getDefaultTraceId is computed once and cached, so repeated refreshes keep the same
            // first segment while the second segment is read again on each call.
            totalSearchId = getDefaultTraceId() + '|' + SearchUtils.getSearchHotWords();
        }
        SearchDependencies.INSTANCE.getSearchNetworkSource().setPageInfo(
                getPageId() != null ? getPageId() : "",
                totalSearchId != null ? totalSearchId : ""
        );
        // The first two segments become the visit extras. Later visits read them through the
        // copied page-visit record.
        String[] searchTraceIds = StringUtil.splitPipeSeparated(totalSearchId);
        getPageVisitRecord().putExtraParam("search_session_id", searchTraceIds[0]);
        getPageVisitRecord().putExtraParam("search_id", searchTraceIds[1]);

        InterceptPierceData pierceData = InterceptPierceData.newInstance()
                .putTotalSearchId(totalSearchId)
                .putSearchKeyword(inputWord);
        if (searchDelegate != null) {
            searchDelegate.setInterceptPierceData(pierceData);
        }
        if (resultRecycler != null) {
            resultRecycler.setInterceptPierceData(pierceData);
        }
        if (associationRecycler != null) {
            associationRecycler.setInterceptPierceData(pierceData);
        }
    }

    /**
     * The first report copies the activity's visit record into the provider. Later reports, while
     * pageVisitPending is set, chain the previous provider's event id and visit id. The page is
     * marked loaded every time but entered only while the activity's own record is showing.
     */
    private void reportPageVisit(PageVisit provider) {
        if (currentVisitProvider == null) {
            provider.getPageVisitRecord().copyFrom(getPageVisitRecord());
        } else {
            if (pageVisitPending) {
                // When the previous provider is searchPageVisit but isHomeLayout is false, the
                // previous screen was the association list. Its fixed event id, the same one
                // getPageId uses for that state, replaces searchPageVisit's default-page id.
                if (currentVisitProvider == searchPageVisit && !isHomeLayout) {
                    provider.getPageVisitRecord().setPreEventId("057|001|02|010");
                } else {
                    provider.getPageVisitRecord().setPreEventId(currentVisitProvider.getPageVisitEventId());
                }
                if (currentVisitProvider.getPageVisitRecord() != null) {
                    provider.getPageVisitRecord().setPreVisitId(currentVisitProvider.getPageVisitRecord().getVisitId());
                }
            }
        }
        PageVisitManager.getInstance().onPageLoaded(provider);
        // Visits reported while the activity is hidden are only marked loaded and not entered.
        if (getPageVisitRecord().isCurrentShowing()) {
            PageVisitManager.getInstance().enterPage(provider);
        }
        currentVisitProvider = provider;
        pageVisitPending = true;
    }

    /**
     * Removes at most one hot word, the first whose text equals carouselWord. Nothing changes when
     * carouselWord is empty or equal to the default hint, because hasCarouselWord is then false.
     */
    private void removeFilteredHotWords(SearchInfo resultEntity) {
        if (!hasCarouselWord() || resultEntity == null) {
            return;
        }
        List<HotKeyInfo> words = resultEntity.getHotKeyEntity().getValue().getHotWords();
        if (CommonUtils.isEmptyCollection(words)) {
            return;
        }
        Iterator<HotKeyInfo> iterator = words.iterator();
        while (iterator.hasNext()) {
            HotKeyInfo hotWord = iterator.next();
            if (carouselWord.equals(hotWord.getWord())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Unlike applyCategoryButtons, this also removes the button views and clears categoryKeyword,
     * so the next result page can build a fresh bar.
     */
    private void clearCategoryButtons() {
        AppLog.logDebugWithTag(TAG, "removeSearchCategoryBtn");
        categoryScroll.setVisibility(View.GONE);
        categoryStyles = null;
        if (categoryContainer != null) {
            categoryContainer.removeAllViews();
        }
        categoryKeyword = null;
    }

    private void reportBackClick() {
        DataAnalyticsReporter.reportEvent("000|003|01|010", false, buildSearchDataMap());
    }

    /**
     * The map is built from the current box text, so callers that clear the box must report before
     * clearing.
     */
    private void reportCancelClick() {
        DataAnalyticsReporter.reportEvent("000|004|01|010", false, buildSearchDataMap());
    }

    /**
     * Moves an existing word to index 0, or inserts a new item there with position 0 that
     * reorderHotWordPositions then renumbers. For example [a,b,c] with c becomes [c,a,b], and with
     * d becomes [d,a,b,c]. An empty word never matches, so it is always inserted as new.
     */
    private void insertHotWordAtTop(List<HotKeyInfo> hotWords, String word, String requestWord,
                                    String packageName, String traceData, int recommendType) {
        int existIndex = indexOfHotWord(hotWords, word);
        HotKeyInfo hotWordItem;
        if (existIndex != -1) {
            hotWordItem = hotWords.remove(existIndex);
        } else {
            hotWordItem = new HotKeyInfo(word, requestWord, packageName, traceData, 0, recommendType);
        }
        hotWords.add(0, hotWordItem);
    }

    /**
     * Reports a submitted search with its button source and input type. For type 1, a search of
     * the carousel hint, the launch carousel item's category, package and recommend type are added
     * when the Intent carries one.
     */
    private void reportSearchInput(String searchType, String word, int type) {
        DataAnalyticsMap searchDataMap = DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId)
                .putSearchKeyword(word)
                .putSearchInputType(type).putKeyValue("from_page", getPageId())
                .putKeyValue("search_button", searchType);
        // getIntent is checked before getCarouselItem reads its extras.
        if (getIntent() != null && type == 1) {
            SearchCarouselWordEntity.SearchCarouselItem item = getCarouselItem();
            if (item != null) {
                searchDataMap.putKeyValue("category", HotKeyInfo.getWordType(item.getTraceData()));
                searchDataMap.putKeyValue("packageName", item.getPackageName());
                searchDataMap.putKeyValue("recommendType", String.valueOf(item.getRecommendType()));
            }
        }
        DataAnalyticsReporter.reportTraceClick("053|002|04|010", true, true, searchDataMap,
                searchDataMap.clone(), false);
    }

    /**
     * Requires both the delegate and its hot-key entity; otherwise it returns without changing
     * anything. After the move it renumbers positions from 1 and asks the delegate to redraw the
     * hot words.
     */
    private void insertCarouselHotWord(SearchCarouselWordEntity.SearchCarouselItem carouselItem) {
        if (searchDelegate == null) {
            return;
        }
        AppSearchHotKeyEntity hotWords = searchDelegate.getHotKeyEntity();
        if (hotWords == null || carouselItem == null) {
            return;
        }
        List<HotKeyInfo> hotWordsList = hotWords.getValue().getHotWords();
        insertHotWordAtTop(hotWordsList, carouselItem.getWord(), carouselItem.getRequestWord(),
                carouselItem.getPackageName(), carouselItem.getTraceData(), carouselItem.getRecommendType());
        reorderHotWordPositions(hotWordsList);
        searchDelegate.refreshHotWords();
    }

    /**
     * The reported keyword prefers carouselRequestWord and falls back to carouselWord when the
     * request word is empty.
     */
    private void reportCarouselExposure(String type, int recommendType) {
        DataAnalyticsReporter.reportExposure("104|001|02|010", true,
                DataAnalyticsMap.newInstance().putPageId("053").putSearchKeyword(TextUtils
                        .isEmpty(carouselRequestWord) ? carouselWord : carouselRequestWord)
                        .putKeyValue("category", type)
                        .putTotalSearchId(totalSearchId)
                        .putKeyValue("recommendType", String.valueOf(recommendType)));
    }

    /**
     * Writes all three carousel extras only when an item is given. With a null item the entity is
     * dropped too, and both carousel getters later return null.
     */
    private static void putCarouselExtras(SearchCarouselWordEntity carouselEntity,
                                          SearchCarouselWordEntity.SearchCarouselItem carouselItem,
                                          boolean withPrefix, Intent intent) {
        if (carouselItem != null) {
            intent.putExtra(EXTRA_HINT_HAS_PREFIX, withPrefix);
            intent.putExtra(SEARCH_CAROUSEL_ITEM, carouselItem);
            intent.putExtra(SEARCH_CAROUSEL_WORD, carouselEntity);
        }
    }

    /**
     * Builds the load-more footer once per result list; resetViews clears it, so each new search
     * gets a fresh one. The placeholder footer added in bindViews is removed first so only one
     * footer remains. The binder is both the retry listener and the load-more trigger, and status
     * 4 is its starting value.
     */
    private void initLoadMoreFooter() {
        if (loadMoreFootBinder != null) {
            return;
        }
        // footerView is the placeholder returned by addPlaceholderView in bindViews.
        resultRecycler.removeFooterView(footerView);
        loadMoreFootBinder = new LoadMoreFootBinder(resultRecycler);
        loadMoreFootBinder.bind(null);
        loadMoreFootBinder.setFootVisibility(View.GONE);
        loadMoreFootBinder.setListener(this);
        resultRecycler.addFooterView(loadMoreFootBinder.getItemView());
        resultRecycler.setOnLoadMoreListener(loadMoreFootBinder);
        loadMoreFootBinder.updateLoadStatus(4);
    }

    /**
     * Skips a second visit when the previous entity was cache data and the new one is the live
     * result for the same keyword, compared ignoring case, so one search is counted once. In every
     * branch lastResultEntity becomes the new entity.
     */
    private void reportResultVisit(@NonNull SearchAppResultEntity entity) {
        // 假数据结果不打印访问事件
        if (lastResultEntity != null && lastResultEntity.isCache() && !entity.isCache()
                && lastResultEntity.getKeyWord().equalsIgnoreCase(entity.getKeyWord())) {
            lastResultEntity = entity;
            AppLog.logDebugWithTag(TAG, "no need report visit result page again!");
            return;
        }
        // With user experience on, the current button list and keyword are added to the visit
        // extras before the new provider copies them.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            DataAnalyticsMap value = DataAnalyticsMap.newInstance();
            value.put("button_info", CommonUtils.listToString(categoryStyles));
            value.put("keyword", inputWord);
            getPageVisitRecord().addExtraParams(value);
        }
        reportPageVisit(createResultVisitProvider());
        lastResultEntity = entity;
    }

    /**
     * Header binders are created lazily and reused within one result list. resetViews nulls them,
     * so every search creates new ones bound to the totalSearchId current at that moment.
     */
    private void showNoResultHeader(SearchAppResultEntity entity) {
        if (noResultHeaderBinder == null) {
            noResultHeaderBinder = new SearchNoResultHeaderBinder(resultRecycler, totalSearchId);
        }
        resultRecycler.addHeaderView(noResultHeaderBinder.getItemView());
        noResultHeaderBinder.bind(entity);
    }

    private void showPromptHeader(SearchAppResultEntity entity) {
        if (promptHeaderBinder == null) {
            promptHeaderBinder = new SearchResultPromptBinder(resultRecycler, totalSearchId);
        }
        resultRecycler.addHeaderView(promptHeaderBinder.getItemView());
        promptHeaderBinder.bind(entity);
    }

    /**
     * Clears both voice launch flags so later checks in startVoiceSearch, handleVoiceOrType and
     * openVoiceInput no longer treat the page as opened for voice.
     */
    private void clearVoiceExtras() {
        Intent intent = getIntent();
        intent.putExtra(EXTRA_IS_START_VOICE_INPUT, false);
        intent.putExtra(EXTRA_IS_START_VOICE_SEARCH, false);
    }

    /**
     * Adds at most one header, chosen in order: server prompt, corrected words, then fuzzy genre.
     * The correction and fuzzy headers also get the original input word. If any header exists the
     * sort bar is removed; otherwise it is rebuilt only when no sort is chosen, so an active sort
     * keeps its buttons.
     */
    private void showResultHeaders(SearchAppResultEntity searchAppEntity) {
        if (!TextUtils.isEmpty(searchAppEntity.getPrompt())) {
            showPromptHeader(searchAppEntity);
        } else if (searchAppEntity.checkCorrectWords()) {
            searchAppEntity.setOriginSearchWord(inputWord);
            showCorrectWordHeader(searchAppEntity);
        } else if (searchAppEntity.isQueryGenreFuzzy()) {
            searchAppEntity.setOriginSearchWord(inputWord);
            showNoResultHeader(searchAppEntity);
        }

        // The header count is read after the add above, so a header added here hides the sort bar.
        if (resultRecycler.getHeaderViewsCount() > 0) {
            clearCategoryButtons();
        } else if (TextUtils.isEmpty(categoryKeyword)) {
            applyCategoryButtons(searchAppEntity);
        }
    }

    /**
     * With the keyboard shown, the typed text is re-sent for suggestions; otherwise the full
     * search reruns with button "3" and the current sort.
     */
    private void refreshCurrentSearch() {
        if (voiceSearchHelper.isKeyboardShown()) {
            inputWord = searchInput.getText().toString();
            presenter.loadSearchAssociation(inputWord);
            AppLog.logDebugWithTag(TAG, "refreshResultOrAssociation searchAssociation");
        } else {
            performSearch("3", categoryKeyword);
            AppLog.logDebugWithTag(TAG, "refreshResultOrAssociation handleWithClickSearch");
        }
    }

    /**
     * The correction header also gets itemClickListener, so a tapped corrected word starts a
     * search like any other clicked item.
     */
    private void showCorrectWordHeader(SearchAppResultEntity resultEntity) {
        if (correctHeaderBinder == null) {
            correctHeaderBinder = new SearchResultHeaderBinder(resultRecycler, totalSearchId);
            correctHeaderBinder.setItemClickListener(itemClickListener);
        }
        resultRecycler.addHeaderView(correctHeaderBinder.getItemView());
        correctHeaderBinder.bind(resultEntity);
    }

    /**
     * Positions are 1-based and follow list order, so [a,b,c] gets 1, 2 and 3.
     */
    private void reorderHotWordPositions(List<HotKeyInfo> hotWordsList) {
        if (!CommonUtils.isEmptyCollection(hotWordsList)) {
            int position = 0;
            for (HotKeyInfo hotWord : hotWordsList) {
                hotWord.setPosition(++position);
            }
        }
    }

    /**
     * Shown only in the default state on a live activity. The preference flag is written as soon
     * as the tip is built, so checkClickSwitchTip will not offer it again. The tip closes itself
     * after 3.5 seconds.
     */
    private void showClickSearchTip() {
        if (layoutStatus != STATUS_SHOW_EMPTY) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        tipPopup = new LorvoVioWindow(this);
        tipPopup.setTipsText(getString(R.string.search_tip_click_search_word));
        tipPopup.setOutsideTouchable(false);
        tipPopup.setTouchable(com.torviria.core.utils.VRomStyleUtils.isRom16Style(this));
        tipPopup.setArrowGravity(Gravity.TOP | Gravity.END);
        tipPopup.layoutHorizontal(rightActionIcon, 0, 0);
        // Once this flag is true, checkClickSwitchTip never posts the tip again.
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_CLICK_SEARCH_WORD_SWITCH", true);
        dismissTipRunnable = new Runnable() {
            @Override
            public void run() {
                dismissTipPopup();
            }
        };
        MainHandlerUtils.postDelayed(dismissTipRunnable, 3500L);
    }

    /**
     * Empty text is ignored. Non-empty text goes through the watcher, so it also requests
     * suggestions when textChangeEnabled is true.
     */
    private void setInputText(String text) {
        if (searchInput != null && !TextUtils.isEmpty(text)) {
            searchInput.setText(text);
            focusSearchInput();
            searchInput.setSelection(text.length());
        }
    }

    /**
     * A null entity hides this section and the shared divider. Otherwise a new adapter with item
     * type 91 is built each time, and its pierce data adds the cache type to the search id and
     * keyword.
     */
    private void showCacheResult(SearchCacheResultEntity entity) {
        if (entity == null) {
            desktopFolderTitle.setVisibility(View.GONE);
            desktopFolderRecycler.setVisibility(View.GONE);
            sectionDivider.setVisibility(View.GONE);
            return;
        }
        desktopFolderTitle.setVisibility(View.VISIBLE);
        desktopFolderRecycler.setVisibility(View.VISIBLE);
        desktopFolderRecycler.clearFooterViews();
        desktopFolderRecycler.setOnItemClickListener(itemClickListener);
        // A fresh adapter replaces the previous one, and only the new one registers a status
        // listener here.
        desktopFolderAdapter = new NormalRVAdapter(null);
        desktopFolderAdapter.setData(entity.getRecordList());
        desktopFolderAdapter.setDefaultItemViewType(91);
        desktopFolderRecycler.setAdapter(desktopFolderAdapter);
        InterceptPierceData pierceData = InterceptPierceData.newInstance()
                .putTotalSearchId(totalSearchId)
                .putSearchKeyword(inputWord)
                .putExternalParam("cache_type", entity.getCacheType());
        desktopFolderRecycler.setInterceptPierceData(pierceData);
        desktopFolderAdapter.registerStatusListener();
    }

    /**
     * Re-sends the exact box text, without trimming, for suggestions.
     */
    private void refreshAssociationPage() {
        AppLog.logDebugWithTag(TAG, "associationPageFresh");
        presenter.loadSearchAssociation(searchInput.getText().toString());
    }

    /**
     * Same as showCacheResult but for the hot-search section: item type 90, items appended through
     * addAllItems, and header views cleared instead of footers.
     */
    private void showCacheHotSearch(SearchCacheResultEntity entity) {
        if (entity == null) {
            hotSearchTitle.setVisibility(View.GONE);
            hotSearchRecycler.setVisibility(View.GONE);
            sectionDivider.setVisibility(View.GONE);
            return;
        }
        hotSearchTitle.setVisibility(View.VISIBLE);
        hotSearchRecycler.setVisibility(View.VISIBLE);
        hotSearchRecycler.clearHeaderViews();
        hotSearchAdapter = new NormalRVAdapter(null);
        hotSearchAdapter.addAllItems(entity.getRecordList());
        hotSearchAdapter.setDefaultItemViewType(90);
        hotSearchRecycler.setAdapter(hotSearchAdapter);
        InterceptPierceData pierceData = InterceptPierceData.newInstance()
                .putTotalSearchId(totalSearchId)
                .putSearchKeyword(inputWord)
                .putExternalParam("cache_type", entity.getCacheType());
        hotSearchRecycler.setInterceptPierceData(pierceData);
        hotSearchAdapter.registerStatusListener();
    }

    /**
     * Used when hot-word filtering is off. Instead of removing the carousel word, it moves a
     * carousel word to the top of the hot list and renumbers it.
     */
    private void updateCarouselWithHotWords(SearchInfo entity) {
        if (!hasCarouselWord() || entity == null) {
            return;
        }
        AppSearchHotKeyEntity hotKeyEntity = entity.getHotKeyEntity();
        List<HotKeyInfo> defaultWords = hotKeyEntity.getValue().getHotWords();
        if (CommonUtils.isEmptyCollection(defaultWords)) {
            return;
        }
        SearchCarouselWordEntity.SearchCarouselItem carouselItem = getCarouselItem();
        // True when there is no launch item or its word equals the default hint. The entity's own
        // carousel is then used, and nothing happens if that carousel has no word.
        boolean isLast = carouselItem == null || SearchUtils.getSearchHint(this).equals(carouselItem.getWord());
        if (!isLast) {
            insertHotWordAtTop(defaultWords, carouselItem.getWord(),
                    carouselItem.getRequestWord(),
                    carouselItem.getPackageName(),
                    carouselItem.getTraceData(),
                    carouselItem.getRecommendType());
        } else {
            SearchCarouselInfo defaultCarousel = hotKeyEntity.getValue().getCarousel();
            if (defaultCarousel == null || TextUtils.isEmpty(defaultCarousel.getWord())) {
                return;
            }
            insertHotWordAtTop(defaultWords, defaultCarousel.getWord(),
                    defaultCarousel.getRequestWord(),
                    defaultCarousel.getPackageName(),
                    defaultCarousel.getTraceData(),
                    defaultCarousel.getRecommendType());

        }
        // Renumbering runs after either insert so the moved word is position 1.
        reorderHotWordPositions(defaultWords);
    }

    /**
     * Visits only attached children and unregisters the install listener of each no-package
     * holder. Run before data is cleared and on destroy.
     */
    private void recycleAssociationHolders() {
        if (resultRecycler == null
                || resultRecycler.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < resultRecycler.getChildCount(); ++i) {
            View childView = resultRecycler.getChildAt(i);
            RecyclerView.ViewHolder vh = resultRecycler.getChildViewHolder(childView);
            if (vh instanceof SearchAppItemNoPkgBinder) {
                ((SearchAppItemNoPkgBinder) vh).unregisterInstallListener();
            }
        }
    }

    /**
     * Focus is requested before showing the keyboard so the keyboard attaches to the input.
     */
    private void focusSearchInput() {
        searchInput.requestFocus();
        WindowUtil.showKeyboard(searchInput);
    }

    /**
     * The watcher is detached while clearing, so this setText cannot reach searchOnTextChange. Its
     * empty branch calls refreshCarouselHint, which calls back into this method.
     */
    private void updateHint(String hintText) {
        searchInput.removeTextChangedListener(inputWatcher);
        searchInput.setText("");
        searchInput.addTextChangedListener(inputWatcher);

        // Bit 1 of this preference turns on the prefixed hint format, and the default of 1 means
        // the prefix is on when the preference is unset. A value of 3 uses the prefix; 2 shows the
        // bare word.
        final long elems = PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_SEARCH_PAGE_ELEM_SW", 1L);
        boolean hasPrefix = CommonUtils.hasAllFlags(elems, 1L);
        searchInput.setHint(hasPrefix
                ? getResources().getString(R.string.search_input_hint_with_prefix, hintText)
                : hintText);
    }

    /**
     * Plain entry with only a trace id, so the page opens on the default layout and focuses the
     * input.
     */
    public static void startPage(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        attachPageTraceId(intent);
        context.startActivity(intent);
    }

    /**
     * Returns the first index whose word equals the given one, or -1. An empty word returns -1
     * even if the list holds an empty word.
     */
    private int indexOfHotWord(List<HotKeyInfo> hotWords, String word) {
        for (int i = 0; i < hotWords.size(); i++) {
            String existWord = hotWords.get(i).getWord();
            if (!TextUtils.isEmpty(word) && word.equals(existWord)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The carousel word shown on the caller becomes this page's hint, unless the item is null, in
     * which case no carousel extras are written.
     */
    public static void startPageWithCarousel(final Context context, SearchCarouselWordEntity carouselEntity,
                                             SearchCarouselWordEntity.SearchCarouselItem carouselItem, boolean withPrefix) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        putCarouselExtras(carouselEntity, carouselItem, withPrefix, intent);
        attachPageTraceId(intent);
        context.startActivity(intent);
    }

    /**
     * Reloads default content only if hot words never arrived, then refreshes suggestions when the
     * box is not empty.
     */
    private void refreshDefaultPage() {
        AppLog.logDebugWithTag(TAG, "defaultPageRefresh");
        if (!hasHotWords) {
            AppLog.logDebugWithTag(TAG, "defaultPageRefresh default");
            presenter.start();
        }
        if (!TextUtils.isEmpty(searchInput.getText())) {
            AppLog.logDebugWithTag(TAG, "defaultPageRefresh searchAssociation");
            presenter.loadSearchAssociation(searchInput.getText().toString());
        }
    }

    /**
     * The context must be an Activity because of the cast. Request code 10001 and the
     * "activity_for_result" flag let onBackPressed return a changed carousel word.
     */
    public static void startPageForResult(Context context, SearchCarouselWordEntity carouselEntity,
                                          SearchCarouselWordEntity.SearchCarouselItem carouselItem,
                                          boolean withPrefix, String totalSearchId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        putCarouselExtras(carouselEntity, carouselItem, withPrefix, intent);
        intent.putExtra("activity_for_result", true);
        intent.putExtra(EXTRA_TAB_SEARCH_ID, totalSearchId);
        attachPageTraceId(intent);
        ((Activity) context).startActivityForResult(intent, 10001);
    }

    /**
     * Returns null for a null context and does not start anything. The back flags let a caller
     * control how back leaves this page.
     */
    public static Intent buildIntent(final Context context, String searchWord, boolean backFinish, String fromPackage) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        intent.putExtra(EXTRA_HINT_SEARCH_WORD, searchWord);
        intent.putExtra("from_pkg", fromPackage);
        intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", backFinish);
        intent.putExtra("ONLY_ACTIVITY_BACK_JUST_EXIT", true);
        attachPageTraceId(intent);
        return intent;
    }

    /**
     * Starts in a new, cleared task. onBackPressed sees the desktop flag and opens the main tab
     * activity before finishing.
     */
    public static void startPageFromDesktop(final Context context, SearchCarouselWordEntity carouselEntity,
                                            SearchCarouselWordEntity.SearchCarouselItem carouselItem, boolean withPrefix,
                                            boolean startVoiceInput) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        intent.putExtra("BACK_HOME_PAGE_FROM_DESKTOP", true);
        // NEW_TASK is needed for non-activity contexts, and CLEAR_TASK drops any earlier
        // activities in the target task.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.addFlags(flag);
        putCarouselExtras(carouselEntity, carouselItem, withPrefix, intent);
        intent.putExtra(EXTRA_IS_START_VOICE_INPUT, startVoiceInput);
        attachPageTraceId(intent);
        context.startActivity(intent);
    }

    /**
     * A transition launch reverses the 300 ms background fade and uses finishAfterTransition for
     * the shared-element exit. Other launches finish directly.
     */
    private void finishPage() {
        if (getIntent().getBooleanExtra(EXTRA_IS_FROM_TRANSITION, false)) {
            View container = findViewById(R.id.transition_container);
            if (container != null && container.getBackground() instanceof TransitionDrawable) {
                ((TransitionDrawable) container.getBackground()).reverseTransition(300);
            }
            ActivityCompat.finishAfterTransition(this);
        } else {
            finish();
        }
    }


    /**
     * 跳转搜索页，并显示searchWord
     */
    public static void startPageWithText(final Context context, String searchWord, String recommendSearchId) {
        // The word is run as a search on start by handleVoiceOrType. A non-empty recommend id
        // makes the search type 210 and becomes the totalSearchId.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AppSearchActivity.class);
        intent.putExtra(EXTRA_HINT_SEARCH_WORD, searchWord);
        intent.putExtra(EXTRA_RECOMMEND_SEARCH_ID, recommendSearchId);
        attachPageTraceId(intent);
        context.startActivity(intent);
    }

    /**
     * Returns null for a missing Intent, a missing extra or a value of another type.
     */
    private SearchCarouselWordEntity.SearchCarouselItem getCarouselItem() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Serializable carouselItem = intent.getSerializableExtra(SEARCH_CAROUSEL_ITEM);
        if (carouselItem instanceof SearchCarouselWordEntity.SearchCarouselItem) {
            return (SearchCarouselWordEntity.SearchCarouselItem) carouselItem;
        }
        return null;
    }

    /**
     * In multi-window mode it starts for result without animation. Otherwise it gives the search
     * container, and the voice button when visible, the same transition names this page uses and
     * launches with a shared-element scene transition.
     */
    public static void startPageWithTransition(Activity startActivity, View transitionView,
                                               SearchCarouselWordEntity carouselEntity,
                                               SearchCarouselWordEntity.SearchCarouselItem carouselItem,
                                               boolean withPrefix, String totalSearchId,
                                               boolean isFestivalMode) {
        if (startActivity == null || transitionView == null) {
            return;
        }

        Intent intent = new Intent(startActivity, AppSearchActivity.class);
        putCarouselExtras(carouselEntity, carouselItem, withPrefix, intent);
        intent.putExtra("activity_for_result", true);
        intent.putExtra(EXTRA_TAB_SEARCH_ID, totalSearchId);
        intent.putExtra(EXTRA_IS_FESTIVAL_MODE, isFestivalMode);
        attachPageTraceId(intent);

        // The transition flag is set only in the animated branch, so multi-window launches skip
        // playTransitionAnimation and finish without reversing.
        if (MultiWindowUtil.isMultiWindowMode(startActivity)) {
            startActivity.startActivityForResult(intent, 10001);
        } else {
            intent.putExtra(EXTRA_IS_FROM_TRANSITION, true);
            View container = transitionView.findViewById(R.id.transition_container);
            String finalName = startActivity.getResources().getString(R.string.vigour_ci_top_bar_left_button);
            if (container != null) {
                container.setTransitionName(finalName);
            }
            Pair<View, String> beginPair = Pair.create(container, finalName);
            View voiceView = transitionView.findViewById(R.id.search_voice_btn);
            ActivityOptions options;
            if (voiceView != null && voiceView.getVisibility() == View.VISIBLE) {
                String voiceTransitionName = startActivity.getResources().getString(R.string.transition_name_voice);
                voiceView.setTransitionName(voiceTransitionName);
                Pair<View, String> voicePair = Pair.create(voiceView, voiceTransitionName);
                options = ActivityOptions.makeSceneTransitionAnimation(startActivity, beginPair,
                        voicePair);
            } else {
                options = ActivityOptions.makeSceneTransitionAnimation(startActivity, beginPair);
            }
            startActivity.startActivityForResult(intent, 10001,
                    options.toBundle());
        }
    }

    /**
     * The request id is added only once the presenter exists and the keyword only once the input
     * exists. page_id follows the current layout state.
     */
    private DataAnalyticsMap buildSearchDataMap() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putTotalSearchId(totalSearchId);
        if (presenter != null) {
            map.put("searchRequest_id",
                    presenter.getFirstRecordTraceId());
        }
        if (searchInput != null) {
            map.put("keyword",
                    searchInput.getText().toString());
        }
        map.put("page_id", getPageId());
        return map;
    }

    /**
     * Compares the whole data URI string to "app_search" and reports a store start only on an
     * exact match. Other URIs are ignored.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return;
        }
        String uri = intent.getData().toString();
        if ("app_search".equals(uri)) { //应用商店搜索栏入口上报
            AppStoreStartReporter.reportStartWithParams(
                    "8", null, null, "053",
                    "com.vivo.appstore", null, 0);
        }
    }

    /**
     * Maps the state to the first segment of that state's visit event id. The loading state and
     * any unknown value fall back to "098".
     */
    private String getPageId() {
        switch (layoutStatus) {
            case STATUS_SHOW_EMPTY:
                return DataReportHelper.getFirstSegment("053|009|28|010");
            case STATUS_SHOW_RESULT:
                return DataReportHelper.getFirstSegment("055|004|28|010");
            case STATUS_SHOW_ASSOCIATION:
                return DataReportHelper.getFirstSegment("057|001|02|010");
            default:
                break;
        }
        return "098";
    }

    /**
     * Same lookup as getCarouselItem for the whole carousel list, used by refreshCarouselHint to
     * rotate.
     */
    private SearchCarouselWordEntity getCarouselEntity() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Serializable carouselItem = intent.getSerializableExtra(SEARCH_CAROUSEL_WORD);
        if (carouselItem instanceof SearchCarouselWordEntity) {
            return (SearchCarouselWordEntity) carouselItem;
        }
        return null;
    }

    /**
     * The type extra is read by getSearchTypeExtra, which falls back to 208 when it is missing.
     */
    public static void startPageWithType(Context context, int searchType, String searchWord, String totalSearchId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        intent.putExtra(EXTRA_HINT_SEARCH_WORD, searchWord);
        intent.putExtra(EXTRA_TAB_SEARCH_ID, totalSearchId);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        attachPageTraceId(intent);
        context.startActivity(intent);
    }

    private void startSearchWithType(int searchType, String searchText, String searchWord) {
        startSearchInternal(searchType, searchText, searchWord, null);
    }

    /**
     * Returns null until the presenter exists, so callers must check for it.
     */
    public DataAnalyticsMap buildAnalyticsMap() {
        if (presenter == null) {
            return null;
        }
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putTotalSearchId(totalSearchId)
                .putSearchRequestId(presenter.getFirstRecordTraceId())
                .putSearchKeyword(searchInput.getText().toString());
        return map;
    }

    /**
     * Creates a new provider per result visit so each visit has its own record. The request id,
     * category and page index are read when the event id is requested, not when the provider is
     * created.
     */
    private PageVisit createResultVisitProvider() {
        return new BasePageVisit() {
            @Override
            public String getPageVisitEventId() {
                DataAnalyticsMap exitMap = AppSearchActivity.this.getPageVisitRecord().getExtraParams();
                if (presenter != null) {
                    exitMap.put("searchRequest_id",
                            presenter.getFirstRecordTraceId());
                    exitMap.put("result_category",
                            presenter.getSearchResultCategory());
                    exitMap.put("searchType",
                            String.valueOf(presenter.getPageIndex()));
                }
                RequestLogger.INSTANCE.log("mPresenter.getSearchType():",
                        presenter.getPageIndex());
                getPageVisitRecord().addExtraParams(exitMap);
                return "055|004|28|010";
            }
        };
    }

    /**
     * reportKeyword is written into the box first. A different non-empty keyword then replaces it
     * and is the word actually searched. For example, display "Top games" with request word
     * "games" leaves "games" in the box and sends "games".
     */
    private void startSearchInternal(int type, String reportKeyword, String keyword, String categoryWord) {
        AppLog.logDebugObjects(TAG, "searchType", type, " , searchText", reportKeyword, "orderParam", categoryWord);
        RequestLogger.INSTANCE.log("startSearchApp searchType:", type);
        startSearchWithText(reportKeyword);
        pageLoadInfo.setTimestamp(2);
        // textChangeEnabled is still false from startSearchWithText, so this setText does not
        // trigger suggestions.
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(reportKeyword)) {
            searchInput.setText(keyword);
            reportKeyword = keyword;
        }
        presenter.startSearchWithOrder(type, null, reportKeyword, categoryWord);
        itemPositionMap.clear();
        // The previous result visit is exited with reason 1, and pageVisitPending stays false
        // until a result state sets it again.
        if (currentVisitProvider != null) {
            PageVisitManager.getInstance().exitPage(currentVisitProvider, 1);
        }
        pageVisitPending = false;
    }

    /**
     * Cached after the first call so the default first segment of totalSearchId stays stable for
     * the activity's life.
     */
    private String getDefaultTraceId() {
        if (defaultTraceId == null) {
            defaultTraceId = SearchUtils.getSearchHotWords();
        }
        return defaultTraceId;
    }

    /**
     * Chooses the launch search type by priority: the voice-search flag gives 211, a recommend id
     * gives 210, otherwise the type extra with default 208.
     */
    private void handleVoiceOrType(String searchWord) {
        if (getIntent().getBooleanExtra(EXTRA_IS_START_VOICE_SEARCH, false)) {
            startVoiceSearch(searchWord);
            return;
        }
        if (hasRecommendSearchId()) {
            startSearchWithType(210, searchWord, null);
            return;
        }
        startSearchWithType(getSearchTypeExtra(), searchWord, null);
    }

    private int getSearchTypeExtra() {
        Intent intent = getIntent();
        return intent.getIntExtra(EXTRA_SEARCH_TYPE, 208);
    }

    /**
     * When the page was opened for voice, the report uses the entrance event's page id rather than
     * the current state, so the voice click is attributed to the launching page.
     */
    private void startVoiceSearch(String searchText) {
        boolean needInput = getIntent().getBooleanExtra(EXTRA_IS_START_VOICE_INPUT, false);
        boolean directSearch = getIntent().getBooleanExtra(EXTRA_IS_START_VOICE_SEARCH, false);
        String pageId = needInput || directSearch
                ? DataReportHelper.getFirstSegment(getPageVisitRecord().getEntranceEventId())
                : getPageId();
        DataAnalyticsReporter.reportClick("055|013|46|010", false, true,
                DataAnalyticsMap.newInstance().putPageId(pageId)
                        .putTotalSearchId(totalSearchId).putSearchKeyword(searchText));
        startSearchWithType(211, searchText, null);
    }

    /**
     * Trims the box text. Empty text marks the search cancelled and does nothing else. While
     * textChangeEnabled is false it also stops before reporting or requesting suggestions.
     */
    private void searchFromInput() {
        CharSequence inputStr = searchInput.getText();
        String text = "";
        if (!TextUtils.isEmpty(inputStr)) {
            text = inputStr.toString().trim();
        }
        if (TextUtils.isEmpty(text)) {
            searchCancelled = true;
            return;
        }
        if (!textChangeEnabled) {
            return;
        }
        reportSearchInput("1", text, 0);
        presenter.loadSearchAssociation(text);
        inputWord = text;
        searchCancelled = false;
    }

    /**
     * Launched with the voice-search flag, so handleVoiceOrType searches the hint word right away
     * as type 211.
     */
    public static void startPageWithVoice(Context context, SearchCarouselWordEntity carouselEntity,
                                          SearchCarouselWordEntity.SearchCarouselItem carouselItem,
                                          boolean withPrefix,
                                          String hintSearchWord, String totalSearchId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppSearchActivity.class);
        putCarouselExtras(carouselEntity, carouselItem, withPrefix, intent);
        intent.putExtra(EXTRA_HINT_SEARCH_WORD, hintSearchWord);
        intent.putExtra(EXTRA_IS_START_VOICE_SEARCH, true);
        intent.putExtra(EXTRA_TAB_SEARCH_ID, totalSearchId);
        attachPageTraceId(intent);
        context.startActivity(intent);
    }

    /**
     * Empty text cancels any pending search and shows the default page with the next carousel
     * hint, even while textChangeEnabled is false. Non-empty text is read again from the box and
     * sent for suggestions only when enabled. inputType -1, used by the focus listener, omits
     * input_type from the report.
     */
    private void searchOnTextChange(String searchText, int inputType) {
        if (TextUtils.isEmpty(searchText)) {
            searchCancelled = true;
            updateLayoutStatus(STATUS_SHOW_EMPTY);
            refreshCarouselHint();
            return;
        }
        CharSequence inputStr = searchInput.getText();
        String text = "";
        if (!TextUtils.isEmpty(inputStr)) {
            text = inputStr.toString().trim();
        }
        // Checked after the empty case, so programmatic writes of non-empty text send no
        // suggestion request.
        if (!textChangeEnabled) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            updateLayoutStatus(STATUS_SHOW_EMPTY);
            refreshCarouselHint();
            return;
        }

        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
                .putSearchKeyword(text)
                .putTotalSearchId(totalSearchId);
        // -1 marks calls that did not come from typing, so no input type is reported.
        if (inputType != -1) {
            dataAnalyticsMap.putKeyValue("input_type",
                    String.valueOf(inputType));
        }
        DataAnalyticsReporter.reportEvent("017|001|39|010",
                false, dataAnalyticsMap);
        presenter.loadSearchAssociation(text);
        inputWord = text;
        searchCancelled = false;
    }

    /**
     * Reports the mic click under the result event in the result state; otherwise it reports under
     * the entrance or current page id. Then it starts voice input through VoiceInputHelper, which
     * is expected to return through onActivityResult with request 1000.
     */
    private void openVoiceInput() {
        if (STATUS_SHOW_RESULT == layoutStatus) {
            DataAnalyticsReporter.reportEvent("055|013|01|010", true,
                    DataAnalyticsMap.newInstance()
                            .putTotalSearchId(totalSearchId));
        } else {
            String pageId;
            if (getIntent().getBooleanExtra(EXTRA_IS_START_VOICE_INPUT, false)) {
                pageId = getPageVisitRecord().getEntranceEventId();
            } else {
                pageId = getPageVisitEventId();
            }
            DataAnalyticsReporter.reportClick("000|002|01|010", false, true,
                    DataAnalyticsMap.newInstance()
                            .putPageId(DataReportHelper.getFirstSegment(pageId)).putTotalSearchId(totalSearchId));
        }
        new VoiceInputHelper(this).showProtocolAndStart();
    }

    /**
     * Used only for transition launches. The container background cross-fades over 300 ms using
     * the festival, night or normal drawable, and the title starts transparent and fades in after
     * 300 ms only if it is still visible.
     */
    private void playTransitionAnimation() {
        boolean isFromTransition = getIntent().getBooleanExtra(EXTRA_IS_FROM_TRANSITION, false);
        if (isFromTransition) {
            View backButton = findViewById(R.id.title);
            View container = findViewById(R.id.transition_container);
            boolean isFestivalMode = getIntent().getBooleanExtra(EXTRA_IS_FESTIVAL_MODE, false);
            boolean isNightMode = WindowUtil.isNightMode(this);
            if (container != null) {
                TransitionDrawable drawable;
                if (isFestivalMode) {
                    if (isNightMode) {
                        drawable = (TransitionDrawable) getResources()
                                .getDrawable(R.drawable.vigour_ci_top_bar_left_button_night, getTheme());
                    } else {
                        drawable = (TransitionDrawable) getResources()
                                .getDrawable(R.drawable.vigour_ci_top_bar_left_button_festival_day, getTheme());
                    }
                } else {
                    drawable = (TransitionDrawable) getResources()
                            .getDrawable(R.drawable.vigour_ci_top_bar_left_button, getTheme());
                }
                container.setBackground(drawable);
                drawable.setCrossFadeEnabled(true);
                drawable.startTransition(300);
            }
            if (backButton != null) {
                backButton.setAlpha(0f);
                // The delayed fade re-checks visibility so a view hidden in the meantime stays
                // hidden.
                backButton.postDelayed(() -> {
                    if (backButton.getVisibility() == View.VISIBLE) {
                        backButton.animate().alpha(1.0f)
                                .setDuration(300)
                                .start();
                    }
                }, 300);
            }
        }
    }

    /**
     * Uses the server carousel from default data as the hint and reports its exposure. It returns
     * early without a hot-key entity, input or carousel word, which leaves the launch hint in
     * place.
     */
    private void applyCarouselHint(final SearchInfo resultEntity) {
        AppSearchHotKeyEntity hotKeyEntity = resultEntity.getHotKeyEntity();
        if (hotKeyEntity == null || searchInput == null) {
            return;
        }
        SearchCarouselInfo carouselInfo = hotKeyEntity.getValue().getCarousel();
        if (carouselInfo == null || TextUtils.isEmpty(carouselInfo.getWord())) {
            return;
        }
        hasCarouselHint = true;
        carouselWord = carouselInfo.getWord();
        carouselRequestWord = carouselInfo.getRequestWord();
        long elems = PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_SEARCH_PAGE_ELEM_SW", 1L);
        boolean hasPrefix = CommonUtils.hasAllFlags(elems, 1L);
        searchInput.setHint(hasPrefix
                ? getResources().getString(R.string.search_input_hint_with_prefix, carouselWord)
                : carouselWord);
        String type = HotKeyInfo.getWordType(carouselInfo.getTraceData());
        int recommendType = carouselInfo.getRecommendType();
        reportCarouselExposure(type, recommendType);
    }

    /**
     * An empty box with a carousel hint searches the hint: the text is written in, input type 1
     * and search type 207 are used. Otherwise the typed text is searched with type 206 and no
     * request word. Blank text is logged and ignored. For example, an empty box with hint "Chess"
     * searches "Chess" as 207.
     */
    private void performSearch(String searchType, String categoryKeyword) {
        CharSequence text = searchInput.getText();
        String reportWord = "";
        if (!TextUtils.isEmpty(text)) {
            reportWord = text.toString().trim();
        }

        int inputType = 0;
        int searchMethod;
        // hasReport is true when the user searches the hint rather than typed text.
        boolean hasReport = TextUtils.isEmpty(reportWord) && hasCarouselHint;
        if (hasReport) {
            final String hintValue = !TextUtils.isEmpty(carouselWord) ? carouselWord : "";
            reportWord = hintValue;
            textChangeEnabled = false;
            searchInput.setText(reportWord);
            searchInput.setSelection(Math.min(reportWord.length(), 100));
            inputType = 1;
            searchMethod = 207;
        } else {
            // Clearing the request word keeps a typed search from being replaced by the hint's
            // request word in startSearchInternal.
            carouselRequestWord = "";
            searchMethod = 206;
        }
        if (TextUtils.isEmpty(reportWord.trim())) {
            AppLog.logError(TAG, "ignore blank search, do not search");
            return;
        }

        // The report prefers the hint's request word, so analytics see the word sent to the
        // server.
        String reportSearchWord = TextUtils.isEmpty(carouselRequestWord) ? reportWord
                : carouselRequestWord;
        reportSearchInput(searchType, reportSearchWord, inputType);
        hideKeyboard();
        startSearchInternal(searchMethod, reportWord, carouselRequestWord, categoryKeyword);
    }

    /**
     * When the hot-word refresh limit is not reached and new behavior exists, a background task
     * counts one refresh and reloads default data, only if search behaviors exist and the
     * presenter is set.
     */
    private void refreshOnResume() {
        BehaviorsManager behaviorsManager = BehaviorsManager.INSTANCE;
        if (!behaviorsManager.isHotwordRefreshLimitReached() && behaviorsManager.hasNewBehaviorForHotword()) {
            ThreadPools.runOnDefaultPool(() -> {
                if (presenter != null) {
                    BehaviorsManager manager = BehaviorsManager.INSTANCE;
                    if (manager.hasSearchBehaviors()) {
                        manager.incrementHotwordCount();
                        presenter.start();
                    }
                }
            });
        }
    }

    private void dismissTipPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    /**
     * Refreshes whatever is on screen. Loading and result both go through refreshCurrentSearch,
     * which picks suggestions or a full search by keyboard state.
     */
    private void refreshByLayoutStatus() {
        AppLog.logDebugObjects(TAG, "mCurrentLayoutStatus ", layoutStatus);
        switch (layoutStatus) {
            case STATUS_SHOW_EMPTY:
                refreshDefaultPage();
                break;
            case STATUS_SHOW_LOADING:
            case STATUS_SHOW_RESULT:
                AppLog.logDebugWithTag(TAG, "searchAssociation");
                refreshCurrentSearch();
                break;
            case STATUS_SHOW_ASSOCIATION:
                refreshAssociationPage();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the result list and hides the result container. The header and footer binders are
     * nulled so the next result list creates them again.
     */
    private void resetViews() {
        if (resultAdapter != null) {
            recycleAssociationHolders();
            resultAdapter.setData(null);
        }
        if (resultRecycler != null) {
            resultRecycler.removeAllViews();
        }
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }

        correctHeaderBinder = null;
        noResultHeaderBinder = null;
        promptHeaderBinder = null;
        loadMoreFootBinder = null;
    }

    /**
     * Posts the tip only when the right icon is visible with the search tag and the tip was never
     * shown. Posting waits until the icon is laid out so the popup can anchor to it.
     */
    private void checkClickSwitchTip() {
        boolean forceResetPopType = PrefsRegistry.getDefaultPrefs()
                .getBoolean("KEY_CLICK_SEARCH_WORD_SWITCH", false);
        if (rightActionIcon != null && rightActionIcon.getVisibility() == View.VISIBLE
                && rightActionIcon.getTag() != null && rightActionIcon.getTag()
                .equals(TAG_DO_SEARCH) && !forceResetPopType) {
            rightActionIcon.post(new Runnable() {
                @Override
                public void run() {
                    showClickSearchTip();
                }
            });
        }
    }

    /**
     * Single switch point for the four states. The page change and the icon set are refreshed
     * first so both use the new state. Loading and empty clear the result views, association and
     * result swap the two lists, and association and empty close any result visit before reporting
     * searchPageVisit.
     */
    private void updateLayoutStatus(int status) {
        AppLog.logDebugWithTag(TAG, "updateLayoutStatus status = " + status);
        layoutStatus = status;
        UserActionRecord.getInstance().onPageChanged(getPageVisitId());
        updateHeaderIcons();
        switch (status) {
            // Loading keeps both lists hidden through resetViews and shows the load view with type
            // 1.
            case STATUS_SHOW_LOADING:
                loadingView.setVisibility(View.GONE);
                resetViews();
                contentView.setVisible(View.VISIBLE);
                contentView.setLoadType(1);
                break;
            // Setting pageVisitPending lets the result visit reported next chain back to the
            // previous page.
            case STATUS_SHOW_RESULT:
                loadingView.setVisibility(View.GONE);
                contentView.setVisible(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                associationRecycler.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.VISIBLE);
                pageVisitPending = true;
                break;
            case STATUS_SHOW_ASSOCIATION:
                loadingView.setVisibility(View.GONE);
                contentView.setVisible(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                associationRecycler.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.GONE);
                clearCategoryButtons();
                nestedScrollView.setVisibility(View.GONE);
                // Only result visits are closed here, with the stored exit reason, which is then
                // reset to -1 so the next exit does not reuse it.
                if (currentVisitProvider != null
                        && currentVisitProvider != searchPageVisit) {
                    PageVisitManager.getInstance().exitPage(currentVisitProvider, getExitReason());
                    setExitReason(-1);
                }
                isHomeLayout = false;
                reportPageVisit(searchPageVisit);
                break;
            // The trace id is refreshed first so the new default visit and the lists' pierce data
            // carry the new search id.
            case STATUS_SHOW_EMPTY:
                refreshSearchTrace();
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisible(View.GONE);
                resetViews();
                searchDelegate.onResume();
                if (currentVisitProvider != null
                        && currentVisitProvider != searchPageVisit) {
                    PageVisitManager.getInstance().exitPage(currentVisitProvider, getExitReason());
                    setExitReason(-1);
                }
                clearCategoryButtons();
                isHomeLayout = true;
                reportPageVisit(searchPageVisit);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the launch extras and wires the input, lists and delegate. The order matters: the
     * presenter is created first, because the delegate and later callbacks use it.
     * refreshSearchTrace runs before handleVoiceOrType so a launch search already carries the
     * trace id. Hint text takes priority over a carousel word, and without a hint the page reports
     * the default visit and waits to focus the input.
     */
    @SuppressWarnings("unchecked")
    private void initSearchPage() {
        // The source page id, package and source are resolved once from the first segment and then
        // cleared in the helper, so a second page from the same source does not inherit them.
        String pageId = getIntent().getStringExtra("from_page_id");
        if (!TextUtils.isEmpty(pageId)) {
            fromPageId = DataReportHelper.getFirstSegment(pageId);
            SearchSourceHelper helper = SearchSourceHelper.INSTANCE;
            if (helper.isSearchPage(fromPageId)) {
                fromPageSource = helper.getSearchFromPage(fromPageId);
                fromPackage = helper.getSearchFromJson(fromPageId, fromPageSource);
                helper.clearSource(fromPageId);
            }
        }
        // 构造时通过 setPresenter 回调赋值
        new SearchPresenter(this, fromPageId, fromPageSource);
        contentView.setRetryLoadListener(this);
        if (contentView instanceof LoadDefaultView) {
            ((LoadDefaultView) contentView).setClearFilterListener(this);
        }

        Intent startIntent = getIntent();
        recommendSearchId = startIntent.getStringExtra(EXTRA_RECOMMEND_SEARCH_ID);
        SearchCarouselWordEntity.SearchCarouselItem carouselItem = getCarouselItem();
        if (carouselItem != null) {
            carouselWord = carouselItem.getWord();
            carouselRequestWord = carouselItem.getRequestWord();
        }

        String hintText = startIntent.getStringExtra(EXTRA_HINT_SEARCH_WORD);
        // Hints of 100 characters or more are cut to their first 100; a 150-character hint keeps
        // characters 0 to 99.
        if (!TextUtils.isEmpty(hintText) && hintText.length() >= 100) {
            hintText = hintText.substring(0, 100);
        }
        // Setting the hint text fires the watcher, which requests suggestions unless
        // handleVoiceOrType below turns it into a search.
        if (!TextUtils.isEmpty(hintText)) {
            searchInput.setText(hintText);
        } else if (hasCarouselWord()) {
            hasCarouselHint = true;
            boolean hasPrefix = startIntent.getBooleanExtra(EXTRA_HINT_HAS_PREFIX, false);
            String type = carouselItem == null ? "" : HotKeyInfo.getWordType(carouselItem.getTraceData());
            int recommendType = carouselItem == null ? 0 : carouselItem.getRecommendType();
            searchInput.setHint(hasPrefix
                    ? getResources().getString(R.string.search_input_hint_with_prefix, carouselWord)
                    : carouselWord);
            reportCarouselExposure(type, recommendType);
        } else {
            hasCarouselHint = false;
        }
        // The watcher is attached after the launch text is set, so that setText does not go
        // through searchOnTextChange.
        searchInput.addTextChangedListener(inputWatcher);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                AppLog.logInfoObjects(TAG, "actionId", actionId);
                // Returns true for every action so the editor never falls back to its default
                // handling. Only the search action starts a search, reported with button "2".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppSearchActivity.this.performSearch("2", null);
                }
                return true;
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && layoutStatus == STATUS_SHOW_EMPTY) {
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                            .putTotalSearchId(totalSearchId)
                            .putKeyValue("is_focus",
                                    searchInput.hasFocus() ? "1" : "0");
                    DataAnalyticsReporter.reportEvent("053|011|01|010", false, map);
                }
                // Returns false so the EditText still handles the touch after the default-state
                // tap is reported.
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus on the result page is reported. With association-on-focus enabled
                // it also re-requests suggestions for the current text with input type -1.
                if (hasFocus && layoutStatus == STATUS_SHOW_RESULT) {
                    Editable editText = searchInput.getText();
                    if (editText != null) {
                        String keyword = editText.toString();
                        DataAnalyticsReporter.reportClick("055|009|01|010", false, false,
                                DataAnalyticsMap.newInstance()
                                        .putTotalSearchId(totalSearchId)
                                        .putSearchKeyword(keyword)
                                        .putSearchRequestId(presenter.getFirstRecordTraceId()));
                        if (presenter != null && presenter.isAssociationOnFocus()) {
                            searchOnTextChange(keyword, -1);
                        }
                    }
                }
            }
        });
        backLayout.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        rightIconLayout.setOnClickListener(this);
        resultAdapter = new NormalRVAdapter(null);
        resultAdapter.registerStatusListener();
        resultAdapter.setRecommendCallback(new InstallRecommendProxy(resultAdapter));
        resultRecycler.setOnItemClickListener(itemClickListener);
        resultRecycler.setAdapter(resultAdapter);
        resultRecycler.registerExposure();
        resultRecycler.setmExposureJson(true);
        resultRecycler.setExposureOnce(true);
        // On foldable devices the result list uses a two-column grid. Outside split mode every row
        // spans both columns, so the grid behaves like a single list.
        if (DeviceUtils2.isFoldable()) {
            SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(this, 2);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In split mode, headers, footers and item types 114, 126 and 113 span two
                    // columns; every other row takes one column.
                    if (!DeviceUtils2.isFoldableSplit(AppSearchActivity.this)) {
                        return 2;
                    }
                    int spanCount = 1;
                    int itemType = 0;
                    if (resultRecycler.getAdapter() != null) {
                        itemType = resultRecycler.getAdapter().getItemViewType(position);
                    }
                    if (resultRecycler.isFooterPosition(position)
                            || resultRecycler.isHeaderPosition(position)
                            || itemType == 114
                            || itemType == 126
                            || itemType == 113) {
                        spanCount = 2;
                    } else {
                        spanCount = 1;
                    }
                    return spanCount;
                }
            });
            resultRecycler.setLayoutManager(layoutManager);
        }

        associationAdapter = new NormalRVAdapter(null);
        associationAdapter.registerStatusListener();
        associationAdapter.setBinderListener(this);
        associationRecycler.setOnItemClickListener(itemClickListener);
        associationRecycler.registerExposure();
        associationRecycler.setmExposureJson(true);
        associationRecycler.setExposureOnce(true);
        associationRecycler.setAdapter(associationAdapter);

        hotSearchRecycler.registerExposure();
        hotSearchRecycler.setmExposureJson(true);
        hotSearchRecycler.setExposureOnce(true);
        hotSearchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hotSearchRecycler.setNestedScrollingEnabled(false);
        hotSearchRecycler.setHasFixedSize(true);

        desktopFolderRecycler.registerExposure();
        desktopFolderRecycler.setmExposureJson(true);
        desktopFolderRecycler.setExposureOnce(true);
        desktopFolderRecycler.setNestedScrollingEnabled(false);
        desktopFolderRecycler.setHasFixedSize(true);
        // The bottom margin lifts the cache list above a non-zero navigation bar so its last row
        // is not covered.
        final int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(this);
        if (navigationBarHeight != 0) {
            LinearLayout.LayoutParams layoutParams
                    = (LinearLayout.LayoutParams) desktopFolderRecycler
                    .getLayoutParams();
            layoutParams.setMargins(0, 0, 0, navigationBarHeight);
            desktopFolderRecycler.setLayoutParams(layoutParams);
        }

        // The delegate gets the presenter and the same callback used for all default-page clicks.
        // It is bound to the root layout before the trace is refreshed, so it receives the pierce
        // data.
        searchDelegate = new SearchDefaultBlockExtension(presenter,
                searchCallback, fromPageId, fromPageSource, getIntent());
        searchDelegate.bindView(rootLayout);
        // Must run after the delegate exists, since refreshSearchTrace pushes pierce data into it.
        refreshSearchTrace();
        // A launch hint becomes an immediate search; otherwise the default visit is reported and
        // focus waits for onWindowFocusChanged.
        if (!TextUtils.isEmpty(hintText)) {
            handleVoiceOrType(hintText);
        } else {
            reportPageVisit(searchPageVisit);
            needFocusInput = true;
        }
        voiceSearchHelper = new SoftKeyboardLayoutObserver(rootLayout);
        voiceSearchHelper.addListener(this);
    }

    private void setLoadMoreState(int state) {
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.updateLoadStatus(state);
        }
    }

    /**
     * Needs searchDelegate, so it is called after initSearchPage. Scrolling the tab area hides the
     * keyboard only when something has focus.
     */
    private void initTabNestView() {
        TabNestScrollView tabNestView = findViewById(R.id.search_default_nested_view);
        tabNestView.bindData(SearchDependencies.INSTANCE.getSearchNetworkSource(), searchDelegate);
        tabNestView.setHideKeyboardCallback(() -> {
            if (getCurrentFocus() != null) {// 防止空指针
                hideKeyboard();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Rotates the hint to the next carousel word and returns early while search config is enabled.
     * Without a carousel list it uses the default hint; an empty list keeps the launch item's
     * word. Otherwise the word after the current one is used, wrapping to the start. For [A,B,C],
     * C gives A and B gives C, and an unknown word gives A. The chosen item also goes to the top
     * of the hot words.
     */
    private void refreshCarouselHint() {
        if (searchInput == null || searchDelegate == null
                || SearchUtils.isSearchConfigEnabled()) {
            return;
        }
        SearchCarouselWordEntity carouselWordEntity = getCarouselEntity();
        if (carouselWordEntity == null) {
            updateHint(SearchUtils.getSearchHint(this));
            return;
        }

        // getRecordList supplies the rotation order, and the launch item is only the fallback when
        // that list is empty.
        final List<SearchCarouselWordEntity.SearchCarouselItem> words = carouselWordEntity.getRecordList();
        if (CommonUtils.isEmptyCollection(words)) {
            if (getCarouselItem() != null && !TextUtils.isEmpty(getCarouselItem().getWord())) {
                updateHint(getCarouselItem().getWord());
            }
            return;
        }
        SearchCarouselWordEntity.SearchCarouselItem searchCarouselItem = getCarouselItem();
        boolean find = false;
        final int size = words.size();
        for (int i = 0; i < size; ++i) {
            SearchCarouselWordEntity.SearchCarouselItem item = words.get(i);
            boolean match = TextUtils.equals(carouselWord, item.getWord());
            if (!match) {
                continue;
            }
            find = true;
            int nextPos = i + 1;
            if (nextPos < size) {
                searchCarouselItem = words.get(nextPos);
            } else {
                searchCarouselItem = words.get(0);
            }
            carouselWord = searchCarouselItem.getWord();
            break;
        }

        // When carouselWord is not in the list, rotation restarts from the first item.
        if (!find) {
            searchCarouselItem = words.get(0);
            carouselWord = searchCarouselItem.getWord();
        }
        insertCarouselHotWord(searchCarouselItem);

        updateHint(carouselWord);
    }

    /**
     * Looks up views and sets their one-time listeners. Both recyclers hide the keyboard on touch
     * and push their scroll offset to tabDivider. The placeholder footer stored here is later
     * replaced by initLoadMoreFooter. The state is reset to empty at the end so the header icons
     * start from the default set.
     */
    private void bindViews() {
        View statusBarView = findViewById(R.id.status_bar_view);
        statusBarView.setBackgroundColor(
                ResourceUtil.getThemeAttrValue(this, R.attr.base_page_bg_color));
        // The status bar spacer is sized to the real status bar height so the toolbar sits below
        // it.
        float statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, (int) statusBarHeight);
        statusBarView.setLayoutParams(params);

        rootLayout = findViewById(R.id.search_page_root_layout);
        categoryScroll = findViewById(R.id.category_button_scroll);
        categoryContainer = findViewById(R.id.category_button_container);

        resultRecycler = findViewById(R.id.result_recycler_view);
        resultRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null) {// 防止空指针
                    hideKeyboard();
                }
                return false;
            }
        });
        resultRecycler.addScrollListener(new BaseRecyclerView.ScrollListener() {
            @Override
            public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
                int scrollOffset = recyclerView.computeVerticalScrollOffset();
                tabDivider.setScrollOffset(scrollOffset);
            }

            @Override
            public void onScrollStateChanged2(BaseRecyclerView recyclerView, int state) {

            }
        });

        associationRecycler = findViewById(R.id.association_recycler_view);
        associationRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null) {// 防止空指针
                    hideKeyboard();
                }
                return false;
            }
        });
        associationRecycler.addScrollListener(new BaseRecyclerView.ScrollListener() {
            @Override
            public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
                int scrollOffset = recyclerView.computeVerticalScrollOffset();
                tabDivider.setScrollOffset(scrollOffset);
            }

            @Override
            public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {

            }
        });
        // The placeholder is kept in footerView so initLoadMoreFooter can remove it before adding
        // the real footer.
        footerView = resultRecycler.addPlaceholderView();
        // When scrolling stops, exposure is rechecked with one reused Rect so rows that came into
        // view are reported.
        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            Rect rect = new Rect();

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && resultAdapter != null && resultRecycler != null) {
                    resultRecycler.checkRectExposure(rect);
                }
            }
        });

        loadingView = findViewById(R.id.default_search_view);
        resultView = findViewById(R.id.result_view);
        contentView = (LoadStateView) findViewById(R.id.load_view);
        final View toolbar = findViewById(R.id.title);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewExtensionsKt.getIconSizeLarge();
        toolbar.setLayoutParams(layoutParams);

        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setImageDrawable(ToolbarIconHelper.INSTANCE.getBackIcon(this));
        searchInput = findViewById(R.id.search_text_input);
        searchInput.setSaveEnabled(false);
        iconGroup = findViewById(R.id.input_icon_group);
        leftActionIcon = findViewById(R.id.toolbar_left_action);
        rightActionIcon = findViewById(R.id.toolbar_right_action);
        backLayout = (FrameLayout) findViewById(R.id.back_layout);
        iconLayout = (FrameLayout) findViewById(R.id.icon_layout);
        rightIconLayout = (FrameLayout) findViewById(R.id.icon_right_layout);

        actionDivider = findViewById(R.id.action_divider);
        tabDivider = findViewById(R.id.tab_divider);
        hotSearchRecycler = findViewById(R.id.hot_search_recycler);
        desktopFolderRecycler = findViewById(R.id.desktop_folder_recycler);
        desktopFolderRecycler.setShouldCheckWhenExposureFirst(true);

        nestedScrollView = findViewById(R.id.result_scroll_view);

        VBlankView noNetWorkView = findViewById(R.id.no_network_view_layout);
        noNetWorkView.setNestedScrollEnable(true);
        noNetWorkView.setBackgroundFollowSystemColor(false);
        nestedScrollView.setOnEndScrollListener(new Dismissible() {
            @Override
            public void dismiss() {
                AppLog.logDebugWithTag(TAG, "send forceExposureEvent to mSearchResultDefaultGamesRecyclerView item");
                desktopFolderRecycler.triggerExposureCheck();
            }
        });
        ImageViewHelper.setNoNetworkIcon(noNetWorkView);
        noNetWorkView.show();
        // For XSpace users the second button of the no-network view is hidden after layout, when
        // the view exists.
        if (com.torviria.core.utils.VXSpaceUtils.isXSpaceUser(this)) {
            noNetWorkView.post(() -> {
                VButton button = (VButton) noNetWorkView.getSecondCenterButtonView();
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            });
        }
        // The retry button reruns the last inputWord with type 208 and the current sort, but only
        // when the box is not empty. The second button opens network settings.
        noNetWorkView.setCenterButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    AppSearchActivity.this.startSearchInternal(208,
                            inputWord, null, categoryKeyword);
                    DataAnalyticsReporter.reportTrace("031|002|04|010", true,
                            DataAnalyticsMap.newInstance()
                                    .putSearchKeyword(inputWord)
                                    .putTotalSearchId(totalSearchId));
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil.startNetworkSettings(AppSearchActivity.this);
            }
        });
        hotSearchContainer = findViewById(R.id.hot_search_container);
        hotSearchTitle = findViewById(R.id.hot_search_title);
        desktopFolderTitle = findViewById(R.id.desktop_folder_title);
        sectionDivider = findViewById(R.id.section_divider);
        // Reset before updateHeaderIcons so the first icon set is the default state's.
        layoutStatus = STATUS_SHOW_EMPTY;
        updateHeaderIcons();
        playTransitionAnimation();
    }

    /**
     * Chooses icons and their tags by state. Default shows mic and search, or mic alone when voice
     * search is hidden. Association shows clear and search, or clear alone. Results follow
     * KEY_SEARCH_RESULT_ICON_CONFIG: 0 mic only, 1 clear and mic, 2 search and mic, and any other
     * value, including the unset -1, clear and search. Loading leaves the icons unchanged.
     */
    private void updateHeaderIcons() {
        boolean useThemeIcons = AppSettingHelper.isFosIconEnabled();
        final Drawable micIcon;
        if (useThemeIcons) {
            micIcon = ToolbarIconHelper.INSTANCE.getMicIcon(this);
        } else {
            micIcon = ResourceUtil.getDrawableById(R.drawable.vigour_ic_vigour_button_micphone_padding_custom);
        }
        final Drawable searchIcon;
        if (useThemeIcons) {
            searchIcon = ToolbarIconHelper.INSTANCE.getSearchIcon(this);
        } else {
            searchIcon = ResourceUtil.getDrawableById(R.drawable.action_button_search);
        }
        switch (layoutStatus) {
            case STATUS_SHOW_EMPTY:
                // When a single icon is shown, the right icon gets that tag, so handleToolbarClick
                // always finds the action on the visible side.
                if (SearchUtils.isVoiceSearchShown(4)) {
                    iconLayout.setVisibility(View.VISIBLE);
                    leftActionIcon.setTag(TAG_VOICE_INPUT);
                    leftActionIcon.setImageDrawable(micIcon);
                    rightActionIcon.setTag(TAG_DO_SEARCH);
                    rightActionIcon.setImageDrawable(searchIcon);
                    actionDivider.setVisibility(View.VISIBLE);
                    iconGroup.setVisibility(View.VISIBLE);
                } else {
                    iconLayout.setVisibility(View.GONE);
                    rightActionIcon.setTag(TAG_VOICE_INPUT);
                    rightActionIcon.setImageDrawable(micIcon);
                    actionDivider.setVisibility(View.GONE);
                    iconGroup.setVisibility(View.GONE);
                }
                break;
            case STATUS_SHOW_ASSOCIATION:
                if (SearchUtils.isSearchIconShown(8)) {
                    iconLayout.setVisibility(View.VISIBLE);
                    leftActionIcon.setTag(TAG_CLEAR_SEARCH);
                    leftActionIcon.setImageResource(R.drawable.action_button_clear);
                    rightActionIcon.setTag(TAG_DO_SEARCH);
                    rightActionIcon.setImageDrawable(searchIcon);
                    actionDivider.setVisibility(View.VISIBLE);
                    iconGroup.setVisibility(View.VISIBLE);
                } else {
                    iconLayout.setVisibility(View.GONE);
                    rightActionIcon.setTag(TAG_CLEAR_SEARCH);
                    rightActionIcon.setImageResource(R.drawable.action_button_clear);
                    actionDivider.setVisibility(View.GONE);
                    iconGroup.setVisibility(View.GONE);
                }
                break;
            case STATUS_SHOW_RESULT:
                final int resultConfig = PrefsRegistry.getDefaultPrefs()
                        .getInt("KEY_SEARCH_RESULT_ICON_CONFIG", -1);
                switch (resultConfig) {
                    case 0:
                        iconLayout.setVisibility(View.GONE);
                        rightActionIcon.setTag(TAG_VOICE_INPUT);
                        rightActionIcon.setImageDrawable(micIcon);
                        actionDivider.setVisibility(View.GONE);
                        iconGroup.setVisibility(View.GONE);
                        break;
                    case 1:
                        iconLayout.setVisibility(View.VISIBLE);
                        leftActionIcon.setTag(TAG_CLEAR_SEARCH);
                        leftActionIcon.setImageResource(R.drawable.action_button_clear);
                        rightActionIcon.setTag(TAG_VOICE_INPUT);
                        rightActionIcon.setImageDrawable(micIcon);
                        actionDivider.setVisibility(View.VISIBLE);
                        iconGroup.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        iconLayout.setVisibility(View.VISIBLE);
                        leftActionIcon.setTag(TAG_DO_SEARCH);
                        leftActionIcon.setImageDrawable(searchIcon);
                        rightActionIcon.setTag(TAG_VOICE_INPUT);
                        rightActionIcon.setImageDrawable(micIcon);
                        actionDivider.setVisibility(View.VISIBLE);
                        iconGroup.setVisibility(View.VISIBLE);
                        break;
                    default:
                        iconLayout.setVisibility(View.VISIBLE);
                        leftActionIcon.setTag(TAG_CLEAR_SEARCH);
                        leftActionIcon.setImageResource(R.drawable.action_button_clear);
                        rightActionIcon.setTag(TAG_DO_SEARCH);
                        rightActionIcon.setImageDrawable(searchIcon);
                        actionDivider.setVisibility(View.VISIBLE);
                        iconGroup.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                AppLog.logDebugObjects(TAG, layoutStatus, "no need refresh header!");
                break;
        }
    }

    private boolean hasRecommendSearchId() {
        return !TextUtils.isEmpty(recommendSearchId);
    }

    public boolean isLoadingLayout() {
        return layoutStatus == STATUS_SHOW_LOADING;
    }

    /**
     * True only for a non-empty carousel word that differs from the default hint, so the default
     * hint is never treated as a carousel word.
     */
    private boolean hasCarouselWord() {
        return !TextUtils.isEmpty(carouselWord)
                && !carouselWord.equals(SearchUtils.getSearchHint(AppSearchActivity.this));
    }

    @Override
    public PageVisit getParentPage() {
        return currentVisitProvider;
    }

    /**
     * Called from association rows. For an app that is not successfully installed, it searches its
     * main title, or its app title, with type 209 and the package name. Installed apps only
     * report. The click is always reported after the keyboard is hidden.
     */
    @Override
    public void onItemAction(@NonNull SearchAppResultInfo searchResultInfo, int position) {
        hideKeyboard();
        BaseAppInfo appInfo = searchResultInfo.getAppInfo();
        if (appInfo == null) {
            return;
        }
        String searchText = appInfo.getAppTitle();
        // Installed apps skip the search, and the report keeps the plain app title.
        if (!PackageStatusManager.isInstallSuccess(appInfo.getPackageStatus())) {
            String mainTitle = appInfo.getMainTitle();
            if (!TextUtils.isEmpty(mainTitle)) {
                searchText = mainTitle;
            }
            AppLog.logDebugObjects(TAG, "onDownloadBtnClicked packageName:", appInfo.getAppPkgName(), "searchWord:",
                    searchText, "position:", position);
            startSearchWithText(searchText);
            pageLoadInfo.setTimestamp(2);
            presenter.startSearch(209,
                    appInfo.getAppPkgName(), searchText);
            itemPositionMap.clear();
        }
        final DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putAppId(appInfo.getAppId())
                .putPackage(appInfo.getAppPkgName())
                .putSearchKeyword(searchText)
                .putTotalSearchId(totalSearchId)
                .putPosition(position)
                .putDataNt(appInfo.isCache());
        // The copy is taken before the request id and pos are added, so the second map sent to
        // reportTraceClick lacks them.
        DataAnalyticsMap cloneMap = map.clone();
        map.putSearchRequestId(presenter.getFirstRecordTraceId());
        map.putPos(searchResultInfo.getSubTitle());
        DataAnalyticsReporter.reportTraceClick("057|001|04|010", true, true,
                map, cloneMap, false);
    }


    /**
     * Receives default-page data. Unless a search, result or suggestion screen is up, the default
     * view is shown. Shown data sets hasHotWords and the carousel hint; missing data restarts
     * network listening. The carousel word is removed from hot words, or moved to their top when
     * KEY_SEARCH_FILTER_HOTWORD is false, before the delegate binds the data.
     */
    @Override
    public void setSearchListener(SearchInfo resultEntity) {
        // Results, loading or suggestions stay on screen when default data arrives late.
        if (layoutStatus != STATUS_SHOW_LOADING
                && layoutStatus != STATUS_SHOW_RESULT
                && layoutStatus != STATUS_SHOW_ASSOCIATION) {
            contentView.setVisible(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        }

        if (resultEntity != null && resultEntity.isResultShown()) {
            hasHotWords = true;
            setEventBusRegistered(true);
            applyCarouselHint(resultEntity);
        } else {
            setEventBusRegistered(false);
        }

        // Filtering is the default when the preference is unset.
        if (PrefsRegistry.getDefaultPrefs()
                .getBoolean("KEY_SEARCH_FILTER_HOTWORD", true)) {
            removeFilteredHotWords(resultEntity);
        } else {
            updateCarouselWithHotWords(resultEntity);
        }
        searchDelegate.bindSearchInfo(resultEntity);
    }

    @Override
    public void onResult(boolean success) {
        if (presenter == null) {
            return;
        }
        if (success) {
            refreshByLayoutStatus();
        }
    }

    /**
     * Only when KEY_REFRESH_CAROUSEL_BY_HOTWORD is on: the given hot word becomes the carousel
     * hint, so an empty-box search then targets it.
     */
    public void refreshCarouselByHotWord(HotKeyInfo hotKeyInfo) {
        boolean refresh = PrefsRegistry.getDefaultPrefs()
                .getBoolean("KEY_REFRESH_CAROUSEL_BY_HOTWORD", false);
        if (!refresh) {
            return;
        }
        hasCarouselHint = true;
        carouselWord = hotKeyInfo.getWord();
        carouselRequestWord = hotKeyInfo.getRequestWord();
        long elems = PrefsRegistry.getDefaultPrefs()
                .getLong("KEY_SEARCH_PAGE_ELEM_SW", 1L);
        boolean hasPrefix = CommonUtils.hasAllFlags(elems, 1L);
        searchInput.setHint(hasPrefix
                ? getResources().getString(R.string.search_input_hint_with_prefix, carouselWord)
                : carouselWord);
    }

    /**
     * Writes the corrected word into the box and focuses it. Through the watcher this requests
     * suggestions rather than searching. The reported position is 1-based, and type 1 or 2
     * reflects whether loading had finished.
     */
    public void onCorrectWordClicked(SearchAppResultInfo resultInfo) {
        if (resultInfo == null || resultInfo.getItemInfo() == null) {
            return;
        }
        SearchConnectionWordInfo wordInfo = resultInfo.getItemInfo();
        String word = wordInfo.getConnectionWord();
        setInputText(word);
        int position = wordInfo.getPosition();
        int type = resultInfo.isLoadFinished() ? 1 : 2;
        DataAnalyticsReporter.reportAction("057|002|466|010", false,
                DataAnalyticsMap.newInstance()
                        .putPosition(position + 1)
                        .putSearchKeyword(word)
                        .putKeyValue("clickword_type", String.valueOf(type))
                        .putTotalSearchId(totalSearchId));
    }

    public void showLoadingType(int type) {
        loadingView.setVisibility(View.GONE);
        contentView.setVisible(View.VISIBLE);
        contentView.setLoadType(type);
    }

    /**
     * Asks for the next page and increments pageIndex for the exposure report. showSearchApps
     * later overwrites pageIndex with the server's page number.
     */
    @Override
    public void refresh2() {
        presenter.loadNextPage();
        ++pageIndex;
        DataAnalyticsReporter.reportExposure("055|003|40|010", false,
                DataAnalyticsMap.newInstance()
                        .putPageIndex(pageIndex)
                        .putTotalSearchId(totalSearchId)
                        .putSearchRequestId(presenter.getFirstRecordTraceId())
                        .putSearchResultCategory(presenter.getSearchResultCategory()));
    }

    @Override
    public void onRetry() {
        SearchCategoryManager manager = categoryManager;
        if (manager != null) {
            manager.reset();
        }
    }

    @Override
    public String getPageVisitEventId() {
        if (currentVisitProvider != null) {
            return currentVisitProvider.getPageVisitEventId();
        }
        return null;
    }

    @Override
    public String getPageVisitId() {
        return getPageId();
    }

    /**
     * Reruns the current box text with the chosen sort, using the presenter's current page index
     * as the search type.
     */
    public void searchWithOrder(String searchType) {
        categoryKeyword = searchType;
        startSearchInternal(presenter.getCurrentPageIndex(), searchInput.getText().toString(), null, searchType);
    }

    /**
     * Ignored while the FAQ dialog is showing. Otherwise the input loses focus and the feedback
     * bar is hidden.
     */
    @Override
    public void onKeyboardHidden() {
        if (!FaqDialogFragment.checkShowing()) {
            if (searchInput != null) {
                searchInput.clearFocus();
            }
            if (feedbackView != null) {
                feedbackView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places a feedback bar just above the keyboard. It is skipped while the FAQ dialog is open or
     * when the current state's icon flag (1, 2 or 4) is off. The bar is inflated once and its
     * bottom margin follows the keyboard height; a height of 800 puts it 800 px above the bottom.
     */
    @Override
    public void onKeyboardHeightChanged(int height) {
        if (!FaqDialogFragment.checkShowing()) {
            if (searchInput != null) {
                searchInput.requestFocus();
            }
            // Loading matches none of the states, so the bar can still appear there.
            if ((layoutStatus == STATUS_SHOW_EMPTY
                    && !SearchUtils.isSearchIconShown(1))
                    || (layoutStatus == STATUS_SHOW_ASSOCIATION
                    && !SearchUtils.isSearchIconShown(2))
                    || (layoutStatus == STATUS_SHOW_RESULT
                    && !SearchUtils.isSearchIconShown(4))) {
                return;
            }
            // The click handler reads layoutStatus when clicked, so the report matches the state
            // at click time, not at creation.
            if (feedbackView == null) {
                feedbackView = View.inflate(this, R.layout.feedback_layout, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootLayout.addView(feedbackView, layoutParams);
                feedbackView.findViewById(R.id.feedback_open)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String pageId = "";
                                switch (layoutStatus) {
                                    case STATUS_SHOW_EMPTY:
                                        pageId = "053|017|01|010";
                                        break;
                                    case STATUS_SHOW_RESULT:
                                        pageId = "055|016|01|010";
                                        break;
                                    case STATUS_SHOW_ASSOCIATION:
                                        pageId = "057|007|01|010";
                                        break;
                                    default:
                                        break;
                                }
                                if (!TextUtils.isEmpty(pageId)) {
                                    DataAnalyticsReporter.reportEvent(pageId, true,
                                            DataAnalyticsMap.newInstance()
                                                    .putTotalSearchId(totalSearchId));
                                }
                                new VoiceInputHelper(AppSearchActivity.this)
                                        .showProtocolAndStart();
                            }
                        });
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feedbackView
                    .getLayoutParams();
            lp.bottomMargin = height;
            feedbackView.setLayoutParams(lp);
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK and data is handled. The first recognizer result,
        // trimmed, is searched; empty lists or blank text do nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK
                && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            if (!CommonUtils.isEmptyCollection(results)) {
                String voiceText = results.get(0).trim();
                if (!TextUtils.isEmpty(voiceText)) {
                    startVoiceSearch(voiceText);
                }
            }
        }
    }

    /**
     * Back first yields to playing big-picture media and an optional folder recall dialog on
     * results. Recommend launches step back from suggestions to results or finish. Other
     * non-default screens return to the default page. Only the default page exits, to the main
     * page for desktop launches or back to the caller, with a changed carousel word returned for
     * result launches.
     */
    @Override
    public void onBackPressed() {
        // Returns before the back report, so this press is not counted.
        if (isTopItemBigPic()) {
            return;
        }
        reportBackClick();
        if (layoutStatus == STATUS_SHOW_RESULT) {
            if (DesktopFolderStatusChangeHelper.INSTANCE.tryShowFolderRecallDialog(
                    this,
                    1,
                    2,
                    "055"
            )) {
                return;
            }
        }
        // When suggestions cover existing results, back restores the result list and its keyword.
        // The watcher is detached while the keyword is written, so no suggestion request is made.
        if (hasRecommendSearchId()) {
            if (STATUS_SHOW_ASSOCIATION == layoutStatus
                    && resultAdapter != null && resultAdapter.getItemCount() > 0) {
                updateLayoutStatus(STATUS_SHOW_RESULT);
                if (lastResultEntity != null && searchInput != null) {
                    searchInput.removeTextChangedListener(inputWatcher);
                    searchInput.setText(lastResultEntity.getKeyWord());
                    searchInput.addTextChangedListener(inputWatcher);
                }
            } else {
                setExitReason(2);
                finishPage();
            }
            return;
        }

        // Any screen other than the default page steps back to it, with exit reason 2, a cancelled
        // search and a rotated hint, instead of finishing.
        if (loadingView.getVisibility() != View.VISIBLE) {
            setExitReason(2);
            updateLayoutStatus(STATUS_SHOW_EMPTY);
            tabDivider.setVisibility(View.GONE);
            searchCancelled = true;
            refreshCarouselHint();
            refreshOnResume();
            return;
        }

        // With the brand overridden, the page finishes straight away without the desktop or
        // carousel handling below.
        if (AppNameHelper.isBrandOverridden()) {
            AppLog.logDebugWithTag(TAG, "pkg is apprecommend, back return last page");
            finishPage();
            return;
        }

        // Desktop launches started in a cleared task, so the main page is opened before finishing.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("BACK_HOME_PAGE_FROM_DESKTOP", false)) {
            setExitReason(2);
            MainTabActivity.startMain(this);
            finishPage();
            return;
        }

        // For a for-result launch, a carousel word that changed since launch goes back to the
        // caller as "search_carousel_word"; if it did not change, no result is set. For example,
        // launched with "A" and now showing "C", the result carries "C".
        final boolean resultWithCategory = intent.getBooleanExtra("activity_for_result", false);
        SearchCarouselWordEntity.SearchCarouselItem carouselItem = getCarouselItem();
        if (resultWithCategory && carouselItem != null) {
            String carouselWord = carouselItem.getWord();
            if (!TextUtils.isEmpty(carouselWord)) {
                if (!TextUtils.isEmpty(this.carouselWord) && !carouselWord.equals(this.carouselWord)) {
                    Intent responseIntent = new Intent();
                    responseIntent.putExtra("search_carousel_word", this.carouselWord);
                    setResult(RESULT_OK, responseIntent);
                }
            }
        }
        finishPage();
    }

    @Override
    public void onClick(View v) {
        AppLog.logInfo(TAG, "click view : " + v);
        // Rapid repeat taps are dropped before any dispatch.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_layout:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.search_text_input:
                focusSearchInput();
                break;
            case R.id.icon_layout:
                handleToolbarClick(leftActionIcon);
                break;
            case R.id.icon_right_layout:
                handleToolbarClick(rightActionIcon);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        if (searchDelegate != null) {
            searchDelegate.onConfigurationChanged(newConfig);
        }
        if (hotSearchAdapter != null) {
            hotSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves at once in special regions or when already finishing. The order is fixed: views are
     * bound, initSearchPage creates the presenter and delegate, initTabNestView uses the delegate,
     * and only then is default data requested. Voice input opens immediately when the launch asked
     * for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish is followed by return so no layout or presenter is created for a blocked region.
        if (CountryCodeUtil.instance.isSpecialRegionEnabled()) {
            CountryBlockHelper.jumpToLaunchActivity(this);
            finish();
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The event bus registration here is undone in onDestroy; onJumpEvent depends on it.
        setContentView(R.layout.search_appstore_layout);
        EventBus.getDefault().register(this);
        bindViews();
        initSearchPage();
        initTabNestView();
        handleDeepLink();
        presenter.start();
        if (getIntent().getBooleanExtra(EXTRA_IS_START_VOICE_INPUT, false)) {
            openVoiceInput();
        }
        BehaviorsManager.INSTANCE.setSearchMode(true);
    }

    /**
     * Marks the search cancelled so late presenter replies are ignored. It releases listeners,
     * exposure tracking and the presenter, and unregisters from network changes and the event bus.
     * The pending tip dismissal is removed too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchCancelled = true;
        if (resultAdapter != null) {
            resultAdapter.unregisterStatusListener();
        }
        if (resultRecycler != null) {
            resultRecycler.resetExposure();
            recycleAssociationHolders();
        }
        if (associationAdapter != null) {
            associationAdapter.unregisterStatusListener();
        }
        if (hotSearchAdapter != null) {
            hotSearchAdapter.unregisterStatusListener();
        }
        if (desktopFolderAdapter != null) {
            desktopFolderAdapter.unregisterStatusListener();
        }
        if (searchDelegate != null) {
            searchDelegate.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        NetworkChangeHelper.getInstance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
        if (hotSearchRecycler != null) {
            hotSearchRecycler.resetExposure();
        }
        if (desktopFolderRecycler != null) {
            desktopFolderRecycler.resetExposure();
        }
        if (voiceSearchHelper != null) {
            voiceSearchHelper.removeListener(this);
        }

        // Removing a null runnable is possible when the tip was never shown.
        MainHandlerUtils.removeCallback(dismissTipRunnable);
    }

    /**
     * Stores the last jump type from the event bus on the main thread. onResume reports it once on
     * the result page and resets it to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpEvent(JumpType jumpEvent) {
        AppLog.logDebugWithTag(TAG, "onJumpEvent " + jumpEvent);
        jumpType = jumpEvent.jumpType;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchDelegate != null) {
            searchDelegate.onPause();
        }
        if (resultRecycler != null) {
            resultRecycler.onPause();
        }
        if (hotSearchRecycler != null) {
            hotSearchRecycler.onPause();
        }
        if (desktopFolderRecycler != null) {
            desktopFolderRecycler.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped while content is shown. When getCachedConnectionType returns anything other than
        // -1 the current state is refreshed; otherwise the page waits for a network change.
        if (!fromOtherTask) {
            int type = NetUtils.getCachedConnectionType();
            if (type != -1) {
                refreshByLayoutStatus();
            } else {
                NetworkChangeHelper.getInstance().registerListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Jumps are reported only when returning to results; the value is cleared so each jump is
        // reported once.
        if (layoutStatus == STATUS_SHOW_RESULT && jumpType > 0) {
            DataAnalyticsReporter.reportWithParams("00263|010", true, new String[]{"jump_type"}, new String[]{String.valueOf(jumpType)});
            jumpType = 0;
        }
        if (searchDelegate != null) {
            searchDelegate.onResume();
        }
        if (resultRecycler != null) {
            resultRecycler.onResume();
        }
        if (hotSearchRecycler != null) {
            hotSearchRecycler.onResume();
        }
        if (desktopFolderRecycler != null) {
            desktopFolderRecycler.onResume();
        }

        checkClickSwitchTip();
        // Makes sure the default view is visible again when the state is default but the view was
        // hidden.
        if (loadingView != null
                && loadingView.getVisibility() == View.GONE
                && layoutStatus == STATUS_SHOW_EMPTY) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        // Refreshed before super.onStart so the trace id is current when the page becomes visible
        // again.
        if (layoutStatus == STATUS_SHOW_EMPTY) {
            refreshSearchTrace();
        }
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared first, so the keyboard is shown only on the first focus gain.
        if (hasFocus && needFocusInput) {
            needFocusInput = false;
            focusSearchInput();
        }
    }

    /**
     * Shows the cached hot-search and folder sections instead of results. It acts only while
     * loading; otherwise it just restarts network listening. With neither section, an empty
     * scrolling view fills the page. Both paths report the result visit and the page load.
     */
    @Override
    public void removeSearchResultListener(final SearchInfo resultEntity) {
        pageLoadInfo.setTimestamp(4);
        setEventBusRegistered(false);
        // The timestamp and listener change above happen even when the reply is ignored.
        if (!isLoadingLayout()) {
            return;
        }

        SearchCacheResultEntity desktopFolderWrapper = null;
        SearchCacheResultEntity hotSearchWrapper = null;
        if (resultEntity != null) {
            desktopFolderWrapper = resultEntity.getRemoteResult();
            hotSearchWrapper = resultEntity.getLocalResult();
        }
        // With both sections missing, fillViewport lets the empty scroll view take the full page.
        if (desktopFolderWrapper == null && hotSearchWrapper == null) {
            contentView.setVisible(View.GONE);
            nestedScrollView.setFillViewport(true);
            associationRecycler.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            hotSearchTitle.setVisibility(View.GONE);
            desktopFolderTitle.setVisibility(View.GONE);
            sectionDivider.setVisibility(View.GONE);
            hotSearchContainer.setVisibility(View.GONE);
            hotSearchRecycler.setVisibility(View.GONE);
            desktopFolderRecycler.setVisibility(View.GONE);
            AppLog.logDebugWithTag(TAG, "desktopFolderWrapper and hotSearchWrapper is null !");
            pageVisitPending = true;
            reportPageVisit(resultPageVisit);
            PageLoadReportManager.getInstance().reportPageLoadForPage(pageLoadInfo,
                    false, false, 1, "055", null);
            return;
        }
        nestedScrollView.setFillViewport(false);
        // The divider appears only between two present sections; each section hides it again when
        // its own data is null.
        if (desktopFolderWrapper != null && hotSearchWrapper != null) {
            sectionDivider.setVisibility(View.VISIBLE);
        }
        contentView.setVisible(View.GONE);
        associationRecycler.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.VISIBLE);
        showCacheHotSearch(hotSearchWrapper);
        showCacheResult(desktopFolderWrapper);
        nestedScrollView.scrollTo(0, 0);
        pageVisitPending = true;
        reportPageVisit(resultPageVisit);
        PageLoadReportManager.getInstance().reportPageLoadForPage(pageLoadInfo, false, false,
                1, "055", null);
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (SearchPresenter) presenter;
    }

    @Override
    public void reset() {
        AppLog.logInfo(TAG, "onRetryLoadOnClick");
        showLoadingType(1);
        presenter.loadNextPage();
        DataAnalyticsReporter.reportTrace("031|002|04|010", true,
                DataAnalyticsMap.newInstance().putSearchKeyword(inputWord)
                        .putTotalSearchId(totalSearchId));
    }

    public void hideKeyboard() {
        if (searchInput != null && searchInput.hasFocus()) {
            searchInput.clearFocus();
            WindowUtil.hideSoftInput(searchInput.getWindowToken());
        }
    }

    /**
     * Binds a result page. Late replies after a cancel are only timed. A null reply shows load
     * type 4. An empty first page shows type 32 with sort buttons and type 2 without. A page with
     * more pages but no records fetches the next page. Otherwise type 1 replaces the list and
     * shows results, and any other type appends, and the footer shows 1 for more pages or 3.
     */
    @Override
    public void showSearchApps(int searchType, SearchAppResultEntity searchAppEntity) {
        AppLog.logDebugWithTag(TAG, "refreshSearchAppInfo entity:" + searchAppEntity);
        pageLoadInfo.setTimestamp(4);
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.resetRunning();
        }
        // The footer's running flag is reset before the cancel check, so a cancelled search does
        // not leave load-more stuck.
        if (searchCancelled) {
            AppLog.logInfo(TAG, "search cancle");
            PageLoadReportManager.getInstance().reportPageLoadForPage(pageLoadInfo, false, false,
                    searchType, "055", null);
            return;
        }
        textChangeEnabled = true;

        // A null reply marks the result visit pending and reports it so the failed page is still
        // counted.
        if (searchAppEntity == null) {
            setEventBusRegistered(false);
            contentView.setLoadType(4);
            setLoadMoreState(2);
            AppLog.logInfo(TAG, "search app result is null");
            pageVisitPending = true;
            reportPageVisit(resultPageVisit);
            PageLoadReportManager.getInstance().reportPageLoadForPage(pageLoadInfo, false, false,
                    searchType, "055", null);
            return;
        }

        pageLoadInfo.setStartParserTime(searchAppEntity.getStartParserTime());
        setEventBusRegistered(!searchAppEntity.isCache());
        AppLog.logInfoObjects(TAG, "pageNum:", searchAppEntity.getPageNumber(), " hasRecord:", searchAppEntity.hasRecord(),
                " hasMorePage:", searchAppEntity.hasMorePage(), " isCache:", searchAppEntity.isCache());
        // False only when more pages exist but this page has no records; that case goes to the
        // else branch, which fetches the next page.
        if (!searchAppEntity.hasMorePage() || searchAppEntity.hasRecord()) {
            // Empty only when the adapter has nothing yet and there are neither records nor
            // correction words. A correction-only reply still shows its header.
            if (resultAdapter.getItemCount() <= 0 && !searchAppEntity.hasRecord()
                    && !searchAppEntity.checkCorrectWords()) {
                if (!CommonUtils.isEmptyCollection(categoryStyles)) {
                    contentView.setLoadType(32);
                } else {
                    contentView.setLoadType(2);
                }
                AppLog.logInfo(TAG, "search app result is empty");
                pageVisitPending = true;
                reportPageVisit(resultPageVisit);
                PageLoadReportManager.getInstance().reportPageLoadForPage(pageLoadInfo, false,
                        searchAppEntity.isCache(), searchType, "055", null);
                return;
            }

            pageIndex = searchAppEntity.getPageNumber();
            // Type 1 rebinds headers, data and the visit; other types only append items.
            if (1 == searchType) {
                showResultHeaders(searchAppEntity);
                resultAdapter.getInterceptPierceData().addExternalParam(EXTERNAL_PARAM_SEARCH_TYPE, presenter.getPageIndex());
                resultAdapter.setData(searchAppEntity.getRecordList());
                updateLayoutStatus(STATUS_SHOW_RESULT);
                reportResultVisit(searchAppEntity);
            } else {
                resultAdapter.addAllItems(searchAppEntity.getRecordList());
            }
            PageLoadReportManager.getInstance().reportPageLoadForPage(pageLoadInfo, true,
                    searchAppEntity.isCache(), searchType, "055", searchAppEntity.getClientReqId());
            // The footer is created after the first bound page, so its status must be set after
            // this call.
            initLoadMoreFooter();
            loadMoreFootBinder.updateLoadStatus(searchAppEntity.hasMorePage() && searchAppEntity.hasRecord()
                    ? 1 : 3);
        } else {
            AppLog.logInfo(TAG, "this page has no record, so it need load nextPage ! , pageCurNum  = "
                    + searchAppEntity.getPageNumber());
            refresh2();
            setLoadMoreState(0);
        }
    }


    @Override
    public void showAppSearchEntity(AppSearchBaseEntity searchAssociationInfo) {
        AppLog.logDebugWithTag(TAG, "refreshSearchAssociationInfo , AppSearchBaseEntity : "
                + searchAssociationInfo);
        if (searchCancelled) {
            AppLog.logInfo(TAG, "search connection cancle");
            return;
        }
        // A reply with no records restarts network listening and leaves the current view
        // unchanged.
        if (searchAssociationInfo == null || !searchAssociationInfo.hasRecord()) {
            setEventBusRegistered(false);
            AppLog.logInfo(TAG, "search connection is null or no record !");
            return;
        }

        // 当搜索内容和联想数据不匹配时,不上报和显示
        if (!TextUtils.isEmpty(inputWord)
                && !inputWord.equals(searchAssociationInfo.getSearchTextStr())) {
            AppLog.logInfo(TAG, "mInputWord is " + inputWord
                    + " , search data " + searchAssociationInfo.getSearchTextStr());
            return;
        }

        // The diff between old and new rows runs on a pool thread with moves detected. The update
        // is dispatched on the main thread, followed by the new data and the switch to the
        // association state.
        setEventBusRegistered(true);
        final List oldList = associationAdapter.getItems();
        final List newList = searchAssociationInfo.getRecordList();
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                final DiffUtil.DiffResult diffResult = DiffUtil.
                        calculateDiff(new SearchDiffCallBack(oldList, newList), true);
                // The old list was captured before the background work, so the diff matches what
                // the adapter showed when the reply arrived.
                MainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        diffResult.dispatchUpdatesTo(associationAdapter);
                        associationRecycler.clearExposureList();
                        associationAdapter.setData(newList);
                        updateLayoutStatus(STATUS_SHOW_ASSOCIATION);
                    }
                });
            }
        });
    }
}
