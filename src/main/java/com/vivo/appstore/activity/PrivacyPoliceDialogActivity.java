/*
 * Shows the privacy policy web page as a centred dialog with a capped size, built on
 * BasePrivacyPoliceActivity. start launches it for a result with request code 1001. After a
 * successful load, the bottom buttons appear: agree answers RESULT_OK and exit answers 10.
 * LaunchActivity.onActivityResult maps those two codes to the current page's confirm and disagree
 * handlers. The dialog is sized on creation and again on every configuration change.
 */
package com.vivo.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MultiWindowUtil;
import com.vivo.appstore.utils.ResourceUtil;

public class PrivacyPoliceDialogActivity extends BasePrivacyPoliceActivity {

    private View dialogView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy_police_dailog;
    }

    @Override
    protected void onInitHook() {
        // progressBar is inherited and may be absent. When present, its parent must be a
        // RelativeLayout, or the cast throws.
        if (progressBar == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.leftMargin = ResourceUtil.getDimenPixelOffsetWithContext(this,
                R.dimen.privacy_police_dialog_activity_margin_horizontal);
        layoutParams.rightMargin = ResourceUtil.getDimenPixelOffsetWithContext(this,
                R.dimen.privacy_police_dialog_activity_margin_horizontal);
        progressBar.setLayoutParams(layoutParams);
    }

    @Override
    protected void initPrivacyData() {
        dialogView = findViewById(R.id.container_privacy_police_dailog);
        updateDialogSize();
    }

    @Override
    public void onPageLoaded(boolean onLoadSuccess) {
        AppLog.logDebugObjects("PrivacyPoliceDialogActivity", "onLoadSuccess", onLoadSuccess);
        // After a failed load, the button group is not made visible here and no click handlers are
        // set.
        if (!onLoadSuccess) {
            return;
        }
        View bottomButtonGroup = findViewById(R.id.title_button_group);
        // Below Android 10, the bottom group gets an explicit dark bottom drawable; newer versions
        // keep the layout's background.
        if (!GeneralUtils.isAndroid10OrLater()) {
            Drawable dialogBottomDrawable = ResourceUtil.getDrawableById(
                    R.drawable.activity_privacy_police_dialog_bottom_dark);
            bottomButtonGroup.setBackground(dialogBottomDrawable);
        }
        bottomButtonGroup.setVisibility(View.VISIBLE);
        if (AgreementManager.getInstance().isDisagreeSwitchOn()) {
            updateBottomMargin();
            TextView exitAppTV = findViewById(R.id.title_tv_left_exit);
            exitAppTV.setVisibility(View.VISIBLE);
            exitAppTV.setText(AgreementManager.getInstance().getExitText(this));
            exitAppTV.setOnClickListener(view -> {
                // LaunchActivity treats result code 10 as disagree.
                setResult(10, new Intent());
                finish();
            });
        }

        bottomButtonGroup.setFocusable(true);
        View agreeAndContinue = bottomButtonGroup.findViewById(R.id.title_tv_right_agree);
        ViewExtensionsKt.setDefaultClickScale(agreeAndContinue);

        if (getIntent() != null) {
            // Callers can silence the agree click sound with this extra. Without it, the default
            // sound stays.
            boolean agreeSoundEffectsDisable = getIntent().getBooleanExtra("agree_sound_effects_disable", false);
            if (agreeSoundEffectsDisable) {
                agreeAndContinue.setSoundEffectsEnabled(false);
            }
        }

        agreeAndContinue.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
    }

    /**
     * In multi-window mode the dialog fills its window. Otherwise the width is the screen width
     * minus a margin, capped at the max width. Example: a 1080 px screen with a 96 px margin and a
     * 960 px cap gives min(984, 960) = 960. The height is the fixed dialog-height dimension.
     */
    private void updateDialogSize() {
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        if (MultiWindowUtil.isMultiWindowMode(this)) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = DeviceUtils2.getScreenWidth(this);
            int screenMargin = ResourceUtil.getDimenPixelOffsetWithContext(this, 2131165699);
            int maxDialogWidth =
                    ResourceUtil.getDimenPixelOffsetWithContext(this, R.dimen.privacy_police_dialog_activity_max_width);
            int dialogHeight =
                    ResourceUtil.getDimenPixelOffsetWithContext(this, R.dimen.privacy_police_dialog_height);
            params.width = Math.min(screenWidth - screenMargin, maxDialogWidth);
            params.height = dialogHeight;
        }
        dialogView.setLayoutParams(params);
    }

    /**
     * 修改底部任务栏距离底部的边距
     */
    private void updateBottomMargin() {
        // Runs only when the disagree switch shows the exit button. The container's parent must be
        // a RelativeLayout for the cast to succeed.
        LinearLayout linearLayout = findViewById(2131298150);
        RelativeLayout.LayoutParams params
                = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        params.bottomMargin =
                ResourceUtil.getDimenPixelOffsetWithContext(this, R.dimen.privacy_police_dialog_bottom_margin);
        linearLayout.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogSize();
    }

    public static void start(Context context, String PrivacyUrl, boolean showButtons) {
        Intent privacyIntent = buildStartIntent(context, PrivacyUrl, showButtons, PrivacyPoliceDialogActivity.class);
        if (privacyIntent != null) {
            // A context that is not an Activity starts nothing, because the 1001 result has to
            // come back to an activity.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(privacyIntent, 1001);
            }
        }
    }
}
