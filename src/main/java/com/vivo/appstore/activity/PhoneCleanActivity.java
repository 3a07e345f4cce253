/*
 * Drives a phone storage scan-and-clean screen: while a CleanPresenter scans, it shows a sweeping
 * arc and an animated size readout, then lists the results in a pinned-header expandable list
 * where groups and children can be checked, and finally runs the clean and opens a result screen.
 * The presenter reports progress through the CleanView callbacks, and these only post messages to
 * InnerHandler. The handler then polls the presenter for scanned or cleaned sizes and updates the
 * views on its own thread. The selection listeners keep selectedSpace, each group's selectedCount
 * and the clean button in step. The scanning, scanOver and cleaning flags, together with
 * scanStartTime, decide what each handler tick does.
 */
package com.vivo.appstore.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.CleanGroupAdapter;
import com.vivo.appstore.manager.DisplayManager;
import com.vivo.appstore.model.CleanScanModel;
import com.vivo.appstore.model.analytics.Analytics;
import com.vivo.appstore.model.cache.CacheManager;
import com.vivo.appstore.model.contract.CleanPresenter;
import com.vivo.appstore.model.contract.CleanView;
import com.vivo.appstore.model.data.CleanItem;
import com.vivo.appstore.presenter.CleanPresenterImpl;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLaunchUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.Preconditions;
import com.vivo.appstore.utils.SizeUtils;
import com.vivo.appstore.utils.StoreSettings;
import com.vivo.appstore.view.CircleView;
import com.vivo.appstore.view.DynamicArcView;
import com.vivo.appstore.view.PinnedHeaderExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the presenter's view and as the listener for group clicks, pinned-header updates and
 * clean-button clicks.
 */
