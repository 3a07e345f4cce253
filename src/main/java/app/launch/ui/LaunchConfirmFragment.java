/*
 * Runs a launch confirmation screen that shows up to three optional feature switches, an agreement
 * tip with an optional disagree button when privacy consent is still needed, and a confirm button.
 * Before any views are built, callers set the switch type of each slot through parseShowTypes and
 * set the auto-update label variant through setRecommendEnabled. initViews binds the slots and
 * seeds switchStates, and each toggle then keeps the per-slot boolean and that map in step.
 * Confirming records consent when the tip was shown, applies each slot's state to its feature,
 * reports statistics, then navigates onward and finishes the activity. The layout (main or
 * stub-inflated alternate) follows multi-window mode and is rebuilt on configuration changes.
 */
package app.launch.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.analytics4.AppStoreStartReporter;
import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.brand.AppNameHelper;
import app.common.PrivacyUtils;
import app.notify5.NotifyUtils;
import app.pagevisit.PageVisitManager;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.ui.LinkSpanHelper;
import ixvira.IxviRaManager;
import ixvira.LaunchIntentParseData;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderHelper;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderCondition;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.manager.CountryBlockHelper;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.ClickableTextSpans;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeepLinkPushHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AutoUpdateSwitchHelper;
import com.vivo.appstore.utils.CountryCodeUtil;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MultiWindowUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PersonalRecommendUtils;
import com.vivo.appstore.utils.PrivacyVersionUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ShowTypeHelper;
import com.vivo.appstore.utils.StoreSetDefaultUtils;
import com.vivo.appstore.view.UrlClickSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import launch.LaunchPresenter;

/**
 * All buttons route through the single onClick; the onConfirm and onDisagree overrides let the
 * base class trigger the same confirm and disagree paths.
 */
public class LaunchConfirmFragment extends BaseImageFragment implements View.OnClickListener {

    private static final String TAG = "launch$LaunchConfirmFragment";

    private View rootView;
    private ViewStub confirmStub;
    private ViewFlipper contentFlipper;
    private View inflatedView;
    private LinearLayout topContainer;
    private LinearLayout contentContainer;
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private VCheckBox firstCheckBox;
    private VCheckBox secondCheckBox;
    private VCheckBox thirdCheckBox;
    private View tipView;
    /**
     * A show type of 0 hides that slot in bindSwitchItem; the values 2 to 5 choose which feature
     * applySwitchState changes for the slot.
     */
    private int firstShowType = 0;
    private int secondShowType = 0;
    private int thirdShowType = 0;
    private AppPrefs prefs;
    private boolean isPrivacyShown = false;
    /**
     * Switches start on; these flags outlive view rebuilds, so initViews reapplies them to
     * whichever checkboxes are current.
     */
    private boolean firstChecked = true;
    private boolean secondChecked = true;
    private boolean thirdChecked = true;
    /**
     * Chooses the auto-update label text, is passed to the auto-update switch, and sets
     * recall_type in the statistics.
     */
    private boolean recommendEnabled;
    /**
     * Set by the stub's inflate listener so updateLayoutWidths inflates the stub only once and
     * later reuses inflatedView.
     */
    private boolean stubInflated = false;
    private String pageVisitEventId;
    /**
     * Captured when a type 3 slot is bound, and reported as folder_options only when that slot
     * exists.
     */
    private int folderOptions;
    /**
     * Keyed by show type rather than by slot; rebuilt on every initViews call.
     */
    private HashMap<Integer, Boolean> switchStates;

    /**
     * Reflects the consent check made during the most recent initViews call.
     */
    public boolean isPrivacyShown() {
        return isPrivacyShown;
    }

    @Override
    public void onClick(View view) {
        // The checkboxes in all three slots share the switch_checkbox id, so onSwitchToggled tells
        // them apart by reference.
        int id = view.getId();

        if (id == R.id.confirm_btn) {
            confirmAndProceed();
        } else if (id == R.id.disagree_btn) {
            onDisagree();
        } else if (id == R.id.switch_checkbox) {
            onSwitchToggled(view);
        }
    }

