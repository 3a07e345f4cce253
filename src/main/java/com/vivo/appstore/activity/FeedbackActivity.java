/*
 * Collects a feedback message and an optional email address and posts them to the feedback
 * endpoint. A click on submit reads and trims both fields and refuses an empty message with a
 * toast. Otherwise it shows the progress dialog with id 0 and sends the request. FeedbackParser
 * turns the reply into a Boolean, and FeedbackSubscriber, which holds the activity weakly,
 * dismisses the dialog and then either thanks the user and finishes or shows a failure toast;
 * onStop also dismisses the dialog.
 */
package com.vivo.appstore.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.widget.dialog.VAlertDialogBuilder;
import com.vivo.appstore.R;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FlavorUtil;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.BaseJsonParser;

/**
 * 问题反馈模块
 */

public class FeedbackActivity extends BaseActivity {
    private Context context;
    private EditText contentEditText;
    private EditText emailEditText;

    /**
     * Kept in fields so the values read by the click handler are the ones submitFeedback later
     * sends.
     */
    private String feedbackMsg;
    private String email;

    @Override
    public int getThemeResId() {
        return R.style.FeedbackActivityStyle;
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyDefaultBarColors(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.feedback_activity);
        context = this;
        getTitleBar().setTitleRes(1, R.string.feedback);

        initViews();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only id 0 is supported: the progress dialog shown while the request runs; other ids
        // return null.
        if (id == 0) {
            VAlertDialogBuilder dialogBuilder = new VAlertDialogBuilder(this,
                    -9);
            dialogBuilder.setProgressMessage(
                    getString(R.string.waiting), true);
            return dialogBuilder.create();
        }
        return null;
    }

    private void initViews() {
        contentEditText = findViewById(R.id.feedback_et_content);
        emailEditText = findViewById(R.id.feedback_et_email);
        TextView feedbackSubmitBtn = findViewById(R.id.submit);
        ViewExtensionsKt.setDefaultClickScale(feedbackSubmitBtn);
        feedbackSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so a message of only spaces counts as empty and is
                // rejected below.
                if (contentEditText.getEditableText() != null) {
                    feedbackMsg = contentEditText.getEditableText().toString().trim();
                }
                if (emailEditText.getEditableText() != null) {
                    email = emailEditText.getEditableText().toString().trim();
                }

                if (TextUtils.isEmpty(feedbackMsg)) {
                    ToastUtils.showToast(context, getString(R.string.feedback_content_null),
                            Toast.LENGTH_SHORT);
                    return;
                }
                showLoadingDialog();
                submitFeedback();
            }
        });
    }

    private void showLoadingDialog() {
        showDialog(0);
    }

    private void submitFeedback() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("msg", feedbackMsg);
        // Email is optional and left out of the parameters when blank; FlavorUtil then adds its
        // own entries to the same map.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        FlavorUtil.putImeiToMap(params);
        FeedbackParser parser = new FeedbackParser();
        // The Boolean builder type matches FeedbackParser's result, which arrives in
        // FeedbackSubscriber as ResponseData<Boolean>.
        NetRequestOptions requestOptions = new NetRequestOptions.Builder<Boolean>(
                ApiUrls.FEEDBACK_URL)
                .setDataParserListener(parser)
                .setParams(params)
                .setRequestMethod(1)
                .build();
        FeedbackSubscriber feedbackSubscriber = new FeedbackSubscriber(this);
        ModelDataLoader.fetchRequest(requestOptions).subscribe(feedbackSubscriber);
    }

    static class FeedbackSubscriber extends CommonAndroidSubscriber<ResponseData<Boolean>> {
        /**
         * Weak reference, so a reply that arrives after the activity is gone is ignored rather
         * than touching it.
         */
        private WeakReference<FeedbackActivity> mWeakReference;

        public FeedbackSubscriber(FeedbackActivity feedbackActivity) {
            mWeakReference = new WeakReference<>(feedbackActivity);
        }

        @Override
        protected void error(Throwable e) {
            FeedbackActivity feedbackActivity = mWeakReference.get();
            if (feedbackActivity == null) {
                return;
            }
            // On error the activity stays open with the typed text, so the user can submit again.
            feedbackActivity.dismissLoadingDialog();
            ToastUtils.showToast(feedbackActivity,
                    feedbackActivity.getString(R.string.feedback_failed),
                    Toast.LENGTH_SHORT);
        }

        @Override
        protected void next(ResponseData<Boolean> data) {
            FeedbackActivity feedbackActivity = mWeakReference.get();
            if (feedbackActivity == null) {
                return;
            }
            feedbackActivity.dismissLoadingDialog();
            // Success needs a non-null TRUE entity; a null response, a null entity or FALSE all
            // show the failure toast and keep the form open.
            if (data != null && data.getEntity() != null && data.getEntity().booleanValue()) {
                ToastUtils.showToast(feedbackActivity,
                        feedbackActivity.getString(R.string.thanks_for_feedback_text),
                        Toast.LENGTH_SHORT);
                feedbackActivity.finish();
            } else {
                ToastUtils.showToast(feedbackActivity,
                        feedbackActivity.getString(R.string.feedback_failed),
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected void complete() {

        }
    }

    public static class FeedbackParser extends BaseJsonParser<Boolean> {
        @Override
        public Boolean parseError(String json) {
            AppLog.logInfoObjects("AppStore.FeedbackActivity", "data--->", json);
            // The reply is reduced to what isResultOk returns for the raw JSON, which is also
            // logged.
            return isResultOk(json);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from staying attached when the activity stops
        // mid-request.
        dismissLoadingDialog();
    }

    void dismissLoadingDialog() {
        // dismissDialog throws IllegalArgumentException when no dialog with id 0 was ever shown,
        // for example when the activity stops without a submit; the exception is logged and
        // ignored.
        try {
            dismissDialog(0);
        } catch (IllegalArgumentException e) {
            AppLog.logThrowable("AppStore.FeedbackActivity",e);
        }
    }

}
