/*
 * Bottom-sheet dialog that lists apps and junk files for the user to select and clean, with a
 * button showing the selected size. The three-argument constructor sets mode 1, which preselects
 * some rarely used apps by device storage tier. The five-argument constructor sets mode 0 and
 * carries an extra tip and source app info for analytics. The dialog listens to its EvmeLixAdapter
 * for selection and select-all changes, refreshing the button and heading. On clean, it hands
 * files straight to EvmeLixTool, or asks for confirmation first when apps are included; show,
 * click and confirm events go out as analytics maps.
 */
package com.vivo.appstore.space.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.mvp.clean.view.CleanSpaceActivity;
import com.vivo.appstore.space.ui.viewholder.RecUninstallAppBinder;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.view.CheckBoxSlipRecyclerView;
import com.vivo.appstore.view.OverlayBottomSheetDialog;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

import com.vivo.appstore.R;

import selection.SelectListener;
import app.analytics4.DataAnalyticsReporter;
import app.clean2.CleanNotifyHelper;
import app.rubbish.BaseFileInfo;
import app.rubbish.RubbishFileInfo;
import format.SizeFormatter;
import space.clean.EvmeLixTool;
import space.clean.SpaceCleanupDialogManage;

public class EvmeLixDialog extends OverlayBottomSheetDialog implements View.OnClickListener,
        EvmeLixAdapter.SelectAllListener, SelectListener,
        RecUninstallAppBinder.SelectionCallback {

    private CheckBoxSlipRecyclerView listView;
    private EvmeLixAdapter adapter;
    private VListHeading headingView;
    private VButton cleanButton;
    private View selectAllView;
    /**
     * Mirrors the adapter's last reported select-all state. It is passed to startClean and
     * reported as if_all.
     */
    private boolean allSelected = false;
    /**
     * Created on each clean click and null until then; the confirm button checks for null before
     * using it.
     */
    private EvmeLixTool cleaner;
    private Context context;
    private TextView descView;
    private String cleanFrom;
    private BaseAppInfo appInfo = null;
    /**
     * The same list is handed to the adapter, so preselection changes flags on the very objects
     * the list shows.
     */
    private List<BaseFileInfo> items;
    private String extraTip = null;
    private CommonDialogBuilder confirmDialog;
    /**
     * 1 enables default preselection and the alternative description text; 0 is used with a source
     * app.
     */
    private int mode;
    /**
     * Fallback preselect counts, indexed by storage level. An index past the end uses the last
     * entry.
     */
    private static final int[] DEFAULT_CHECK_COUNTS = {100000,5,3,0};

    /**
     * With no source app here, analytics maps are built with a null appInfo and extraTip stays
     * null.
     */
    public EvmeLixDialog(@NonNull Context context, String cleanFrom, List<BaseFileInfo> items) {
        super(context);
        this.context = context;
        this.cleanFrom = cleanFrom;
        this.items = items;
        this.mode = 1;
        initView();
    }

    public EvmeLixDialog(@NonNull Context context, String cleanFrom,
                            List<BaseFileInfo> items, BaseAppInfo appInfo,String extraTip) {
        super(context);
        this.context = context;
        this.cleanFrom = cleanFrom;
        this.items = items;
        this.appInfo = appInfo;
        this.mode = 0;
        this.extraTip = extraTip;
        initView();
    }

    public interface ClickCallback{
        void onLinkClick();
    }

    /**
     * Asks for confirmation before uninstalling apps, with the message pluralised by app count.
     * Cancel only closes the dialog. The uninstall button reports an event and cleans the whole
     * selected list, including any junk files. The show event is reported after the dialog
     * appears.
     */
    private void showConfirmDialog(final List<BaseFileInfo> items, int appSelectedCount) {
        String confirmTitle = context.getString(R.string.clean_dialog_unload_title);
        String confirmMessage = context.getResources().getQuantityString(R.plurals.clean_dialog_unload_msg,appSelectedCount, String.valueOf(appSelectedCount));
        final DataAnalyticsMap map = SpaceCleanupDialogManage.getInstance().buildAnalyticsMap(appInfo);
        map.put("clean_from",cleanFrom);

        confirmDialog = new CommonDialogBuilder(context).setTitleText(confirmTitle)
            .setMessage(confirmMessage)
            .setNegativeButton(R.string.vivo_dlg_btn_cancel, null)
            .setNeutralButton(R.string.clean_app_uninstall, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataAnalyticsReporter.reportEventWithMap("00289|010", map);
                    if (cleaner != null){
                        cleaner.startClean(context,items, allSelected);
                    }
                    DialogUtil.dismissDialog(confirmDialog);
                }
            })
            .createDialog();
        DialogUtil.showCenterDialog(confirmDialog);
        DataAnalyticsReporter.reportEventWithMap("00288|010", map);
    }

    /**
     * Preselects apps before the adapter is built. The threshold config is a slash-separated list,
     * and the first level that is not below the device's total storage chooses index i, whose
     * count comes from getDefaultCheckCount. Example: levels "64000/128000" on a 100 GiB device
     * skip 64 and match 128, giving index 1, which with no remote config yields 5.
     */
    private void checkDefaultItems(){
        if (!GeneralUtils.isEmptyList(this.items)){
            String levels = CleanNotifyHelper.INSTANCE.getConfig().getClNoSneSpaceThreshold();
            int defaultCheckCount = 0;
            AppLog.logDebugObjects("SpaceCheck.EvmeLixDialog","clNoSneSpaceThreshold: ",defaultCheckCount);
            if (!TextUtils.isEmpty(levels)){
                String[] levelString = levels.split("/");
                long totalSize = StorageUtil.getStorageTotalSize();
                for (int i = 0 ; i < levelString.length; i++){
                    // Total storage divided by 1024³ gives GiB, and each level is divided by 1000,
                    // so 128000 compares as 128.
                    if ((float) totalSize * 1.0f /(1024*1024*1024) <= Long.parseLong(levelString[i]) / 1000f){
                        defaultCheckCount = getDefaultCheckCount(i);
                        AppLog.logDebugObjects("SpaceCheck.EvmeLixDialog","index: ",i," | defaultCheckCount: ", defaultCheckCount);
                        break;
                    }
                }
            }
            int checkCount = 0;
            // A count of 0, or no matching level, preselects nothing. Items are walked in list
            // order, and only apps whose lastUsedTime is below the fixed cutoff, or not earlier
            // than now, are checked. The walk stops once the count is reached.
            if (defaultCheckCount > 0){
                for (BaseFileInfo item : this.items){
                    if(checkCount >= defaultCheckCount){
                        return;
                    }
                    if (item instanceof InstalledAppInfo){
                        InstalledAppInfo info = (InstalledAppInfo) item;
                        if (info.lastUsedTime < 1483200000000L || System.currentTimeMillis() <= info.lastUsedTime){
                            item.selected = true;
                            checkCount++;
                            AppLog.logDebugObjects("SpaceCheck.EvmeLixDialog","default check: ",info.packageName," count: ", checkCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads remote comma-separated counts, indexed like the storage levels. Example: "8,4" gives 8
     * for index 0 and 4 for index 1, while index 2 falls back to DEFAULT_CHECK_COUNTS[2], which is
     * 3. Missing config, a list that is too short or a non-integer entry all use the fallback
     * table. Math.min keeps the index inside that table, so index 5 uses its last entry.
     */
    private int getDefaultCheckCount(int index){
        String defaultCheckString = AppConfigManager.getInstance().getClNoSpaceDialogDefaultCheck();
        String[] defaultCheckStrings = null;
        if (!TextUtils.isEmpty(defaultCheckString)){
            defaultCheckStrings = defaultCheckString.split(",");
        }
        if (defaultCheckStrings == null || index >= defaultCheckStrings.length){
            return DEFAULT_CHECK_COUNTS[Math.min(index,(DEFAULT_CHECK_COUNTS.length - 1))];
        }
        try {
            return Integer.parseInt(defaultCheckStrings[index]);
        }catch (Exception e){
            return DEFAULT_CHECK_COUNTS[Math.min(index,(DEFAULT_CHECK_COUNTS.length - 1))];
        }
    }

    /**
     * 初始化ui界面
     */
    private void initView(){
        // Title, layout and sheet styling are applied first, so the findViewById calls below
        // resolve views from dialog_space_clean.
        setTitle(R.string.clean_clean_space);
        setContentView(R.layout.dialog_space_clean);
        initSheetStyle();
        setMaxHeight(ResourceUtil.getThemeAttrValue(context,com.vivo.appstore.R.attr.torviria_sheet_max_height_rom13_0));
        setDraggable(false);
        applySheetLayout();

        descView = (TextView) findViewById(R.id.dialog_desc);
        // initTips reads mode and extraTip, which the constructors set before initView runs.
        initTips();
        listView = (CheckBoxSlipRecyclerView) findViewById(R.id.space_clean_list);
        cleanButton = (VButton) findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(this);

        headingView = (VListHeading) findViewById(R.id.space_clean_select_all_heading);
        headingView.setTitle(StringUtil.getStringResource(R.string.clean_list_all_title));
        if (WindowUtil.isNightMode(getContext())) {
            headingView.setTitleColorResId(com.vivo.appstore.R.color.torviria_list_title_color_dark);
        } else {
            headingView.setTitleColorResId(com.vivo.appstore.R.color.torviria_list_title_color_rom13_5);
        }
        // The heading's custom widget acts as the select-all toggle and is handled in onClick.
        selectAllView = headingView.getCustomWidget();
        selectAllView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                DataAnalyticsMap map = SpaceCleanupDialogManage.getInstance().buildAnalyticsMap(appInfo);
                map.putKeyValue("clean_from", cleanFrom);
                DataAnalyticsReporter.reportEventWithMap("00286|010", map);
            }
        });

        listView.setItemAnimator(null);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁止滚动
            }
        };
        listView.setLayoutManager(layoutManager);

        // With one item, the select-all heading is hidden; items must be non-null at this point.
        if (items.size() == 1) {
            headingView.setVisibility(View.GONE);
        }

        // Preselection must happen before the adapter is created, so the first binding and
        // updateSelectAllStatus see the checked flags.
        if (mode == 1){
            checkDefaultItems();
        }

        adapter = new EvmeLixAdapter(items);
        adapter.setSelectAllListener(this);
        adapter.setChangeListener(this);
        adapter.setUninstallListener(this);
        listView.setAdapter(adapter);
        listView.setEditMode(true);
        listView.setCommonRange(context);
        // A slip toggles the checkbox of the row at startPos, but only when that row's holder is
        // an app binder that is currently laid out. Positions beyond the item list are ignored.
        listView.setSlipRecyclerViewListener(new CheckBoxSlipRecyclerView.SlipListener() {
            @Override
            public void onSlip(int startPos, int endPos) {
                if (adapter.getItems() == null || startPos >= adapter.getItems().size()) {
                    return;
                }
                RecyclerView.ViewHolder viewHolder = listView.findViewHolderForAdapterPosition(startPos);
                if (viewHolder instanceof RecUninstallAppBinder) {
                    VCheckBox checkBox = ((RecUninstallAppBinder)viewHolder).getCheckBox();
                    if (checkBox != null) {
                        checkBox.toggle();
                    }
                }
            }
        });

        // Initial sync: sets the heading text, allSelected and the button from the preselected
        // flags.
        adapter.updateSelectAllStatus();
        updateCleanButton();

    }

    private void initTips(){
        int descRes;
        if (mode == 1){
            descRes = R.string.space_clean_dialog_desc_no_sne;
        }else {
            descRes = R.string.space_clean_dialog_desc;
        }
        descView.setText(SpaceCleanupDialogManage.buildClickableText(context,descRes, R.string.clean_space_text5,extraTip,new ClickCallback() {
            @Override
            public void onLinkClick() {
                if (context != null) {
                    CleanSpaceActivity.launch(context, 8);
                }
                dismiss();
            }
        }));
        descView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Nothing selected gives state 1, a disabled button with the empty-selection text. Otherwise
     * the button is enabled and shows the formatted size.
     */
    private void updateCleanButton(){
        long size = adapter.getSelectedSize();
        String formattedSize = InfoFormatUtils.formatFileSize(context, size);
        if (size == 0) {
            setCleanButtonState(1, context.getResources().getString(R.string.clean_space_btn_empty));
        } else {
            setCleanButtonState(0, SizeFormatter.replaceFromResource(context,R.string.clean_space_btn,formattedSize));
        }
    }

    /**
     * With nothing selected, this just closes. The click is reported before any cleaning. If any
     * app is selected, this dialog closes and cleaning waits for the confirm button; junk-only
     * selections are cleaned immediately.
     */
    private void onCleanClick(){
        List<BaseFileInfo> items = adapter.getSelectedItems();
        if (GeneralUtils.isEmptyList(items)) {
            DialogUtil.dismissDialog(this);
            return;
        }
        reportCleanClick(items);
        int count = 0;
        for (BaseFileInfo item : items){
            if (item instanceof InstalledAppInfo){
                count++;
            }
        }
        cleaner = new EvmeLixTool();
        if (count > 0){
            DialogUtil.dismissDialog(EvmeLixDialog.this);
            showConfirmDialog(items, count);
            return;
        }
        DialogUtil.dismissDialog(this);
        cleaner.startClean(context,items, allSelected);
    }

    /**
     * Only state 0 enables the button; any other value disables it and makes it unclickable.
     */
    public void setCleanButtonState(int state, String content) {
        boolean enable = state == 0;
        cleanButton.setText(content);
        cleanButton.setCorner(0, ResourceUtil.getDimenPixelOffsetWithContext(
                context, R.dimen.torviria_vbutton_min_height_rom13_5));
        cleanButton.setClickable(enable);
        cleanButton.setEnabled(enable);
    }

    /**
     * 点击上报
     */
    private void reportCleanClick(List<BaseFileInfo> items){
        // Junk entries with empty nodes are skipped and add no size. App sizes are added and their
        // package names are sent as a JSON array under unload_package.
        if (GeneralUtils.isEmptyList(items)){
            AppLog.logWarn("SpaceCheck.EvmeLixDialog","reportCleanButtonClick list is empty");
            return;
        }
        ArrayList<String> pkg = new ArrayList<>();
        RubbishFileInfo file = null;
        long size = 0;

        for (BaseFileInfo item :items){
            if (item instanceof RubbishFileInfo){
                file = (RubbishFileInfo)item;
                if (GeneralUtils.isEmptyList(file.nodes)){
                    file = null;
                    continue;
                }
                size += file.size;
            }else if (item instanceof InstalledAppInfo){
                InstalledAppInfo info = (InstalledAppInfo)item;
                size += info.appSize;
                pkg.add(info.packageName);
            }
        }
        final DataAnalyticsMap map = SpaceCleanupDialogManage.getInstance().buildAnalyticsMap(appInfo);
        map.putKeyValue("clean_from",cleanFrom);

        map.putKeyValue("clean_size",String.valueOf(size));
        // if_all reports the select-all state last received from the adapter.
        map.putKeyValue("if_all",allSelected?"1":"0");
        map.putKeyValue("if_cache",file != null?"1":"0");

        if (!GeneralUtils.isEmptyList(pkg)){
            map.putKeyValue("if_app","1");
            map.putKeyValue("unload_package", JsonParserUtil.toJsonArrayString(pkg));
        }else {
            map.putKeyValue("if_app","0");
        }
        DataAnalyticsReporter.reportEventWithMap("00287|010", map);
    }

    /**
     * The adapter calls this after every recomputation, so the button refreshes on any selection
     * change. The heading then offers the opposite action: deselect when all items are selected,
     * select all otherwise.
     */
    @Override
    public void onSelectAllChanged(boolean isAllSelected) {
        updateCleanButton();
        allSelected = isAllSelected;
        if (isAllSelected){
            headingView.setTextWidgetStr(StringUtil.getStringResource(R.string.clean_full_deselect));
        }else {
            headingView.setTextWidgetStr(StringUtil.getStringResource(R.string.clean_choose_all));
        }
    }

    /**
     * Both item and selection changes route through the adapter, which calls back
     * onSelectAllChanged.
     */
    @Override
    public void onSelectionChanged() {
        if (adapter != null) {
            adapter.updateSelectAllStatus();
        }
    }

    @Override
    public void onItemsChanged(boolean change) {
        if (adapter != null) {
            adapter.updateSelectAllStatus();
        }
    }

    /**
     * The select-all widget flips to the opposite of the last known state, so a partial selection
     * becomes select all.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clean_button) {
            onCleanClick();
        }
        if (selectAllView == v) {
            if (adapter != null) {
                adapter.selectAll(!allSelected);
            }
        }
    }

    /** The clean sheet's look: the day or night surface colour behind the list. */
    public void initSheetStyle() {
        // The colour is picked once; a later switch to night mode is not reflected unless this
        // runs again.
        setSheetBackgroundColor(WindowUtil.isNightMode(getContext()) ? 0xFF1E1E1E : 0xFFFFFFFF);
    }

    /** Caps the height of the sheet's content in pixels; 0 or less leaves it free. */
    public void setMaxHeight(final int maxHeight) {
        if (maxHeight <= 0) {
            return;
        }
        // The listener clamps on every layout pass, overriding the height only when the content is
        // taller than maxHeight; shorter content keeps its layout params.
        getContentContainer().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top > maxHeight) {
                    android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = maxHeight;
                    v.setLayoutParams(lp);
                }
            }
        });
    }

    /** Applies the title, handle bar and colours set so far to the sheet. */
    public void applySheetLayout() {
        // initView calls this after initSheetStyle and setMaxHeight, so both are in place when the
        // style is applied.
        applyStyle();
    }
}