    /**
     * Flips the slot's own boolean rather than reading the widget, so the field stays the source
     * of truth; e.g. a first slot of type 2 that starts true becomes false, switchStates holds {2:
     * false}, and the checkbox is then unchecked.
     */
    private void onSwitchToggled(View v) {
        VCheckBox checkBox;
        int type;
        boolean checked;
        if (v == firstCheckBox) {
            checkBox = firstCheckBox;
            type = firstShowType;
            checked = !firstChecked;
            firstChecked = checked;
        } else if (v == secondCheckBox) {
            checkBox = secondCheckBox;
            type = secondShowType;
            checked = !secondChecked;
            secondChecked = checked;
        } else {
            checkBox = thirdCheckBox;
            type = thirdShowType;
            checked = !thirdChecked;
            thirdChecked = checked;
        }
        switchStates.put(type, checked);
        checkBox.setChecked(checked);
    }

    /**
     * Consent is recorded before feature side effects, and navigation comes last because it
     * finishes the activity; checkFourthTypeState receives the whole type-keyed map.
     */
    private void confirmAndProceed() {
        if (isPrivacyShown) {
            PrivacyUtils.agreeWithSwitch(false, ShowTypeHelper.checkFourthTypeState(switchStates));
            reportConfirmClick();
        }
        applySwitchState(firstShowType, firstChecked);
        applySwitchState(secondShowType, secondChecked);
        applySwitchState(thirdShowType, thirdChecked);
        reportSwitchStats();
        proceedAfterPrivacyCheck();
    }