public class PhoneCleanActivity extends BaseActivity
        implements CleanView, ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, View.OnClickListener {
    private static final String TAG = "AppStore.PhoneCleanActivity";

    /**
     * Message codes for InnerHandler. SCANING repeats every 100 ms during the scan and CLEANING
     * every 50 ms during the clean. The two OVER codes are one-shot messages posted by the
     * presenter callbacks.
     */
    private static final int MSG_UPDATE_SCANING = 1;
    private static final int MSG_UPDATE_SCAN_OVER = 2;
    private static final int MSG_UPDATE_CLEANING = 3;
    private static final int MSG_UPDATE_CLEANING_OVER = 4;

    private static final long SCANING_SCANOVER_INTERVAL = 100L;
    private static final long CLEANED_FINISH_INTERVAL = 50L;
    /**
     * Minimum time, counted from scanStartTime, that the scan animation stays on screen before
     * results replace it, even if the scan finished sooner.
     */
    private static final long MAX_SHOW_SCAN_ANIM_TIME = 3000L;

    private RelativeLayout circleContainer;
    private LinearLayout topLayout;
    private TextView hintText;
    private LinearLayout bottomLayout;
    private TextView unitText;

    private RelativeLayout floatContainer;
    private RelativeLayout.LayoutParams circleContainerParams;
    private RelativeLayout.LayoutParams topLayoutParams;

    /**
     * Seven image slots, filled in initView. Each shows one digit or the decimal point of the size
     * readout, so any characters beyond the seventh are not drawn.
     */
    private ArrayList<ImageView> numberViews = new ArrayList<> ();

    private TextView cleanButton;
    private LinearLayout cleanButtonContainer;

    private CircleView circleView;
    private DynamicArcView arcView;

    /**
     * The looping arc sweep used while scanning, the one-shot collapse used after the scan, and
     * the latest floating "+size" animation. onDestroy cancels all of them.
     */
    private ValueAnimator arcAnimator;
    private ValueAnimator collapseAnimator;
    private AnimatorSet floatAnimatorSet;


    // 圆环直径
    private float circleSize = 0.0F;

    // 左右间隙
    private float ringInset = 0.0F;

    /**
     * Pixel offsets, from the circle's left or top edge, of the points at 45 degrees on the
     * circle: the center minus or plus radius times √2/2. With circleSize 200, diagonalNear is
     * about 29.3 and diagonalFar about 170.7. showFloatText uses them to place text at the
     * diagonals.
     */
    private float diagonalNear = 0.0F;
    private float diagonalFar = 0.0F;

    /**
     * End fractions for the collapse animation. circleContainer ends at its start height times
     * collapsedHeightRatio, and topLayout's top margin ends at its start top times
     * collapsedTopRatio.
     */
    private float collapsedHeightRatio = 0.0F;
    private float collapsedTopRatio = 0.0F;

    /**
     * Slot used by the previous floating text, or -1 before any. showFloatText adds one to a
     * repeated slot so that two texts in a row do not start from the same spot.
     */
    private int lastFloatPosition = -1;

    /**
     * Wall-clock time at which the scan started, set in onScanStart. It stays -1 until then, and
     * in that case the handler skips the minimum-display wait.
     */
    private long scanStartTime = -1;


    private InnerHandler handler;
    private CleanPresenter presenter;
    private PinnedHeaderExpandableListView listView;
    private CleanGroupAdapter adapter; // 清理列表数据适配器
    private RelativeLayout scanResultLayout; // 扫描结果区域

    /**
     * Backing data shared with CleanGroupAdapter: groups in display order, and children keyed by a
     * String. refreshScanOverResult refills both in place, so the adapter sees the new data after
     * notifyDataSetChanged.
     */
    private CopyOnWriteArrayList<CleanItem> groupList = new CopyOnWriteArrayList<> ();
    private ConcurrentHashMap<String, List<CleanItem>> childMap = new ConcurrentHashMap<> ();
    /**
     * Drawable ids read from two typed-array resources in initView and indexed by digit value.
     * cleanNumberRes styles the readout while scanning, and scannedNumberRes styles it afterwards.
     */
    private int[] cleanNumberRes;
    private int[] scannedNumberRes;

    /**
     * displaySpace is the size shown while scanning; it eases toward the presenter's scanned size
     * and becomes the scan total once results arrive. selectedSpace is the total of the checked
     * items, and it drives the readout and the clean button after the scan.
     */
    private long displaySpace;
    private long selectedSpace;
    /**
     * scanOver becomes true when the result message is handled. scanning lasts from
     * startArcAnimation until the collapse animation ends, and the clean button stays hidden
     * meanwhile. cleaning lasts from onCleanStart until the clean-over message.
     */
    private boolean scanOver;
    private boolean scanning;
    private boolean cleaning;
    private Context context;
    private View headerView;
    /**
     * Time of the last floating text. showFloatText allows at most one every 500 ms.
     */
    private long lastFloatTime;
    /**
     * Holder for the pinned header view, created on the first bindGroupHeader and reused
     * afterwards. The header is inflated separately from the adapter's rows, so the select
     * handlers set its check icon directly.
     */
    private CleanGroupAdapter.GroupHolder headerHolder;
    /**
     * Last result from the presenter, stored by the scan-over message. It is null until then,
     * which keeps the scanning loop running.
     */
    private CleanScanModel.ScanResult scanResult;

    /**
     * 子条目勾选发生变化时，更新分组的勾选状态和已选清理大小
     */
    CleanGroupAdapter.OnChildSelectListener onChildSelectListener = new CleanGroupAdapter.OnChildSelectListener() {
        // Toggles one child's check and updates its group's selectedCount, its selected flag and
        // selectedSpace. Example: a group has three children and two are checked. Checking the
        // third makes selectedCount 3, equal to the child count, so the group becomes selected.
        @Override
        public void onChildSelect(CleanGroupAdapter adapter, int groupPos, int childPos) {
            CleanItem childItem = (CleanItem) PhoneCleanActivity.this.adapter.getChild(groupPos, childPos);
            CleanItem groupItem = (CleanItem) PhoneCleanActivity.this.adapter.getGroup(groupPos);
            int groupChildCount = PhoneCleanActivity.this.adapter.getChildrenCount(groupPos);
            // If either item is missing, nothing is changed.
            if (childItem == null || groupItem == null) {
                return;
            }
            if (childItem.selected) {
                // 若当前为选中态，则预处理为未选中态
                childItem.selected = false;
                --groupItem.selectedCount;
                // The subtraction is skipped when selectedSpace is already zero or less.
                if (selectedSpace > 0) {
                    selectedSpace = selectedSpace - childItem.size;
                }
            } else {
                // 若当前为未选中态，则预处理为选中态
                childItem.selected = true;
                ++groupItem.selectedCount;
                selectedSpace = selectedSpace + childItem.size;
            }
            // A group counts as selected only when every child is checked; a single unchecked
            // child clears the flag.
            if (groupItem.selectedCount == groupChildCount) {
                groupItem.selected = true;
            } else {
                groupItem.selected = false;
            }
            if (PhoneCleanActivity.this.adapter != null) {
                listView.requestLayout();
                PhoneCleanActivity.this.adapter.notifyDataSetChanged();
            }
            // When the indicator flag is on, the header's check icon is set from this group's
            // state.
            if (headerHolder != null && PinnedHeaderExpandableListView.SHOW_INDICATOR) {
                if (groupItem.selected) {
                    headerHolder.checkView.setImageResource(R.drawable.item_check_down);
                } else {
                    headerHolder.checkView.setImageResource(R.drawable.item_check_up);
                }
            }
            // Redraws the post-scan readout and the button label from the new selectedSpace.
            refreshCleanButton();
        }
    };

    /**
     * Gives each group's select-all area a click handler. If the group is collapsed and not fully
     * selected, the click selects everything and expands the group. In every other case the click
     * only toggles the selection.
     */
    CleanGroupAdapter.OnGroupSelectListener onGroupSelectListener = new CleanGroupAdapter.OnGroupSelectListener() {
        @Override
        public void onGroupSelect(final CleanGroupAdapter adapter, LinearLayout selectAllView, final int groupPos) {
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.info(TAG, "selecteAllView click groupPos:" + groupPos);
                    CleanItem item = (CleanItem) adapter.getGroup(groupPos);
                    if (!listView.isGroupExpanded(groupPos) && item != null) {
                        // 分组未展开且未全选时，全选后展开该分组
                        if (!item.selected) {
                            onClickSelectImgView(adapter, groupPos);
                            listView.expandGroup(groupPos);
                            return;
                        }
                    }
                    onClickSelectImgView(adapter, groupPos);
                }
            });
        }
    };

    /**
     * Cancels the arc animator and drops it, so later calls and onDestroy find nothing to cancel,
     * then hides the arc. Repeated calls only hide the view again.
     */
    private void hideArcAnimation() {
        if (arcView != null) {
            if (arcAnimator != null) {
                arcAnimator.cancel();
                arcAnimator = null;
            }
            arcView.clearAnimation();
            arcView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a size with digit images during the scan. The formatted string is split into digits
     * and dots, which go to the image slots, and letters, which become the unit text; other
     * characters such as spaces are dropped. Example: if the text were "12.5 MB", then "12.5"
     * fills four slots, "MB" becomes the unit, and the other three slots are hidden.
     */
    private void drawCleanableSpace(long cleanableSpace) {
        LogUtils.debug(TAG, "drawCleanableSpaceInfo cleanableSpace:" + cleanableSpace);
        String spaceStr = SizeUtils.formatSizeWithUnit(this, cleanableSpace, null, true);
        if (TextUtils.isEmpty(spaceStr)) {
            LogUtils.debug(TAG, "drawCleanableSpaceInfo spaceStr:" + spaceStr);
            return;
        }

        StringBuilder numSb = new StringBuilder();
        StringBuilder unitSb = new StringBuilder();
        for (int i = 0; i < spaceStr.length(); i++) {
            if (Character.isDigit(spaceStr.charAt(i)) || ".".equals(String.valueOf(spaceStr.charAt(i)))) {
                numSb.append(spaceStr.charAt(i));
            } else if (Character.isLetter(spaceStr.charAt(i))) {
                unitSb.append(spaceStr.charAt(i));
            }
        }

        String numStr = numSb.toString();
        String unitStr = unitSb.toString();
        LogUtils.debug(TAG, "drawCleanableSpaceInfo numStr:" + numStr + " unitStr:" + unitStr);
        char[] numChar = numStr.toCharArray();
        for (int i = 0; i < numChar.length && i < numberViews.size(); i++) {
            ImageView numberView = numberViews.get(i);
            char drawNum = numChar[i];
            if (Character.isDigit(drawNum)) {
                int num = Integer.parseInt(String.valueOf(drawNum));
                // If a digit has no entry in cleanNumberRes, the slot keeps its previous image but
                // is still shown.
                if (cleanNumberRes != null && num >= 0 && num < cleanNumberRes.length) {
                    numberView.setImageResource(cleanNumberRes[num]);
                }
                numberView.setVisibility(View.VISIBLE);
                numberView.invalidate();
            } else if (!TextUtils.isEmpty(String.valueOf(drawNum)) && ".".equals(String.valueOf(drawNum))) {
                numberView.setImageResource(R.drawable.pop_dot);
                numberView.setVisibility(View.VISIBLE);
                numberView.invalidate();
            } else {
                numberView.setVisibility(View.GONE);
            }
        }

        // Hides slots left over from a longer earlier value. For example, going from "100.5" (five
        // slots) to "9.8" (three slots) hides slots four and five.
        if (numberViews.size() > numChar.length) {
            for (int i = numChar.length; i < numberViews.size(); i++) {
                numberViews.get(i).setVisibility(View.GONE);
            }
        }

        // When the value has five or more characters, such as "100.5", both text rows shift by a
        // fixed dimension. Shorter values reset the shift to 0.
        float offset = 0.0F;
        // 显示的字符数达到5个及以上时，整体进行偏移
        if (numChar.length >= 5) {
            Resources resources = getResources();
            if (resources != null) {
                offset = resources.getDimensionPixelOffset(R.dimen.four_bytes_offset);
            }
        }

        topLayout.setTranslationX(offset);
        bottomLayout.setTranslationX(offset);
        unitText.setText(unitStr);
        unitText.invalidate();
    }

    /**
     * 绘制扫描出可清理大小
     */
    private void drawScannedSpace(long scannedSpace) {
        // Uses the same split as drawCleanableSpace, but with the post-scan digit set and dot
        // image and no horizontal shift. It also hides the hint text. The caller chooses the
        // value: the scan total, or selectedSpace.
        LogUtils.debug(TAG, "drawScannedDonneInfo cleanableSpace:" + scannedSpace);
        String spaceStr = SizeUtils.formatSizeWithUnit(this, scannedSpace, null, true);
        if (TextUtils.isEmpty(spaceStr)) {
            LogUtils.debug(TAG, "drawScannedDonneInfo spaceStr:" + spaceStr);
            return;
        }

        StringBuilder numSb = new StringBuilder();
        StringBuilder unitSb = new StringBuilder();
        for (int i = 0; i < spaceStr.length(); i++) {
            if (Character.isDigit(spaceStr.charAt(i)) || ".".equals(String.valueOf(spaceStr.charAt(i)))) {
                numSb.append(spaceStr.charAt(i));
            } else if (Character.isLetter(spaceStr.charAt(i))) {
                unitSb.append(spaceStr.charAt(i));
            }
        }

        String numStr = numSb.toString();
        String unitStr = unitSb.toString();
        LogUtils.debug(TAG, "drawScannedDonneInfo numStr:" + numStr + " unitStr:" + unitStr);
        char[] numChar = numStr.toCharArray();
        for (int i = 0; i < numChar.length && i < numberViews.size(); i++) {
            ImageView numberView = numberViews.get(i);
            char drawNum = numChar[i];
            if (Character.isDigit(drawNum)) {
                int num = Integer.parseInt(String.valueOf(drawNum));
                if (scannedNumberRes != null && num >= 0 && num < scannedNumberRes.length) {
                    numberView.setImageResource(scannedNumberRes[num]);
                }
                numberView.setVisibility(View.VISIBLE);
                numberView.invalidate();
            } else if (!TextUtils.isEmpty(String.valueOf(drawNum)) && ".".equals(String.valueOf(drawNum))) {
                numberView.setImageResource(R.drawable.pop_dot_scanned);
                numberView.setVisibility(View.VISIBLE);
                numberView.invalidate();
            } else {
                numberView.setVisibility(View.GONE);
            }
        }

        if (numberViews.size() > numChar.length) {
            for (int i = numChar.length; i < numberViews.size(); i++) {
                numberViews.get(i).setVisibility(View.GONE);
            }
        }

        unitText.setText(unitStr);
        unitText.invalidate();
        // Once hidden here, the hint is not shown again by any code in this class.
        if (hintText.getVisibility() == View.VISIBLE) {
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the scan. It hides the floating texts, the arc and the full circle. Then, after a
     * 200 ms delay, it shrinks the circle area and moves the top row up over 200 ms. Heights are
     * read once before the start, so they are the pre-collapse sizes.
     */
    private void startCollapseAnimation() {
        if (floatContainer != null) {
            floatContainer.setVisibility(View.GONE);
        }
        hideArcAnimation();
        if (circleView != null) {
            circleView.setVisibility(View.GONE);
        }

        final int circleContainerHeight = circleContainer.getHeight();
        final int topLayoutTopMargin = topLayout.getTop();
        collapseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.setDuration(200);
        collapseAnimator.setStartDelay(200);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float progress = (float) animation.getAnimatedValue();
                // Linear interpolation from the start value down to start times the ratio. With a
                // top of 200 and collapsedTopRatio 0.4, progress 0.5 gives 200 × (1 − 0.5 × 0.6) =
                // 140, and progress 1 gives 80.
                float mOneMinusProgress = topLayoutTopMargin * (1.0F - progress * (1.0F - collapsedTopRatio));
                topLayoutParams.topMargin = Float.valueOf(mOneMinusProgress).intValue();
                topLayout.setLayoutParams(topLayoutParams);

                // The same formula for the circle container height, ending at height times
                // collapsedHeightRatio.
                float mOneMinusProgress1 = circleContainerHeight * (1.0F - progress * (1.0F - collapsedHeightRatio));
                circleContainerParams.height = Float.valueOf(mOneMinusProgress1).intValue();
                circleContainer.setLayoutParams(circleContainerParams);
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Only the natural end clears scanning and shows the clean button. A cancel, as in
            // onDestroy, leaves scanning set.
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.debug(TAG, "calling onAnimationEnd !!!");
                scanning = false;
                refreshCleanButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        collapseAnimator.start();
    }

    /**
     * Picks a slot for floating text. A random draw of 0 to 9 is mapped as 9→7, 0→1, 3→4 and 5→6,
     * so the result is 1, 2, 4, 6, 7 or 8, matching the cases in showFloatText. Slots 1, 4, 6 and
     * 7 come up twice as often as 2 and 8.
     */
    private int randomFloatPosition() {
        int mRandomNum = (int) (Math.random() * 10);
        mRandomNum = mRandomNum > 8 ? mRandomNum - 2 : mRandomNum;
        mRandomNum = mRandomNum <= 0 ? 1 : mRandomNum;
        mRandomNum = mRandomNum == 3 ? mRandomNum + 1 : mRandomNum;
        mRandomNum = mRandomNum == 5 ? mRandomNum + 1 : mRandomNum;
        return mRandomNum;
    }

    /**
     * Builds an intent for an external space-manager screen in the package named by
     * StoreSettings.MarketPackages. If no activity on the device resolves it, the method falls
     * back to this activity in the app's own package. Callers can tell which target was chosen
     * from the intent's package.
     */
    public static Intent getSpaceManagerIntent(Context context) {
        Intent spaceIntent = new Intent("com.iqoo.secure.action.SPACE_MANAGER");
        spaceIntent.setPackage(StoreSettings.MarketPackages.packageName);
        spaceIntent.putExtra("intent_from", 6);
        spaceIntent.putExtra("from", context.getPackageName());
        spaceIntent.putExtra("extra_back_function", 0);
        if (spaceIntent.resolveActivity(context.getPackageManager()) == null) {
            spaceIntent = new Intent(context, PhoneCleanActivity.class);
            spaceIntent.setPackage(context.getPackageName());
        }
        return spaceIntent;
    }


    /**
     * Cancels any queued progress ticks and posts the over message. Its handler removes ticks
     * again, opens the result screen and clears cleaning.
     */
    @Override
    public void onCleanOver() {
        LogUtils.debug(TAG, "cleanOverResult");
        handler.removeMessages(MSG_UPDATE_CLEANING);
        handler.sendEmptyMessage(MSG_UPDATE_CLEANING_OVER);
    }

    /**
     * presenter must not be null; it is checked before assignment.
     */
    @Override
    public void setPresenter(CleanPresenter presenter) {
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    /**
     * Starts the scan readout. It clears scanOver, records scanStartTime for the minimum display
     * time, hides the list and restarts the 100 ms scanning loop with a single queued tick.
     */
    @Override
    public void onScanStart() {
        LogUtils.debug(TAG, "startScan");
        scanOver = false;
        scanStartTime = System.currentTimeMillis();
        listView.setVisibility(View.GONE);
        handler.removeMessages(MSG_UPDATE_SCANING);
        handler.sendEmptyMessage(MSG_UPDATE_SCANING);
    }

    /**
     * The result is passed to InnerHandler in a message, so it is applied on the handler's thread
     * and not in this callback.
     */
    @Override
    public void onScanOver(CleanScanModel.ScanResult result) {
        LogUtils.debug(TAG, "scanOverResult scanResult:" + result);
        handler.removeMessages(MSG_UPDATE_SCAN_OVER);
        Message message = Message.obtain(handler, MSG_UPDATE_SCAN_OVER);
        message.obj = result;
        message.sendToTarget();
    }

    /**
     * Fills the pinned header for the given group and reuses one holder for every call. An empty
     * group shows a divider instead of the arrow; otherwise the arrow reflects whether the group
     * is expanded. A null group leaves the header unchanged.
     */
    @Override
    public void bindGroupHeader(View headerView, final int groupPos) {
        this.headerView = headerView;
        boolean mIsGroupExpand = listView.isGroupExpanded(groupPos);
        CleanItem group = (CleanItem) adapter.getGroup(groupPos);
        boolean isEmptyGroup = adapter.isEmptyGroup(groupPos);
        if (group != null) {
            if (headerHolder == null) {
                headerHolder = adapter.createHolder();
                headerHolder.titleView = this.headerView.findViewById(R.id.type_name);
                headerHolder.arrowView = this.headerView.findViewById(R.id.arrow_view);
                headerHolder.sizeView = this.headerView.findViewById(R.id.type_size);
                headerHolder.checkView = this.headerView.findViewById(R.id.check_view);
                headerHolder.divider = this.headerView.findViewById(R.id.divider);
            }
            headerHolder.titleView.setText(group.name);

            if (isEmptyGroup) {
                headerHolder.arrowView.setVisibility(View.GONE);
                headerHolder.divider.setVisibility(View.VISIBLE);
            } else {
                headerHolder.arrowView.setVisibility(View.VISIBLE);
                headerHolder.arrowView.setImageResource(mIsGroupExpand ? R.drawable.arrow_down : R.drawable.arrow_up);
                headerHolder.divider.setVisibility(View.GONE);
            }

            headerHolder.sizeView.setText(SizeUtils.formatSize(context, group.size));
            headerHolder.checkView.setImageResource(group.selected ? R.drawable.item_check_down : R.drawable.item_check_up);
            listView.refreshPinnedHeader();

        }
    }


    /**
     * Sets cleaning, starts the 50 ms cleaning loop, relabels the button and reports which kinds
     * of items were selected.
     */
    @Override
    public void onCleanStart() {
        LogUtils.debug(TAG, "startClean");
        cleaning = true;
        handler.sendEmptyMessage(MSG_UPDATE_CLEANING);
        cleanButton.setText(R.string.cleaning);
        reportSelectType();
    }

    /**
     * Calls presenter.startClean on every click. refreshCleanButton keeps the button disabled
     * while scanning or when nothing is selected.
     */
    @Override
    public void onClick(View v) {
        presenter.startClean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_clean);
        getTitleBar().initTitle(4, R.string.store_main_clean);
        getTitleBar().setBackgroundResource(R.drawable.transparent_bg);
        initHeader();
        initView();
        // presenter is assigned only through setPresenter. The start call below therefore needs
        // this construction to have passed the instance there. Views and the handler already exist
        // at this point, so early callbacks can post and draw.
        new CleanPresenterImpl(this);
        presenter.start();
    }

    /**
     * Releases the list, presenter and pending messages, clears the cache manager, then cancels
     * the remaining animations and drops their references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        CacheManager.getInstance().release();
        if (floatAnimatorSet != null && floatAnimatorSet.isRunning()) {
            floatAnimatorSet.cancel();
        }
        AnimatorUtils.cancelAnimator(arcAnimator);
        AnimatorUtils.cancelAnimator(collapseAnimator);
        arcAnimator = null;
        collapseAnimator = null;
    }

    /**
     * Toggles expansion itself and returns true, so the list's own expand handling does not also
     * run.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!listView.isGroupExpanded(groupPosition)) {
            listView.expandGroup(groupPosition);
        } else {
            listView.collapseGroup(groupPosition);
        }
        return true;
    }

    /**
     * Forces the rows to rebuild each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            listView.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the group as the in-list select-all does, then syncs the pinned header's check icon
     * with the new state.
     */
    @Override
    public void onGroupSelectClick(int groupPosition) {
        onClickSelectImgView(adapter, groupPosition);

        CleanItem cleanItem = (CleanItem) adapter.getGroup(groupPosition);
        if (cleanItem != null && headerHolder != null) {
            if (cleanItem.selected) {
                headerHolder.checkView.setImageResource(R.drawable.item_check_down);
            } else {
                headerHolder.checkView.setImageResource(R.drawable.item_check_up);
            }
        }

    }


    /**
     * Wires the list and adapter, gathers the views, starts the scanning arc and precomputes
     * sizes. The handler is created here, before the presenter exists to post to it. The list
     * stays disabled until scan results arrive.
     */
    private void initView() {
        context = PhoneCleanActivity.this;
        handler = new InnerHandler(PhoneCleanActivity.this);
        listView = findViewById(R.id.list_view);
        adapter = new CleanGroupAdapter(context, groupList, childMap);

        // 设置分组全选区域的监听
        adapter.setOnGroupSelectListener(onGroupSelectListener);
        // 设置子条目选中事件处理
        adapter.setOnChildSelectListener(onChildSelectListener);
        listView.setAdapter(adapter);
        listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.clean_group_item, listView, false));
        listView.setEnabled(false);
        listView.setOnGroupClickListener(this);
        listView.setOnHeaderUpdateListener(this);
        int groupCount = listView.getCount();
        for (int i = 0; i < groupCount; i++) {
            listView.collapseGroup(i);
        }
        circleContainer = findViewById(R.id.circle_container_layout);
        circleContainerParams = (RelativeLayout.LayoutParams) circleContainer.getLayoutParams();
        topLayout = findViewById(R.id.top_layout);
        topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // 饼状图可清理大小数字
        numberViews.add((ImageView) findViewById(R.id.clean_items1));
        numberViews.add((ImageView) findViewById(R.id.clean_items2));
        numberViews.add((ImageView) findViewById(R.id.clean_items3));

        numberViews.add((ImageView) findViewById(R.id.clean_items4));
        numberViews.add((ImageView) findViewById(R.id.clean_items5));
        numberViews.add((ImageView) findViewById(R.id.clean_items6));

        numberViews.add((ImageView) findViewById(R.id.clean_items7));

        bottomLayout = findViewById(R.id.bottom_layout);
        unitText = findViewById(R.id.clean_unit);
        hintText = findViewById(R.id.data_size);
        cleanButtonContainer = findViewById(R.id.button_container);
        cleanButton = findViewById(R.id.clean_button);
        // 清理按钮初始化不可点击
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);
        circleView = findViewById(R.id.full_circle);
        arcView = findViewById(R.id.dynamic_arc);
        floatContainer = findViewById(R.id.float_number_container);
        scanResultLayout = findViewById(R.id.scan_result_layout);
        startArcAnimation();

        // Digit drawables are read by index, so a digit's value selects its image. Each TypedArray
        // is recycled after its ids are copied.
        TypedArray resField = getResources().obtainTypedArray(R.array.clean_files_theme_drawable);
        cleanNumberRes = new int[resField.length()];
        for (int index = 0; index < resField.length(); index++) {
            cleanNumberRes[index] = resField.getResourceId(index, 0);
        }
        resField.recycle();

        resField = getResources().obtainTypedArray(R.array.scanned_theme_drawable);
        scannedNumberRes = new int[resField.length()];
        for (int index = 0; index < resField.length(); index++) {
            scannedNumberRes[index] = resField.getResourceId(index, 0);
        }
        resField.recycle();

        circleSize = getResources().getDimensionPixelOffset(R.dimen.wave_arc_width);
        diagonalNear = (1.0F - (float) Math.sqrt(2.0D) / 2.0F) * this.circleSize / 2.0F;
        diagonalFar = ((float) Math.sqrt(2.0D) / 2.0F + 1.0F) * this.circleSize / 2.0F;

        // ringInset is half the difference between the arc width and the stroke dimension; for
        // example, 200 and 160 give 20.
        float mDrawRingDiameter = getResources().getDimensionPixelSize(R.dimen.wave_stroke_width);
        ringInset = ((float) getResources().getDimensionPixelSize(R.dimen.wave_arc_width) - mDrawRingDiameter) / 2.0F;

        // collapsedHeightRatio divides a pixel height by DisplayManager's display scale.
        // collapsedTopRatio is the ratio of two margin dimensions.
        float col = (float) DisplayManager.getInstance().getScale();

        collapsedHeightRatio = (float) getResources().getDimensionPixelSize(R.dimen.circle_container_height) / col;
        collapsedTopRatio = (float) getResources().getDimensionPixelSize(R.dimen.circle_view_title_margin_top)
                / (float) getResources().getDimensionPixelSize(R.dimen.button_layout_margin_top);
        // Setting lastFloatTime to now makes the first floating text wait 500 ms.
        lastFloatTime = System.currentTimeMillis();
    }

    /**
     * 点击分组的全选按钮时，切换该分组及其子条目的选中状态
     */
    private void onClickSelectImgView(CleanGroupAdapter adapter, int groupPosition) {
        // The toggle follows the group's current selected flag. Selecting adds only the sizes of
        // children not yet checked and sets selectedCount to the child count. Deselecting
        // subtracts the checked children and leaves selectedCount at 0. Single-item groups add or
        // subtract the group's own size instead. Example: children of 10, 20 and 30 with 20
        // already checked; selecting adds 40, and deselecting afterwards subtracts 60.
        LogUtils.info(TAG, "calling onClickSelectImgView groupPos is : " + groupPosition);
        CleanItem groupItem = (CleanItem) adapter.getGroup(groupPosition);
        List<CleanItem> dataItemList = adapter.getChildren(groupPosition);
        if (dataItemList != null && groupItem != null) {
            groupItem.selectedCount = 0;
            if (!groupItem.selected) {
                if (groupItem.isSingleItem()) {
                    selectedSpace += groupItem.size;
                } else {
                    for (CleanItem cleanItem : dataItemList) {
                        if (!cleanItem.selected) {
                            cleanItem.selected = true;
                            selectedSpace += cleanItem.size;
                        }
                        ++groupItem.selectedCount;
                    }
                }
                groupItem.selected = true;
            } else {
                if (groupItem.isSingleItem()) {
                    selectedSpace -= groupItem.size;
                } else {
                    for (CleanItem cleanItem : dataItemList) {
                        if (cleanItem.selected) {
                            cleanItem.selected = false;
                            selectedSpace -= cleanItem.size;
                        }
                    }
                }

                groupItem.selected = false;
            }
        }

        if (this.adapter != null) {
            listView.requestLayout();
            this.adapter.notifyDataSetChanged();
        }
        refreshCleanButton();
    }

    /**
     * Sets the clean button and the post-scan readout from the current state. The button is hidden
     * while scanning. While cleaning, it is enabled with the cleaning label. Otherwise it is
     * enabled with the size appended when selectedSpace is above 0, and disabled when it is not.
     */
    private void refreshCleanButton() {
        if (scanning) {
            cleanButton.setEnabled(false);
            cleanButtonContainer.setVisibility(View.GONE);
            return;
        }
        LogUtils.debug(TAG, "refreshClnBtnInfo mSelectCleanableSpace:" + selectedSpace);
        cleanButtonContainer.setVisibility(View.VISIBLE);
        drawScannedSpace(selectedSpace);
        if (cleaning) {
            cleanButton.setEnabled(true);
            cleanButton.setText(R.string.cleaning);
        } else if (selectedSpace > 0) {
            cleanButton.setEnabled(true);
            cleanButton.setText(getResources().getString(R.string.store_main_one_clean) + "("
                    + SizeUtils.formatSize(this, selectedSpace) + ")");
        } else {
            cleanButton.setEnabled(false);
            cleanButton.setText(R.string.store_main_one_clean);
        }
    }

    /**
     * Applies a finished scan. The total becomes both the shown and the selected size. If the scan
     * found no items, the result screen opens with type 1 and this screen finishes. Otherwise the
     * readout, the collapse animation and the list contents are updated, and the list is enabled.
     */
    private void refreshScanOverResult() {
        if (scanResult == null) {
            LogUtils.debug(TAG, "refreshScanOverResult mScanResult is null");
            return;
        }
        displaySpace = scanResult.totalSize;
        selectedSpace = displaySpace;
        if (scanResult.itemCount <= 0) {
            hideArcAnimation();
            startCleanResultActivity(1);
            return;
        }
        drawScannedSpace(displaySpace);

        if (scanResult != null && scanResult.totalSize > 0) {
            scanResultLayout.setVisibility(View.VISIBLE);
        }

        startCollapseAnimation();

        // The shared lists are refilled in place; the adapter has held these same instances since
        // initView.
        groupList.clear();
        childMap.clear();
        groupList.addAll(scanResult.groups);
        childMap.putAll(scanResult.children);

        listView.setEnabled(true);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // scanning is still true while the collapse runs, so this call keeps the button hidden.
        // The animation's end shows it.
        refreshCleanButton();
    }

    /**
     * Teardown used by onDestroy. It stops the arc, collapses the groups, clears the adapter,
     * destroys and drops the presenter, then empties the handler queue. Once presenter is null,
     * InnerHandler ignores any message still delivered.
     */
    private void releaseResources() {
        hideArcAnimation();
        if (listView != null) {
            int groupCount = listView.getCount();
            for (int i = 0; i < groupCount; i++) {
                listView.collapseGroup(i);
            }
        }

        if (adapter != null) {
            adapter.clear();
        }

        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 统计勾选情况
     * -1：都未选中;
     * 0：只选中了单文件类型的分组;
     * 1：只选中了聚合类型分组的子条目;
     * 2：两者都被选中
     */
    private void reportSelectType() {
        // Reduces the groups to one code. Single-item groups count by their selected flag; other
        // groups count when selectedCount is above 0. Example: a selected single-item group plus a
        // group with one checked child gives 2. The code is sent as the "type" parameter of an
        // analytics event.
        if (groupList == null || childMap == null) {
            return;
        }
        boolean singleItemSelect = false;
        boolean groupItemSelect = false;
        int reportType = -1;
        for (CleanItem item : groupList) {
            if (item.isSingleItem()) {
                singleItemSelect = singleItemSelect || item.selected;
            } else {
                groupItemSelect = groupItemSelect || item.selectedCount > 0;
            }
        }

        if (singleItemSelect && groupItemSelect) {
            reportType = 2;
        } else if (singleItemSelect) {
            reportType = 0;
        } else if (groupItemSelect) {
            reportType = 1;
        } else {
            reportType = -1;
        }
        Analytics.reportEvent("026|001|01|010", false, "type", String.valueOf(reportType));
    }

    /**
     * Sets scanning and starts the arc. The sweep runs from 0 to 360 and back, one second each
     * way, with no end. The start angle is 270 minus half the sweep, so the arc stays centered on
     * 270. Example: a sweep of 180 starts at 180 and ends at 360.
     */
    private void startArcAnimation() {
        scanning = true;
        arcAnimator = ValueAnimator.ofInt(0, 360);
        arcAnimator.setDuration(1000);
        arcAnimator.setStartDelay(500);
        arcAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arcAnimator.setRepeatMode(ValueAnimator.REVERSE);
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int angle = (Integer) valueAnimator.getAnimatedValue();
                int angleIncrease = angle / 2;
                int angleStart = 270 - angleIncrease;
                arcView.updateArc(angleStart, angle);
            }
        });
        arcAnimator.start();
    }

    /**
     * Opens the result screen with a type extra: 0 after a clean, or 1 when the scan found
     * nothing. It then finishes this screen.
     */
    private void startCleanResultActivity(int cleanResult) {
        LogUtils.debug(TAG, "startPhoneCleanResultActivity flag:" + cleanResult);
        Intent intent = new Intent(this, PhoneCleanResultActivity.class);
        intent.putExtra("type", cleanResult);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a "+size" text that moves from a spot on the ring to the circle center while fading
     * out. It runs only for positive growth and at most once per 500 ms. A slot equal to the
     * previous one is raised by 1. Slots 3, 5 and 9 have no case, so such a call draws nothing but
     * still updates the last time and slot.
     */
    private void showFloatText(long size) {
        long curTime = System.currentTimeMillis();
        if (size <= 0 || curTime - lastFloatTime <= 500) {
            return;
        }
        lastFloatTime = curTime;
        int mRandomNum = randomFloatPosition();
        mRandomNum = mRandomNum == lastFloatPosition ? mRandomNum + 1 : mRandomNum;
        lastFloatPosition = mRandomNum;

        float mLeftLeft = 0.0F;
        float mLeftTop = 0.0F;

        String sizeStr = "+" + SizeUtils.formatSizeWithUnit(this, size, null, true);
        TextView sizeText = new TextView(this);
        sizeText.setText(sizeStr);
        sizeText.setTextColor(getResources().getColor(R.color.watermark_char_color));

        float mTextWidth = (float) sizeText.getPaint().measureText(sizeStr);
        float mTextHeight = sizeText.getLineHeight();
        // Start positions in the circle's own coordinates. Slot 1 is at the top and slot 7 at the
        // left. Slots 2, 4, 6 and 8 sit at the diagonals, built from diagonalNear and diagonalFar.
        // Each position is pulled inward by the text height and ringInset.
        switch (mRandomNum) {
            case 1:
                mLeftLeft = (circleSize - mTextWidth) / 2.0F;
                mLeftTop = mTextHeight / 2.0F + ringInset;
                break;
            case 2:
                mLeftLeft = this.diagonalFar - mTextWidth - mTextHeight - ringInset;
                mLeftTop = this.diagonalNear + mTextHeight / 2.0F;
                break;
            case 4:
                mLeftLeft = this.diagonalFar - mTextWidth - mTextHeight - ringInset;
                mLeftTop = this.diagonalFar - mTextHeight;
                break;
            case 6:
                mLeftLeft = this.diagonalNear + mTextHeight + ringInset;
                mLeftTop = this.diagonalFar - mTextHeight - ringInset;
                break;
            case 7:
                mLeftLeft = mTextHeight / 2.0F + ringInset;
                mLeftTop = (circleSize - mTextHeight) / 2.0F;
                break;
            case 8:
                mLeftLeft = this.diagonalNear + mTextHeight / 2.0F + ringInset;
                mLeftTop = this.diagonalNear + mTextHeight / 2.0F;
                break;
            default:
                return;
        }

        // The target is the circle center. For example, circleSize 200 with a 60 × 20 text gives
        // 70 and 90.
        float mToLeft = (circleSize - mTextWidth) / 2.0F;
        float mToTop = (circleSize - mTextHeight) / 2.0F;
        sizeText.setAlpha(0.5F);
        sizeText.setTranslationX(mLeftLeft);
        sizeText.setTranslationY(mLeftTop);
        floatContainer.addView(sizeText);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(sizeText, "alpha", 0.5F, 0.0F);
        ObjectAnimator transX = ObjectAnimator.ofFloat(sizeText, "translationX", mLeftLeft, mToLeft);
        ObjectAnimator transY = ObjectAnimator.ofFloat(sizeText, "translationY", mLeftTop, mToTop);
        // Only one float animation runs at a time. Starting a new one cancels the previous, which
        // leaves that text where it stopped.
        if (floatAnimatorSet != null && floatAnimatorSet.isRunning()) {
            floatAnimatorSet.cancel();
        }
        floatAnimatorSet = new AnimatorSet();
        floatAnimatorSet.setDuration(800);
        floatAnimatorSet.setStartDelay(100);
        floatAnimatorSet.setInterpolator(new LinearInterpolator());
        floatAnimatorSet.setTarget(sizeText);
        floatAnimatorSet.playTogether(alpha, transX, transY);
        floatAnimatorSet.start();
    }

    /**
     * Launches the space-manager intent, which is either the external screen or the fallback to
     * this activity, and records the launch for the target package. Unless readContent is null or
     * equals the one excluded event id, it also reports a package event. Returns the package that
     * was launched.
     */
    public static String startPhoneCleanActivity(Context context, String readContent, boolean isAD) {
        Intent intent = PhoneCleanActivity.getSpaceManagerIntent(context);
        context.startActivity(intent);
        AppLaunchUtils.recordLaunch(intent.getPackage());
        if (readContent != null && !"033|002|01|010".equals(readContent)) {
            Analytics.reportPackageEvent(readContent, isAD, intent.getPackage());
        }
        return intent.getPackage();
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive. A
     * message is ignored once the activity is gone or its presenter has been released.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<PhoneCleanActivity> activityRef;

        InnerHandler(PhoneCleanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneCleanActivity mCleanActivity = activityRef.get();
            if (mCleanActivity != null && mCleanActivity.presenter != null) {
                LogUtils.debug(TAG, "InnerHandler handleMessage:" + msg.what);
                long lastDrawSpace;
                switch (msg.what) {
                    case MSG_UPDATE_SCANING:
                        // Eases the readout toward the presenter's scanned size, moving 10% of the
                        // gap per tick, and snaps down if the shown value is larger. Example:
                        // going from 0 toward 1000, the shown values are 100, 190 and 271.
                        lastDrawSpace = mCleanActivity.displaySpace;
                        long scannedSpace = mCleanActivity.presenter.getScannedSize();
                        if (mCleanActivity.displaySpace > scannedSpace) {
                            mCleanActivity.displaySpace = scannedSpace;
                        } else {
                            mCleanActivity.displaySpace = (long) ((float) mCleanActivity.displaySpace + (float) (scannedSpace - mCleanActivity.displaySpace) * 0.1f);
                        }
                        mCleanActivity.drawCleanableSpace(mCleanActivity.displaySpace);
                        // Keeps ticking until a result is stored. After that, ticks continue only
                        // while less than MAX_SHOW_SCAN_ANIM_TIME has passed since scanStartTime,
                        // and then the results are shown.
                        if (!mCleanActivity.scanOver || mCleanActivity.scanResult == null) {
                            mCleanActivity.showFloatText(mCleanActivity.displaySpace - lastDrawSpace);
                            sendEmptyMessageDelayed(MSG_UPDATE_SCANING, SCANING_SCANOVER_INTERVAL);
                            LogUtils.debug(TAG, "InnerHandler refresh Scanning show");
                        } else {
                            if (mCleanActivity.scanStartTime > 0 && Math.abs(System.currentTimeMillis() - mCleanActivity.scanStartTime) < MAX_SHOW_SCAN_ANIM_TIME) {
                                mCleanActivity.showFloatText(mCleanActivity.displaySpace - lastDrawSpace);
                                sendEmptyMessageDelayed(MSG_UPDATE_SCANING, SCANING_SCANOVER_INTERVAL);
                                LogUtils.debug(TAG, "InnerHandler refresh waiting show");
                            } else {
                                removeMessages(MSG_UPDATE_SCANING);
                                mCleanActivity.refreshScanOverResult();
                                LogUtils.debug(TAG, "InnerHandler refreshScanOverResult");
                            }
                        }
                        break;
                    // Stores the result. If the minimum display time has passed, the result is
                    // shown now. Otherwise the scanning loop restarts and shows it on the first
                    // tick past that time. A null result leaves the loop stopped.
                    case MSG_UPDATE_SCAN_OVER:
                        CleanScanModel.ScanResult scanResult = (CleanScanModel.ScanResult) msg.obj;
                        mCleanActivity.scanOver = true;
                        mCleanActivity.scanResult = scanResult;
                        removeMessages(MSG_UPDATE_SCANING);
                        if (mCleanActivity.scanResult != null) {
                            // 扫描动画至少展示一段时间后才显示最终结果
                            if (Math.abs(System.currentTimeMillis() - mCleanActivity.scanStartTime) < MAX_SHOW_SCAN_ANIM_TIME) {
                                sendEmptyMessage(MSG_UPDATE_SCANING);
                                LogUtils.debug(TAG, "MSG_UPDATE_SCAN_OVER send msg MSG_UPDATE_SCANING");
                            } else {
                                mCleanActivity.refreshScanOverResult();
                                LogUtils.debug(TAG, "MSG_UPDATE_SCAN_OVER refreshScanOverResult");
                            }
                        }
                        LogUtils.debug(TAG, "InnerHandler MSG_UPDATE_SCAN_OVER");
                        break;
                    case MSG_UPDATE_CLEANING:
                        // Every 50 ms, subtracts the presenter's reported cleaned size from
                        // selectedSpace and redraws. The loop stops once cleaning is false.
                        long cleanedSpace = mCleanActivity.presenter.getCleanedSize();
                        mCleanActivity.selectedSpace = mCleanActivity.selectedSpace - cleanedSpace;
                        mCleanActivity.drawScannedSpace(mCleanActivity.selectedSpace);
                        mCleanActivity.refreshCleanButton();
                        if (mCleanActivity.cleaning) {
                            sendEmptyMessageDelayed(MSG_UPDATE_CLEANING, CLEANED_FINISH_INTERVAL);
                            LogUtils.debug(TAG, "InnerHandler MSG_UPDATE_CLEANING");
                        }
                        break;
                    // Ends the clean: zeroes selectedSpace, redraws, opens the result screen with
                    // type 0, then clears cleaning.
                    case MSG_UPDATE_CLEANING_OVER:
                        removeMessages(MSG_UPDATE_CLEANING);
                        mCleanActivity.selectedSpace = 0;
                        mCleanActivity.drawScannedSpace(mCleanActivity.selectedSpace);
                        mCleanActivity.refreshCleanButton();
                        mCleanActivity.startCleanResultActivity(0);
                        mCleanActivity.cleaning = false;
                        break;
                }
            }
        }
    }

}
