/*
 * Drives the header of an install-recommendation screen: a scan-status area with a rotating status
 * icon, title, detail and expandable subtitle text, an app icon composited with a save-mode badge,
 * an install button wired to a presenter, and a space-cleanup card. initViews looks up every view
 * and builds the rotate animator, so it must run before any public setter. Callers then move
 * between resetStyle, startPulse (scanning), and showSafeStyle or showWarnStyle. onDestroy cancels
 * the animator and drops it, after which startPulse and stopAnimation do nothing. showCard and
 * refreshCard both go through animateCard.
 */
package com.vivo.appstore.viewbinder;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.install.guide.InstallRecommendPresenter;
import app.model2.VirusScanResult;

import com.torviria.widget.components.divider.VDivider;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.GPUserManager;
import com.vivo.appstore.view.InstallRecommendHeaderButton;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.view.EvmeLixUpCardView;

public class AppInstallRecommendHeaderBinder extends ItemViewBinder {

    private EvmeLixUpCardView cleanUpCard;
    private View rootView;
    private ImageView iconView;
    private SaveModeIconView saveModeIcon;
    private TextView titleText;
    private TextView detailText;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView subtitleText;
    private ImageView badgeIcon;
    private LinearLayout expandLayout;
    private ImageView expandIcon;
    /**
     * False while the subtitle is limited to one line; the expand click flips it.
     */
    private boolean expanded;
    /**
     * Created once in initViews and set to null in onDestroy; each use checks for null.
     */
    private ObjectAnimator rotateAnimator;
    private InstallRecommendHeaderButton installButton;

    public AppInstallRecommendHeaderBinder(ViewGroup parent, int resId) {
        super(parent, resId);
    }