    /**
     * Called once per slot; type 0 and any type outside 2 to 5 match no branch and change nothing.
     */
    private void applySwitchState(int type, boolean checked) {
        AppLog.print(TAG, "handleEnterClick type:", type, " checked:", checked);
        if (type == 2) {  // AutoUpdate
            AutoUpdateSwitchHelper.INSTANCE.updateAutoUpdateSwitch(recommendEnabled, checked);
        } else if (type == 3) {  // DesktopFolder
            DesktopFolderHelper.setNeedRefresh(checked);
            // Turning the folder switch off stamps the current time and bumps the close counter,
            // e.g. from 2 to 3.
            if (!checked) {
                prefs.putLong("LAUNCH_DESKTOP_FOLDER_CLOSE_LAST_TIME", System.currentTimeMillis());
                int times = prefs.getInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", 0);
                prefs.putInt("LAUNCH_DESKTOP_FOLDER_CLOSE_TIMES", times + 1);
            }
        } else if (type == 4) {  // PersonalizedRecommend
            PersonalRecommendUtils.setPersonalRecommend(checked);
        } else if (type == 5) {  // SetDefaultSwitch
            // The time is written first; accepting resets both the time and the show count to 0,
            // while declining keeps the new time and increments the count by 1.
            PrefsRegistry.getDefaultPrefs().putLong(
                    "KEY_SET_DEFAULT_SWITCH_LAST_SHOW_TIME",
                    System.currentTimeMillis());
            if (checked) {
                PackagePreferredUtils.setAllThreeDeepLinkPreferredAreVAppStore();
                PrefsRegistry.getDefaultPrefs().putLong(
                        "KEY_SET_DEFAULT_SWITCH_LAST_SHOW_TIME",
                        0L);
                PrefsRegistry.getDefaultPrefs().putInt(
                        "KEY_SET_DEFAULT_SWITCH_SHOW_COUNT", 0);
                DataAnalyticsMap map = DataAnalyticsMap.newInstance();
                map.put("page_name", "1");
                DataAnalyticsReporter.reportEventInternal(
                        "00380|010", false, map);
            } else {
                CommonUtils.incrementDefaultPref(
                        "KEY_SET_DEFAULT_SWITCH_SHOW_COUNT", 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Window mode may have changed, so the layout choice and view bindings are redone before
        // padding and width ratios are reapplied to the views now bound.
        updateLayoutWidths();
        ScreenUtils.applyContainerPadding(getContext(), topContainer);
        ScreenUtils.setViewWidthRatio(getContext(), contentContainer, 0.75f);
        ScreenUtils.setViewWidthRatio(getContext(), tipView, 0.75f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView: ");
        // Inflated without attaching; the caller attaches the returned root.
        rootView = inflater.inflate(R.layout.activity_launch_upgrade_confirm, container, false);
        confirmStub = rootView.findViewById(R.id.optional_auth_upgrade_confirm_stub);
        contentFlipper = rootView.findViewById(R.id.content_wrap);
        // On Android 15 and later, pads the flipper's bottom by the system bar inset and consumes
        // the insets so its children don't apply them again.
        if (CommonUtils.isAndroid15OrLater()) {
            ViewCompat.setOnApplyWindowInsetsListener(contentFlipper, (view, insets) -> {
                view.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
        // A ViewStub leaves the hierarchy once inflated and cannot be inflated again, hence the
        // flag.
        confirmStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                stubInflated = true;
            }
        });
        updateLayoutWidths();
        PageTraceReportManager pageTraceReportManager = PageTraceReportManager.instance;
        String pId = "1";
        // The started flag is false when no host activity is present.
        pageTraceReportManager.reportPageStart(pId, sourceType + "", sourceName,
                hostActivity != null && hostActivity.isStarted());
        return rootView;
    }

    /**
     * Selects the flipper child and rebinds every view field to the active layout, then hides the
     * options under a country block and sizes the labels on foldable devices.
     */
    private void updateLayoutWidths() {
        // The stub holds the alternate layout shown as the flipper's second child
        if (MultiWindowUtil.isMultiWindowMode(getContext())) {
            if (!stubInflated) {
                inflatedView = confirmStub.inflate();
            }
            // initViews runs on every call, so view fields always point into the layout currently
            // displayed.
            initViews(inflatedView);
            contentFlipper.setDisplayedChild(1);
        } else {
            initViews(rootView);
            contentFlipper.setDisplayedChild(0);
        }
        // The options container is hidden in whichever layout initViews just bound.
        if (CountryBlockHelper.getInstance().isCountryBlocked()) {
            (MultiWindowUtil.isMultiWindowMode(getContext()) ? inflatedView : rootView)
                    .findViewById(R.id.options_container).setVisibility(View.GONE);
            CountryBlockHelper.showBlockDialog(getActivity());
        }
        // Defaults are a 289dp label width and a 17dp start margin; in split mode, with 1px per dp
        // and a 1000px screen, the width is 920, the available width is 386 when the tip is hidden
        // (920 * 0.42 truncated) or 920 when shown, and the label width is 354 or 888.
        if (DeviceUtils2.isFoldable()) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            int inWidth = ScreenUtils.dpToPx(getContext(), 289);
            int marginStart = ScreenUtils.dpToPx(getContext(), 17);

            if (DeviceUtils2.isFoldableSplit(getContext())) {
                int screenWidth = DeviceUtils2.getScreenWidth(getContext())
                        - ScreenUtils.dpToPx(getContext(), 64 + 16);
                // isPrivacyShown was refreshed by the initViews call earlier in this method.
                int availWidth = !isPrivacyShown ? (int) (screenWidth * 0.42) : screenWidth;
                inWidth = availWidth - ScreenUtils.dpToPx(getContext(), 32);
                marginStart = isPrivacyShown
                        ? ScreenUtils.dpToPx(getContext(), 27)
                        : ScreenUtils.dpToPx(getContext(), 127);
            }

            params.setMarginStart(marginStart);
            contentContainer.setLayoutParams(params);
            firstLabel.setMaxWidth(inWidth);
            secondLabel.setMaxWidth(inWidth);
            thirdLabel.setMaxWidth(inWidth);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the visit record sees the consent flag and switchStates
        // built there.
        prepareVisitRecord();
    }

    @Override
    public void onConfirm() {
        // Behaves exactly like pressing the confirm button.
        confirmAndProceed();
    }

    /**
     * Reads prefs and the consent flag fresh on each call, so a rebuild after a configuration
     * change reflects the current consent state.
     */
    private void initViews(View root) {
        prefs = PrefsRegistry.getDefaultPrefs();
        isPrivacyShown = PrivacyUtils.isPrivacyDialogNeeded();
        AppLog.i(TAG, "initLaw-mIsShowPrivacyPolice=", isPrivacyShown);
        AppLog.i(TAG, "initLaw-VERSION=", Build.VERSION.SDK_INT);
        tipView = root.findViewById(R.id.inner_container);
        topContainer = root.findViewById(R.id.layout_root);
        contentContainer = root.findViewById(R.id.main_content);

        ScreenUtils.applyContainerPadding(getContext(), topContainer);
        ScreenUtils.setViewWidthRatio(getContext(), contentContainer, 0.75f);

        View confirmBtn = root.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        GeneralUtils.setDefaultClickScale(confirmBtn);

        LinearLayout firstContainer = root.findViewById(R.id.first_container);
        // Each slot's checkbox and label share ids with the other slots, so they are looked up
        // inside their own container.
        firstCheckBox = firstContainer.findViewById(R.id.switch_checkbox);
        firstCheckBox.setOnClickListener(this);
        firstLabel = firstContainer.findViewById(R.id.switch_label);

        LinearLayout secondContainer = root.findViewById(R.id.second_container);
        secondCheckBox = secondContainer.findViewById(R.id.switch_checkbox);
        secondCheckBox.setOnClickListener(this);
        secondLabel = secondContainer.findViewById(R.id.switch_label);

        LinearLayout thirdContainer = root.findViewById(R.id.third_container);
        thirdCheckBox = thirdContainer.findViewById(R.id.switch_checkbox);
        thirdCheckBox.setOnClickListener(this);
        thirdLabel = thirdContainer.findViewById(R.id.switch_label);

        ImageView icon = root.findViewById(R.id.icon);
        ((RelativeLayout) root.findViewById(R.id.center_container))
                .setVisibility(View.VISIBLE);

        loadBackgroundImage(icon);

        // The agreement tip, and the disagree button when its switch is on, appear only while
        // consent is needed.
        if (isPrivacyShown) {
            ScreenUtils.setViewWidthRatio(getContext(), tipView, 0.75f);
            TextView tipBtn = root.findViewById(R.id.tip_btn);
            // The three span listeners are passed in this order along with the literal 4.
            List<UrlClickSpan.UrlSpanListener> listeners = new ArrayList<>();
            ClickableTextSpans spans = new ClickableTextSpans(getContext());
            listeners.add(spans.createPlainSpan());
            listeners.add(spans.getLink());
            UrlClickSpan.UrlSpanListener agreementInstruction =
                    spans.createLinkSpan(true, false);
            listeners.add(agreementInstruction);
            LinkSpanHelper.setAgreementText(getActivity(), tipBtn, listeners, 4);
            tipView.setVisibility(View.VISIBLE);
            if (AgreementManager.getInstance().isDisagreeSwitchOn()) {
                TextView disagreeBtn = root.findViewById(R.id.disagree_btn);
                disagreeBtn.setVisibility(View.VISIBLE);
                disagreeBtn.setText(AgreementManager.getInstance().getExitText(getActivity()));
                disagreeBtn.setOnClickListener(this);
                GeneralUtils.setDefaultClickScale(disagreeBtn);
            }
        }

        // Labels and visibility depend on the show types and on recommendEnabled, so both must be
        // set before the views are built.
        bindSwitchItem(firstShowType, firstContainer, firstLabel);
        bindSwitchItem(secondShowType, secondContainer, secondLabel);
        bindSwitchItem(thirdShowType, thirdContainer, thirdLabel);

        // Restores the stored states, so a toggle made before a layout switch carries over.
        firstCheckBox.setChecked(firstChecked);
        secondCheckBox.setChecked(secondChecked);
        thirdCheckBox.setChecked(thirdChecked);

        // If two slots share a type, for example two hidden slots of type 0, one key holds the
        // later slot's value.
        switchStates = new HashMap<>();
        switchStates.put(firstShowType, firstChecked);
        switchStates.put(secondShowType, secondChecked);
        switchStates.put(thirdShowType, thirdChecked);
    }

    /**
     * Sends a notice report with the notification id when the launch intent carries a non-zero
     * notice type; otherwise, or when no activity is attached, it sends a start report.
     */
    private void reportConfirmClick() {
        int pushType = 0;
        if (getActivity() != null) {
            pushType = NotifyUtils.getNoticeType(getActivity().getIntent());
        }
        if (pushType != 0) {
            AppStoreStartReporter.reportNotice(
                    "003",
                    pushType,
                    NotifyUtils.getNotifyId(getActivity().getIntent()));
        } else {
            AppStoreStartReporter.reportStartWithParams(
                    "1",
                    null,
                    DataReportHelper.getFirstSegment("041|001|28|010"),
                    "003",
                    "com.vivo.appstore",
                    null,
                    0);
        }
    }

    /**
     * The event id depends on whether the consent tip is shown; folder_options is added only when
     * user experience is on and a slot has type 3.
     */
    private void prepareVisitRecord() {
        if (isPrivacyShown) {
            pageVisitEventId = "041|001|28|010";
        } else {
            pageVisitEventId = "042|001|28|010";
        }
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() && switchStates.containsKey(3)) {
            getPageVisitRecord().putExtraParam(
                    "folder_options",
                    String.valueOf(DesktopFolderCondition.getRecallSwitchStatus()));
        }
        PageVisitManager.getInstance().onPageLoaded(this);
    }

    /**
     * Each status is -1 when no slot has that type, otherwise 1 or 0; e.g. slots of type 2 (on)
     * and type 3 (off) give autoupdt 1, folder 0, recommend -1 and recall_type "1" or "2"
     * depending on recommendEnabled.
     */
    private void reportSwitchStats() {
        boolean isNot13Version = !isPrivacyShown;
        boolean hasDesktopFolder = switchStates.containsKey(3);
        boolean hasAutoUpdate = switchStates.containsKey(2);
        boolean hasRecommend = switchStates.containsKey(4);

        int autoupdateStatus = -1;
        int folderStatus = -1;
        String recallType = "-1";
        int recommendStatus = -1;

        if (hasAutoUpdate) {
            autoupdateStatus = switchStates.get(2) ? 1 : 0;
        }
        if (hasDesktopFolder) {
            folderStatus = switchStates.get(3) ? 1 : 0;
        }
        // recall_type depends only on whether an auto-update slot is present, not on its state.
        if (hasAutoUpdate) {
            recallType = recommendEnabled ? "1" : "2";
        }
        if (hasRecommend) {
            recommendStatus = switchStates.get(4) ? 1 : 0;
        }

        String eventId = "041|002|01|010";
        if (isNot13Version) {
            eventId = "042|002|01|010";
        }

        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("autoupdt_status",
                        String.valueOf(autoupdateStatus))
                .putKeyValue("folder_status",
                        String.valueOf(folderStatus))
                .putKeyValue("term_ver",
                        String.valueOf(PrivacyVersionUtils.getTermsOfUseVersion()))
                .putKeyValue("recall_type", recallType)
                .putKeyValue("recommend_status",
                        String.valueOf(recommendStatus));
        // folder_options goes with the event only when a folder slot was shown.
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() && folderStatus != -1) {
            map.putKeyValue("folder_options", String.valueOf(folderOptions));
        }
        DataAnalyticsReporter.reportEventJump(eventId, false, map);
    }

    /**
     * Reports choose_type 2, then finishes every activity that LocalActivityManager tracks.
     */
    @Override
    public void onDisagree() {
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
        dataAnalyticsMap.putKeyValue("choose_type",
                String.valueOf(2));
        DataAnalyticsReporter.reportEventInternal(
                "00270|010",
                true,
                dataAnalyticsMap);
        LocalActivityManager.getInstance().finishAll();
    }

    /**
     * Takes effect only in views built after this call.
     */
    public void setRecommendEnabled(boolean enabled) {
        this.recommendEnabled = enabled;
    }

    /**
     * Must run before onCreateView, because binding reads the types then; a null or empty list
     * leaves the current types, all 0 by default, and any missing key maps to 0.
     */
    public void parseShowTypes(List<Integer> types) {
        if (CommonUtils.isEmptyList(types)) {
            return;
        }
        HashMap<String, Integer> showTypeMap = ShowTypeHelper.buildShowTypeMap(types);
        firstShowType = showTypeMap.get("FIRST_SHOW_TYPE") != null
                ? showTypeMap.get("FIRST_SHOW_TYPE") : 0;
        secondShowType = showTypeMap.get("SECOND_SHOW_TYPE") != null
                ? showTypeMap.get("SECOND_SHOW_TYPE") : 0;
        thirdShowType = showTypeMap.get("THIRD_SHOW_TYPE") != null
                ? showTypeMap.get("THIRD_SHOW_TYPE") : 0;
        AppLog.i(TAG, "setSwitchOpenList mFirstShowType:",
                firstShowType, " mSecondShowType:", secondShowType, " mThirdShowType:", thirdShowType);
    }

    /**
     * Type 0 hides the container; any unlisted type leaves the container's visibility and label as
     * the layout defines them.
     */
    private void bindSwitchItem(int type, LinearLayout container, TextView partLabel) {
        if (type == 0) {
            container.setVisibility(View.GONE);
        } else if (type == 2) {
            container.setVisibility(View.VISIBLE);
            if (recommendEnabled) {
                partLabel.setText(R.string.auto_update_with_recommend_on_wlan);
            } else {
                partLabel.setText(R.string.auto_update_on_wlan);
            }
        } else if (type == 3) {
            container.setVisibility(View.VISIBLE);
            // The value read here is the one reported later as folder_options.
            folderOptions = DesktopFolderCondition.getRecallSwitchStatus();
            partLabel.setText(DesktopFolderHelper.buildDesktopFolderTitle(getContext(), R.string.desktop_folder_tip));
        } else if (type == 4) {
            // The recall manager's state is refreshed before the slot is shown.
            PrivacyUtils.getPersonalRecallManager().refreshState();
            container.setVisibility(View.VISIBLE);
            partLabel.setText(R.string.personalized_recommend_stystem_setting_title);
        } else if (type == 5) {
            String briefTitle = StoreSetDefaultUtils.getDefaultEntity().getTickOptionText();
            container.setVisibility(View.VISIBLE);
            // Falls back to a string resource when the default entity gives empty tick text.
            if (TextUtils.isEmpty(briefTitle)) {
                partLabel.setText(R.string.launch_set_default_tip_end);
            } else {
                partLabel.setText(briefTitle);
            }
        }
    }

    /**
     * Consent-tip screens go through finishLaunchFlow; others open the next activity directly.
     */
    public void proceedAfterPrivacyCheck() {
        AppLog.i(TAG, "privacy show : ", switchStates.containsKey(1));
        if (isPrivacyShown) {
            finishLaunchFlow();
        } else {
            openNextActivity();
        }
    }

    /**
     * Returns without navigating when the activity is gone or finishing; otherwise it tries the
     * preload recommendation page, falls back to the main tab, and finishes either way.
     */
    private void openNextActivity() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (LaunchPreloadManager.getInstance().tryOpenRecActivityOnLaunchPage(activity)) {
            AppLog.d(TAG, "startNextActivityOnConfirmClicked OpenRecActivity success");
        } else {
            MainTabActivity.startMain(getActivity());
        }
        finishActivity();
    }

    /**
     * Enables the auto WLAN update preference, clears the launch-page flag on a first start when
     * the needed preload type is installed, then routes deep-link intents before finishing the
     * activity.
     */
    public void finishLaunchFlow() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PrefsRegistry.getDefaultPrefs().putBoolean("com.vivo.appstore.KEY_AUTO_WLAN_UPDATE", true);
        if (LaunchPreloadManager.isInstalledNecessaryPreloadType()
                && LaunchPresenter.isFirstStart()) {
            LaunchPreloadManager.getInstance().markLaunchPageNotShowing();
        }
        if (DeepLinkPushHelper.isDeepLinkIntent(activity.getIntent())) {
            LaunchIntentParseData intentData =
                    IxviRaManager.ixviRa(activity, false);
            // A parse result that is null or has no intent falls back to the main or desktop
            // route.
            if (intentData != null && intentData.intent != null) {
                startActivity(intentData.intent);
            } else {
                jumpToMainOrDesktop(activity);
            }
        } else {
            jumpToMainOrDesktop(activity);
        }
        finishActivity();
    }

    /**
     * When the brand is overridden, starts the desktop folder's new-app activity; otherwise it
     * opens the main tab.
     */
    private void jumpToMainOrDesktop(@NonNull Activity activity) {
        if (AppNameHelper.isBrandOverridden()) {
            startActivity(new Intent(activity, DesktopFolderHelper.getNewAppActivityClass()));
        } else {
            MainTabActivity.startMain(getActivity());
        }
    }

    @Override
    public String getPageVisitEventId() {
        return pageVisitEventId;
    }
}
