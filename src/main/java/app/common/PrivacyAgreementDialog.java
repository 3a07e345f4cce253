/*
 * Modal privacy-agreement dialog that shows the agreement text, optional switches and either a
 * disagree text or a close icon. The constructor inflates the layout and finds all views. Callers
 * then set the agree and disagree listeners and call bindActivity, which wires those listeners and
 * the agreement links, so a listener set after bindActivity is never attached. After the user
 * acts, callers read the switch states through getRecommendStatus and getCustomStatus and may call
 * reportSwitchStatus. Touching outside does not dismiss it, and Back is routed to the active
 * disagree control.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.manager.AgreementManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.AutoUpdateSwitchHelper;
import com.vivo.appstore.utils.ClickableTextSpans;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.PackagePreferredUtils;
import com.vivo.appstore.utils.PersonalRecommendUtils;
import com.vivo.appstore.view.BaseDialog;
import com.vivo.appstore.view.SwitchLayout;
import com.vivo.appstore.view.UrlClickSpan;
import com.vivo.appstore.utils.ViewExtensionsKt;

import app.brand.AppNameHelper;
import app.ui.LinkSpanHelper;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAgreementDialog extends BaseDialog {

    private View.OnClickListener agreeListener;
    private View.OnClickListener disagreeListener;
    private TextView tvTitle;
    private TextView agreeButton;
    private TextView disagreeText;
    private ImageView closeImage;
    private SwitchLayout switchCustom;
    private SwitchLayout switchRecommend;
    private SwitchLayout switchLaw;
    /**
     * Fixed at construction; true selects the disagree text and false the close icon, in both
     * bindActivity and onBackPressed.
     */
    private boolean showDisagreeButton;

    public PrivacyAgreementDialog(Context context, boolean showDisagreeButton) {
        this(context, DialogUtil.getDialogStyle(context), showDisagreeButton);
    }

    public PrivacyAgreementDialog(Context context, int themeResId, boolean showDisagreeButton) {
        super(context, themeResId);
        this.showDisagreeButton = showDisagreeButton;
        // Runs here so every view field is assigned before bindActivity or the status getters use
        // it.
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The law switch is shown only when the brand is overridden, the same condition
        // reportSwitchStatus checks before reading it. The custom switch is hidden whenever
        // PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore() returns true.
        setContentView(R.layout.dialog_privacy_agreement_layout);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_title);
        ViewExtensionsKt.setTextFontScale(tvTitle, getContext());
        agreeButton = findViewById(R.id.btn_agree);
        ViewExtensionsKt.setDefaultClickScale(agreeButton);
        disagreeText = findViewById(R.id.tv_disagree);
        closeImage = findViewById(R.id.image_close_dialog);
        switchLaw = findViewById(R.id.switch_personal_law);
        if (AppNameHelper.isBrandOverridden()) {
            switchLaw.setSwitchDescriptionText(AppNameHelper.replaceBrandName(getContext().getString(R.string.switch_personal_law)));
            switchLaw.setVisibility(View.VISIBLE);
        }
        switchRecommend = findViewById(R.id.switch_personal_recommend);
        switchCustom = findViewById(R.id.switch_personal_custom);
        switchCustom.setSwitchDescriptionText(getContext().getResources().getString(R.string.switch_personal_custom, AppNameHelper.getBrandName()));
        switchCustom.setVisibility(PackagePreferredUtils.isAllThreeDeepLinkPreferredAreVAppStore() ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置activity, 用于点击协议页面跳转
     */
    public PrivacyAgreementDialog bindActivity(Activity activity) {
        agreeButton.setText(R.string.agreed_and_continue);
        ClickableTextSpans clickLinkHelper = new ClickableTextSpans(activity);
        List<UrlClickSpan.UrlSpanListener> list = new ArrayList<>();
        list.add(clickLinkHelper.createPlainSpan());
        list.add(clickLinkHelper.getLink());
        list.add(clickLinkHelper.createLinkSpan(true, false));
        LinkSpanHelper.setAgreementText(getContext(), tvTitle, list, 1);
        // While the personal-recommend switch is still unset, the recommend switch stays visible
        // and the recall manager records that it was shown; otherwise the switch is hidden.
        if (PersonalRecommendUtils.isSwitchUnset()) {
            PrivacyUtils.getPersonalRecallManager().markCheckBoxShown();
        } else {
            switchRecommend.setVisibility(View.GONE);
        }
        // Listeners are attached only if already set; a null listener leaves the button without a
        // click handler.
        if (agreeListener != null) {
            agreeButton.setOnClickListener(this.agreeListener);
        }
        if (disagreeListener != null) {
            // At most one disagree control becomes visible: the text, tagged "disagree", when
            // showDisagreeButton is true, otherwise the close icon. Neither is shown when no
            // disagree listener was set.
            if (showDisagreeButton) {
                disagreeText.setVisibility(View.VISIBLE);
                disagreeText.setText(AgreementManager.getInstance().getExitText(activity));
                disagreeText.setTag("disagree");
                disagreeText.setOnClickListener(this.disagreeListener);
            } else {
                closeImage.setVisibility(View.VISIBLE);
                closeImage.setOnClickListener(this.disagreeListener);
            }
        }
        return this;
    }

    public int getRecommendStatus() {
        // Returns -1 when the switch view was not found, otherwise whatever
        // SwitchLayout.getCheckStatus returns.
        return switchRecommend != null ? switchRecommend.getCheckStatus() : -1;
    }

    public int getCustomStatus() {
        return switchCustom != null ? switchCustom.getCheckStatus() : -1;
    }

    /**
     * 不同意隐私协议的点击事件
     */
    public PrivacyAgreementDialog setDisagreeListener(View.OnClickListener listener) {
        this.disagreeListener = listener;
        return this;
    }

    /**
     * 同意隐私协议的点击事件
     */
    public PrivacyAgreementDialog setAgreeListener(View.OnClickListener listener) {
        this.agreeListener = listener;
        return this;
    }

    /**
     * 根据开关的勾选状态更新自动更新设置
     */
    public void reportSwitchStatus() {
        // Acts only when the brand is overridden and the law switch is visible. A status of 1
        // turns the auto-update switch on, any other value except -1 turns it off, and -1 leaves
        // it unchanged; for example, status 0 calls updateAutoUpdateSwitch(true, false).
        if (AppNameHelper.isBrandOverridden()) {
            int switchStatus = -1;
            if (switchLaw != null && switchLaw.getVisibility() == View.VISIBLE) {
                switchStatus = switchLaw.getCheckStatus();
            }
            if (-1 != switchStatus) {
                AutoUpdateSwitchHelper.INSTANCE.updateAutoUpdateSwitch(true, switchStatus == 1);
            }
        }
    }

    public void onBackPressed() {
        AppLog.logDebugWithTag("PrivacyAgreementDialog", "onBackPressed");
        // Back reuses whichever control bindActivity made active, so the disagree listener also
        // handles Back.
        if (showDisagreeButton) {
            if (disagreeText != null) {
                // Back键将tag置空，与点击"不同意"区分
                disagreeText.setTag(null);
                disagreeText.performClick();
            }
        } else {
            if (closeImage != null) {
                closeImage.performClick();
            }
        }
    }
}