    /**
     * 检查清理卡片
     */
    public void animateCard(Runnable callback){
        // The card's checkAndScan decides visibility through the show flag. A non-null callback is
        // posted to the card's message queue, so it runs after this visibility change rather than
        // inside it.
        cleanUpCard.checkAndScan(show -> {
            cleanUpCard.setVisibility(show ? View.VISIBLE : View.GONE);
            if(callback != null){
                cleanUpCard.post(callback);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        rootView = findViewById(R.id.rootView);
        iconView = (ImageView) findViewById(R.id.iconView);
        saveModeIcon = (SaveModeIconView) findViewById(R.id.save_mode_icon);
        titleText = (TextView) findViewById(R.id.titleText);
        detailText = (TextView) findViewById(R.id.detalText);
        statusText = (TextView) findViewById(R.id.statusText);
        statusIcon = (ImageView) findViewById(R.id.statusIcon);
        expandLayout = (LinearLayout) findViewById(R.id.header_expand_layout);
        subtitleText = (TextView) findViewById(R.id.subTitleText);
        badgeIcon = (ImageView) findViewById(R.id.badge_icon);
        expandIcon = (ImageView) findViewById(R.id.header_expand_icon);
        installButton = (InstallRecommendHeaderButton) findViewById(R.id.installBtn);
        cleanUpCard = (EvmeLixUpCardView) findViewById(R.id.space_cleanup_card);
        // 初始化清理卡片
        cleanUpCard.setFromInstallRecommend(true);
        VDivider divider = (VDivider) findViewById(R.id.divider);
        // The divider is hidden whenever isSaveModeOn returns true at init time; it is not updated
        // later.
        divider.setVisibility(isSaveModeOn()? View.GONE : View.VISIBLE);
        rotateAnimator = AnimatorUtils.createRotateAnimator(statusIcon);

        // The subtitle starts at one line with an end ellipsis. Clicking toggles between that
        // limit and Integer.MAX_VALUE lines and swaps the icon. Clicks are ignored while the
        // expand icon is GONE; showSpaceCleanup makes it visible.
        final int maxLines = 1;
        subtitleText.setMaxLines(maxLines);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandIcon.getVisibility() == View.GONE) {
                    return;
                }
                if (expanded) {
                    subtitleText.setMaxLines(maxLines);
                    expandIcon.setImageDrawable(context.getDrawable(R.drawable.icon_list_expand));
                } else {
                    subtitleText.setMaxLines(Integer.MAX_VALUE);
                    expandIcon.setImageDrawable(context.getDrawable(R.drawable.icon_list_close));
                }
                expanded = !expanded;
            }
        });
    }

    public boolean isSaveModeOn(){
        return GPUserManager.INSTANCE.isOnlyGP();
    }

    public void showCard(Runnable callback){
        animateCard(callback);
    }


    /**
     * The drawable is converted to a bitmap and composited with a badge and a mask drawable. The
     * result goes to saveModeIcon, not iconView.
     */
    public void setIconBitmap(Drawable drawable) {
        Bitmap appIcon = BitmapUtils.drawableToBitmap(drawable);
        Bitmap saveModeBitmap = com.vivo.appstore.utils.ImageUtil.compositeWithDrawables(context, appIcon,
                R.drawable.install_guide_save_mode_icon_badge, R.drawable.install_guide_save_mode_icon_mask);
        saveModeIcon.setImageBitmap(saveModeBitmap);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setPresenter(InstallRecommendPresenter presenter) {
        installButton.setInstallRecommendPresenter(presenter);
    }

    public void setSubtitle(String subtitle){
        subtitleText.setText(subtitle);
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeIcon.setImageDrawable(drawable);
    }


    public void showSafeStyle() {
        rootView.setBackground(ColorUtils2.getDrawableById(R.drawable.install_recommend_header_bg_guard));
        iconView.setImageResource(R.drawable.install_recommend_shield_true);
        statusText.setText(R.string.install_recommend_virus_checked);
        statusText.setTextColor(ColorUtils2.getColorById(R.color.viruscan_safe));
        statusIcon.setImageDrawable(ColorUtils2.getDrawableById(R.drawable.install_recommend_scan_true));
    }

    public void showWarnStyle() {
        rootView.setBackground(ColorUtils2.getDrawableById(R.drawable.install_recommend_header_bg_warn));
        iconView.setImageResource(R.drawable.install_recommend_shield_warn);
        statusText.setText(R.string.install_recommend_no_virus);
        statusText.setTextColor(ColorUtils2.getColorById(R.color.viruscan_danger));
        statusIcon.setImageDrawable(ColorUtils2.getDrawableById(R.drawable.install_recommend_scan_warn));
    }

    public void showCardButton() {
        installButton.setVisibility(View.VISIBLE);
        installButton.showFinishView();
    }

    public void setDetailText(String msg) {
        // Posted so that titleText has a layout. A title that wraps past one line is clamped to
        // one before the detail appears; if there is no layout yet, no clamp is applied.
        titleText.post(()->{
            if(titleText.getLayout()!= null && titleText.getLayout().getLineCount() > 1){
                titleText.setMaxLines(1);
            }
            detailText.setVisibility(View.VISIBLE);
            detailText.setText(msg);
        });
    }

    public void startPulse() {
        // Guarded by isRunning, so repeated calls neither restart the rotation nor reset the
        // scanning text.
        if(rotateAnimator != null && !rotateAnimator.isRunning()){
            statusText.setText(R.string.install_recommend_virus_scaning);
            statusIcon.setImageResource(R.drawable.install_recommend_scan_looping);
            rotateAnimator.start();
        }
    }

    public void showSpaceCleanup(String title) {
        expandIcon.setVisibility(View.VISIBLE);
        expandIcon.setImageDrawable(ColorUtils2.getDrawableById(R.drawable.icon_list_expand));
        setSubtitle(title);
    }


    public void hideExpandView() {
        expandLayout.setVisibility(View.GONE);
    }

    public void stopAnimation() {
        if(rotateAnimator != null){
            // The rotation is reset to 0 so that a canceled spin does not leave the icon at a
            // partial angle.
            statusIcon.setRotation(0);
            rotateAnimator.cancel();
        }
    }

    /**
     * Hides the status icon and the expand layout. The safe and warn styles change the status
     * icon's drawable but not its visibility.
     */
    public void resetStyle() {
        rootView.setBackgroundColor(ColorUtils2.getThemeAttrValue(context, R.attr.installRecommendHeaderBg));
        statusText.setText(R.string.install_recommend_virus_checking);
        statusText.setTextColor(ColorUtils2.getThemeAttrValue(context, R.attr.installRecommendStatusColor));
        statusIcon.setVisibility(View.GONE);
        expandLayout.setVisibility(View.GONE);
    }

    public void showRecommendCard(VirusScanResult scanResult, boolean needUpdate){
        installButton.setVisibility(View.VISIBLE);
        installButton.handleRepositoryView(scanResult,needUpdate);
    }

    public void onDestroy() {
        // The animator is stopped before being dropped, so no running animation outlives the
        // header.
        stopAnimation();
        rotateAnimator = null;
    }

    public void refreshCard() {
        animateCard(null);
    }
}
