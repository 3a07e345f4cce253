/*
 * Collects app feedback: the user ticks one or more reasons, may write a description and email,
 * and submits them to the feedback endpoint. onCreate builds the reason list from a string array,
 * reads the target app from the intent extras and attaches watchers that turn the fields red past
 * their length limits. onClick checks the form in a fixed order and only then calls
 * submitFeedback. AppFeedBackSubscriber handles the reply: it hides the loading dialog, shows a
 * toast and closes the screen on success. keyboardShown is tracked from layout changes and decides
 * when the keyboard helpers act.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics4.DataAnalyticsReporter;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.pagevisit.PageVisitManager;
import app.parser.BooleanParser;

import com.torviria.widget.dialog.VAlertDialog;
import com.torviria.widget.dialog.VAlertDialogBuilder;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.PreLoadAppInfo;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.WrappableGridLayoutManager;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own layout, click and item-click listener, so the scroll view, submit button and
 * reason list all call back into this instance.
 */
public class AppFeedbackActivity extends BaseActivity
        implements View.OnLayoutChangeListener, View.OnClickListener, BaseViewBinder.OnItemViewClickListener {

    private BaseRecyclerView recyclerView;
    private TextView descriptionCounter;
    private EditText descriptionEdit;
    private EditText emailEdit;
    private TextView appTitleView;
    private TextView appVersionView;
    private TextView optionWarning;
    private TextView submitView;
    private TextView descriptionWarning;
    private TextView otherReasonHint;
    private PreLoadAppInfo appInfo;
    private long appId;
    private String packageName;
    /**
     * Built by initOptions with ids 1 to n in array order; the last entry is the other reason,
     * which requires a description.
     */
    private List<FeedbackOption> feedbackOptions;
    private ScrollView scrollView;
    /**
     * Both views are shaken when validation fails; descriptionErrorTarget is also the scroll
     * target when the keyboard opens over the description.
     */
    private View optionErrorTarget;
    private View descriptionErrorTarget;
    /**
     * A third of the screen height; a layout height change larger than this is read as the
     * keyboard opening or closing.
     */
    private int scrollThreshold = 0;
    /**
     * Written only by onLayoutChange and read by hideKeyboard and hideKeyboardIfNeeded.
     */
    private boolean keyboardShown = false;
    private RootRVAdapter adapter;
    private VAlertDialog loadingDialog;
    /**
     * Boxed, but set from a primitive extra in onCreate before it is unboxed there.
     */
    private Boolean channelLimit;
    private TextView appInfoTip;

    /**
     * onCreate reads appInfo back with getSerializableExtra, the id with a default of -1, and
     * channelLimit with a default of false.
     */
    public static void start(Context context, long id, String packageName, PreLoadAppInfo appInfo, boolean channelLimit) {
        Intent intent = new Intent(context, AppFeedbackActivity.class);
        intent.putExtra("app_info", appInfo);
        intent.putExtra("app_id", id);
        intent.putExtra("packageName", packageName);
        intent.putExtra("channelLimit", channelLimit);
        context.startActivity(intent);
    }

    @Override
    public int getThemeResId() {
        return R.style.StatusBarThemeDefault_Home;
    }


    @Override
    public void initWindowStyle() {
        StatusBarUtils.applyDefaultBarColors(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);
        getTitleBar().setTitleRes(1, R.string.app_feedback_title);
        // Views and options are set up first, because adapter.setData below uses feedbackOptions
        // and the later steps use the found views.
        initViews();
        initOptions();
        appInfo = (PreLoadAppInfo) getIntent().getSerializableExtra("app_info");
        appId = getIntent().getLongExtra("app_id", -1);
        packageName = getIntent().getStringExtra("packageName");
        channelLimit = getIntent().getBooleanExtra("channelLimit", false);
        // The counter starts at 0/200; ContentTextWatcher updates it on each edit.
        descriptionCounter.setText(String.valueOf(0) + "/" + String.valueOf(200));
        // Without appInfo the title and version views are left unset.
        if (appInfo != null) {
            appTitleView.setText(appInfo.getAppTitle());
            appVersionView.setText(getString(R.string.app_feedback_version_current, appInfo.getAppVersionName()));
        }
        // Reasons are shown in two columns, each item bound with view type 31.
        recyclerView.setLayoutManager(new WrappableGridLayoutManager(this, 2));
        adapter = new RootRVAdapter(null);
        adapter.setDefaultItemViewType(31);
        recyclerView.setAdapter(adapter);
        adapter.setViewListener(this);
        adapter.setData(feedbackOptions);
        // For example, a 2400-pixel-tall display gives 800, so only a height change above 800
        // pixels counts as the keyboard.
        scrollThreshold = getResources().getDisplayMetrics().heightPixels / 3;
        scrollView.addOnLayoutChangeListener(this);
        // Passes the vertical scroll offset to the title bar on every scroll.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                getTitleBar().onContentScroll(y);
            }
        });
        descriptionEdit.addTextChangedListener(new ContentTextWatcher());
        emailEdit.addTextChangedListener(new EmailTextWatcher());
        submitView.setOnClickListener(this);
        PageVisitManager.getInstance().onPageLoaded(this);
        // The store-link tip is shown only when the caller passed channelLimit as true.
        if (channelLimit) {
            initAppInfoTip();
        }
    }

    /**
     * Fills the tip with HTML from a string resource, using the app title or an empty title when
     * appInfo is missing. It then makes the tip and its arrow visible and reports an exposure
     * event. Tapping the tip opens the app's store page by package name and reports a click.
     */
    private void initAppInfoTip() {
        appInfoTip = (TextView) findViewById(R.id.app_info_tip);
        View view = findViewById(R.id.app_info_arrow);
        if (appInfo != null) {
            appInfoTip.setText(Html.fromHtml(getString(R.string.app_feedback_label, appInfo.getAppTitle())));
        } else {
            appInfoTip.setText(Html.fromHtml(getString(R.string.app_feedback_label, "")));
        }
        appInfoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalJumpHelper.goGooglePlayAppPackage(AppFeedbackActivity.this, packageName);
                DataAnalyticsReporter.reportEventJump("118|001|01|010", false, DataAnalyticsMap.newInstance());
            }
        });
        appInfoTip.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        DataAnalyticsReporter.reportEventJump("118|001|02|010", false, DataAnalyticsMap.newInstance());
    }

    /**
     * Reads the scroll view's bottom edge: a drop larger than scrollThreshold means the keyboard
     * opened, and a rise larger than it means it closed. Zero bottoms, as on a first layout where
     * oldBottom is 0, are skipped. Example: with a threshold of 800, a bottom going from 2300 to
     * 1300 drops by 1000, so the keyboard counts as shown.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > scrollThreshold) {
            // When the keyboard opens, a focused description scrolls to its wrapper's top, and a
            // focused email field scrolls the view to its end.
            if (descriptionEdit.isFocused()) {
                descriptionEdit.requestFocus();
                scrollView.smoothScrollTo(0, descriptionErrorTarget.getTop());
            } else if (emailEdit.isFocused()) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
            this.keyboardShown = true;
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > scrollThreshold) {
            this.keyboardShown = false;
        }

    }

    /**
     * Calls StatusBarUtils.showKeyboard on the view unless the keyboard is already recorded as
     * shown; onClick uses it after moving focus to an over-long field.
     */
    private void hideKeyboardIfNeeded(View view) {
        if (this.keyboardShown) {
            return;
        }
        StatusBarUtils.showKeyboard(view);
    }

    /**
     * Builds a new dialog on each call and keeps only the latest in loadingDialog, which the
     * subscriber and onStop dismiss.
     */
    private void showLoadingDialog() {
        VAlertDialogBuilder builder = new VAlertDialogBuilder(this, -9);
        builder.setProgressMessage(getString(R.string.loading), true);
        loadingDialog = builder.create();
        DialogUtil.showCenterDialog(loadingDialog);
    }

    void dismissLoadingDialog() {
        DialogUtil.dismissDialog(loadingDialog);
    }

    /**
     * Sends the form as a method-1 request with a Boolean reply. noList is a JSON array of the
     * selected reason ids, for example [1,3]. description and email are sent only when non-empty,
     * and the app version name goes under versionCode only when appInfo exists. The analytics
     * event is reported right after subscribing, with type 1 when the last reason is ticked.
     */
    private void submitFeedback() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap();
        params.put("noList", getSelectedOptionsJson());
        if (!TextUtils.isEmpty(descriptionEdit.getText())) {
            params.put("description", descriptionEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(emailEdit.getText())) {
            params.put("email", emailEdit.getText().toString());
        }
        params.put("packageName", packageName);
        if (appInfo != null) {
            params.put("versionCode", appInfo.getAppVersionName());
        }
        ModelDataLoader.fetchRequest(new NetRequestOptions
                .Builder<Boolean>(ApiUrls.APP_FEEDBACK_URL)
                .setRequestMethod(1)
                .setDataParserListener(new BooleanParser())
                .setParams(params).build())
                .subscribe(new AppFeedBackSubscriber(this));
        DataAnalyticsReporter.reportEventArrayFalse("063|002|01|010",
                true, new String[]{"id", "package", "version_name", "type"},
                new String[]{String.valueOf(appId), packageName, appInfo != null ? appInfo.getAppVersionName() : "", String.valueOf(isOtherSelected() ? 1 : 0)});
    }

    /**
     * Collects ids in list order, so the array is ascending; with nothing ticked it yields [].
     */
    private String getSelectedOptionsJson() {
        List<Integer> list = new ArrayList<>();
        for (FeedbackOption option : feedbackOptions) {
            if (option.isSelected()) {
                list.add(option.getId());
            }
        }
        return new JSONArray(list).toString();
    }

    private boolean hasSelectedOption() {
        for (FeedbackOption option : feedbackOptions) {
            if (option.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last option is the other reason; with an empty list nothing counts as selected.
     */
    private boolean isOtherSelected() {
        if (!GeneralUtils.isEmptyList(feedbackOptions)) {
            return feedbackOptions.get(feedbackOptions.size() - 1).isSelected();
        }
        return false;
    }

    /**
     * Acts only when the keyboard is recorded as shown; it then clears focus from both fields.
     */
    private void hideKeyboard() {
        if (!this.keyboardShown) {
            return;
        }
        StatusBarUtils.hideSoftInput(getWindow().getDecorView().getWindowToken());
        emailEdit.clearFocus();
        descriptionEdit.clearFocus();
    }

    private void initViews() {
        recyclerView = (BaseRecyclerView) findViewById(R.id.reasons_list);
        descriptionEdit = (EditText) findViewById(R.id.description_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        descriptionCounter = (TextView) findViewById(R.id.description_counter);
        optionWarning = (TextView) findViewById(R.id.option_warning);
        submitView = (TextView) findViewById(R.id.submit);
        ViewExtensionsKt.setDefaultClickScale(submitView);
        descriptionWarning = (TextView) findViewById(R.id.description_warning);
        appTitleView = (TextView) findViewById(R.id.app_title);
        appVersionView = (TextView) findViewById(R.id.app_version);
        scrollView = (ScrollView) findViewById(R.id.scroll_layout);
        optionErrorTarget = findViewById(R.id.option_error_target);
        descriptionErrorTarget = findViewById(R.id.description_edit_wrapper);
        otherReasonHint = (TextView) findViewById(R.id.other_reason_hint);
    }

    /**
     * Ids start at 1, so five reasons get ids 1 to 5, and the last id equals
     * feedbackOptions.size(), which onItemViewClick relies on.
     */
    private void initOptions() {
        feedbackOptions = new ArrayList<>();
        String[] options = getResources().getStringArray(R.array.feedback_reasons);
        for (int i = 0; i < options.length; i++) {
            feedbackOptions.add(new FeedbackOption(i + 1, options[i]));
        }
    }

    /**
     * Toggles the tapped reason and swaps its check icon, and ticking any reason resets the reason
     * warning colour. For the last reason, ticking shows the other hint. Unticking it hides the
     * hint and resets the description warning, because a description is then no longer required.
     */
    @Override
    public void onItemViewClick(BaseViewBinder holder, View clickedView) {
        if (holder.getData() instanceof FeedbackOption) {
            FeedbackOption option = (FeedbackOption) holder.getData();
            ImageView imageView = (ImageView) clickedView.findViewById(R.id.icon);
            option.setSelected(!option.isSelected());
            if (option.isSelected()) {
                optionWarning.setTextColor(ResourceUtil.getThemeAttrValue(this, R.attr.common_text_primary_color));
                imageView.setImageResource(R.drawable.icon_tuiguang_xuanhongzhong_god);
            } else {
                imageView.setImageResource(R.drawable.icon_tuiguang_xuanhongweizhong_god);
            }
            if (option.getId() == feedbackOptions.size()) {
                if (option.isSelected()) {
                    otherReasonHint.setVisibility(View.VISIBLE);
                } else {
                    otherReasonHint.setVisibility(View.GONE);
                    descriptionWarning.setTextColor(ResourceUtil.getThemeAttrValue(this, R.attr.common_text_primary_color));
                }
            }
        }
    }

    /**
     * Checks stop at the first failure. With no reason ticked, the reason area shakes. If the last
     * reason is ticked and the description is blank or only whitespace, the description shakes. A
     * description over 200 or an email over 50 characters gets focus with the cursor at its end.
     * Only a form passing all four checks is submitted.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            if (!hasSelectedOption()) {
                hideKeyboard();
                optionWarning.setTextColor(getResources().getColor(R.color.module_feedback_error));
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                optionErrorTarget.startAnimation(animation);
                ToastUtils.showToast(this, R.string.please_choose_reason, Toast.LENGTH_SHORT);
                return;
            }
            if (isOtherSelected()) {
                if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                    hideKeyboard();
                    descriptionWarning.setTextColor(getResources().getColor(R.color.module_feedback_error));
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                    descriptionErrorTarget.startAnimation(animation);
                    ToastUtils.showToast(this, R.string.please_input_description, Toast.LENGTH_SHORT);
                    return;
                }
            }
            if (!TextUtils.isEmpty(descriptionEdit.getText())) {
                if (descriptionEdit.getText().length() > 200) {
                    descriptionEdit.requestFocus();
                    hideKeyboardIfNeeded(descriptionEdit);
                    descriptionEdit.setSelection(descriptionEdit.getText().length());
                    return;
                }
            }

            if (!TextUtils.isEmpty(emailEdit.getText())) {
                if (emailEdit.getText().length() > 50) {
                    emailEdit.requestFocus();
                    hideKeyboardIfNeeded(emailEdit);
                    emailEdit.setSelection(emailEdit.getText().length());
                    return;
                }
            }
            hideKeyboard();
            submitFeedback();
        }
    }

    /**
     * The loading dialog is not left up once the screen stops; a reply arriving later dismisses it
     * again through the subscriber.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One selectable reason; id is its 1-based position in the reasons array, and selection starts
     * false.
     */
    public static class FeedbackOption {
        private int id;
        private String text;
        private boolean selected;

        public FeedbackOption(int id, String text) {
            this.id = id;
            this.text = text;
            this.selected = false;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getText() {
            return text;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Holds the activity weakly so the pending request does not keep a closed screen alive; a
     * reply that arrives after the activity is collected is dropped.
     */
    static class AppFeedBackSubscriber extends CommonAndroidSubscriber<ResponseData<Boolean>> {
        private WeakReference<AppFeedbackActivity> mWeakReference;

        public AppFeedBackSubscriber(AppFeedbackActivity activity) {
            mWeakReference = new WeakReference(activity);
        }

        @Override
        protected void next(ResponseData<Boolean> entity) {
            AppFeedbackActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            activity.dismissLoadingDialog();
            // A null reply, a null entity or false all count as failure; only true shows success,
            // reports an event and closes the screen.
            if (entity == null || entity.getEntity() == null || !entity.getEntity()) {
                ToastUtils.showToast(activity, activity.getString(R.string.feedback_failure), Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(activity, activity.getString(R.string.feedback_success), Toast.LENGTH_SHORT);
                DataAnalyticsReporter.reportKeyValues("00196|010", true, null, null);
                activity.finish();
            }
        }

        @Override
        protected void error(Throwable error) {
            AppFeedbackActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            activity.dismissLoadingDialog();
            ToastUtils.showToast(activity, activity.getString(R.string.feedback_failure), Toast.LENGTH_SHORT);

        }

        @Override
        protected void complete() {
        }
    }

    /**
     * Updates the n/200 counter on every change and turns the field and counter red once the text
     * exceeds 200 characters. Any non-empty text also resets the description warning colour.
     */
    class ContentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            descriptionCounter.setText(String.valueOf(s.length() + "/" + String.valueOf(200)));
            if (s.length() > 0) {
                descriptionWarning.setTextColor(ResourceUtil.getThemeAttrValue(AppFeedbackActivity.this, R.attr.common_text_primary_color));
            }
            // Padding is saved first because setting a background resource replaces the view's
            // padding with the drawable's; it is restored after the swap.
            int paddingStart = descriptionEdit.getPaddingStart();
            int paddingEnd = descriptionEdit.getPaddingEnd();
            int paddingTop = descriptionEdit.getPaddingTop();
            int paddingBottom = descriptionEdit.getPaddingBottom();
            if (s.length() > 200) {
                descriptionEdit.setTextColor(getResources().getColor(R.color.module_feedback_error));
                descriptionEdit.setBackgroundResource(R.drawable.bg_feed_back_option_error);
                descriptionCounter.setTextColor(getResources().getColor(R.color.module_feedback_error));
            } else {
                descriptionEdit.setTextColor(ResourceUtil.getThemeAttrValue(AppFeedbackActivity.this, R.attr.common_text_primary_color));
                descriptionEdit.setBackgroundResource(R.drawable.bg_feed_back_option_selected);
                descriptionCounter.setTextColor(getResources().getColor(R.color.common_black));
            }
            descriptionEdit.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same colour and padding handling as the description watcher, but with a 50-character limit
     * and no counter.
     */
    class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int paddingStart = emailEdit.getPaddingStart();
            int paddingEnd = emailEdit.getPaddingEnd();
            int paddingTop = emailEdit.getPaddingTop();
            int paddingBottom = emailEdit.getPaddingBottom();
            if (s.length() > 50) {
                emailEdit.setTextColor(getResources().getColor(R.color.module_feedback_error));
                emailEdit.setBackgroundResource(R.drawable.bg_feed_back_option_error);
            } else {
                emailEdit.setTextColor(ResourceUtil.getThemeAttrValue(AppFeedbackActivity.this, R.attr.common_text_primary_color));
                emailEdit.setBackgroundResource(R.drawable.bg_feed_back_option_selected);
            }
            emailEdit.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
