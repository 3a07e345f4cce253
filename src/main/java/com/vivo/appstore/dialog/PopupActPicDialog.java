/*
 * Shows a popup image dialog that opens a deep link when the image is tapped and tracks itself as
 * a page visit. Callers configure it through the chaining setters and loadImage before showing it.
 * The show listener resets the exit state, records the popup id and reports an SSP impression; the
 * dismiss listener cancels any pending image load, reports an exit event unless a jump happened,
 * and closes the page visit. exitType and jumped are state shared between the click, back-key and
 * dismiss paths.
 */
package com.vivo.appstore.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.common.PrivacyDialogManager;
import app.image.ImageLoader;
import app.jump.GameListIxviRa;
import app.pagevisit.PageCodeResolver;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitListener;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import app.report.SspReportUtils;

import ixvira.IxviRaManager;

import com.vivo.appstore.R;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.PopupPreloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.BaseDialog;

public class PopupActPicDialog extends BaseDialog implements View.OnClickListener, PageVisit {
    private PopupActInfo popupActInfo;
    private ImageView imageView;
    private Context context;
    private int imageWidth;
    /**
     * Token of the latest image request, taken from the current time; 0 means none was issued, and
     * a positive value is cancelled before a new load and on dismiss.
     */
    private long loadToken = 0;
    private String source = "";
    private PageVisitListener listener;
    private String url;
    private PageVisitRecord pageVisitRecord;
    /**
     * 0 for a plain close, 1 after a successful jump, 2 after the back key; the dismiss listener
     * reads it.
     */
    private int exitType = 0;
    /**
     * Set after a successful jump so the dismiss listener skips the exit report.
     */
    private boolean jumped;

    public PopupActPicDialog(@NonNull Context context) {
        super(context, R.style.Transparent_Dialog);
        this.context = context;
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.popup_image_width);
        initViews();
    }

    private void openPopupLink() {
        if (!TextUtils.isEmpty(url) && popupActInfo != null) {
            // The popup id and "6" are appended through GameListIxviRa, and the result is written
            // back to url.
            url = GameListIxviRa.INSTANCE.appendParams(url, String.valueOf(popupActInfo.getPopupId()), "6");
            Uri uri = Uri.parse(url);
            // For non-standard SSP popups with app track URLs, atypicalSource=7 is added unless
            // the link already carries that parameter.
            if (!GeneralUtils.isEmptyMap(popupActInfo.getNonStandardSSPInfo().getAppTrackUrls()) &&
                    TextUtils.isEmpty(uri.getQueryParameter("atypicalSource"))) {
                uri = uri.buildUpon().appendQueryParameter("atypicalSource", "7").build();// 非标需要增加来源字段
            }
            boolean success = IxviRaManager.startDeepLink(context, uri);
            if (success) {
                SspReportUtils.reportClickTracks(context, popupActInfo.getNonStandardSSPInfo(), source,
                        "7", uri.getQueryParameter("package_name"), "0");
                // Both are set before dismissing so the dismiss listener sees the jump: it skips
                // the exit report and passes exit type 1.
                exitType = 1;
                jumped = true;
                DialogUtil.dismissDialog(this);
                DataAnalyticsReporter.reportEventArrayJump("074|002|01|010", true,
                        new String[]{"popup_id", "content_type"},
                        new String[]{String.valueOf(popupActInfo.getPopupId()), popupActInfo.getLink()});
            }
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_popup_act_pic_layout);
        imageView = (ImageView) findViewById(R.id.iv_popup);
        ImageView close = (ImageView) findViewById(R.id.iv_close);
        imageView.setOnClickListener(this);
        close.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Reset on every show so a reused dialog does not carry over the previous exit.
                jumped = false;
                exitType = 0;
                if (popupActInfo != null) {
                    AppLog.logDebugObjects("PopupActPicDialog", "PopupActPicDialog is showing:", popupActInfo.getPopupId());
                    getPageVisitRecord().putExtraParam("popup_id", String.valueOf(popupActInfo.getPopupId()));
                    PopupPreloadManager.getInstance().updatePopupId(popupActInfo);
                    SspReportUtils.reportSingleWithPage(context, popupActInfo.getNonStandardSSPInfo(), source,
                            "7",
                            DeepLinkUtils.getQueryParam(popupActInfo.getPopupUrl(), "package_name"));
                }
                PageVisitManager.getInstance().onPageLoaded(PopupActPicDialog.this);
                if (listener != null) {
                    listener.onPageEnter(PopupActPicDialog.this);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadToken > 0) {
                    ImageLoader.getInstance().cancelRequest(getContext(), loadToken);
                }
                if (popupActInfo != null && !jumped) {
                    // exit_type is "1" when the back key closed the dialog and "2" for any other
                    // exit without a jump.
                    DataAnalyticsMap map = DataAnalyticsMap.newInstance().putKeyValue("exit_type", exitType == 2 ? "1" : "2");
                    DataAnalyticsReporter.reportTraceEventDual("074|003|01|010", true, false,
                            map,
                            map, false);
                }
                PageVisitManager.getInstance().exitPage(PopupActPicDialog.this, exitType);
                if (listener != null) {
                    listener.onPageExit(PopupActPicDialog.this, exitType);
                }
            }
        });
    }

    @Override
    public void updateWindowLayout() {
        // Applies immersive window settings using the activity that hosts this dialog.
        Activity activity = DialogUtil.findActivity(this);
        Window window = getWindow();
        ScreenUtils.applyImmersiveWindow(activity, window, false);
    }

    @Override
    public String getPageVisitEventId() {
        return PageCodeResolver.getPageCode(this);
    }

    @Override
    public String getPageVisitId() {
        // The page id is the first segment of the page code resolved for this dialog.
        return DataReportHelper.getFirstSegment(getPageVisitEventId());
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        // Created on first use and kept for the dialog's lifetime, so the popup id added on show
        // stays with it.
        if (pageVisitRecord == null) {
            pageVisitRecord = new PageVisitRecord();
        }
        return pageVisitRecord;
    }

    @Override
    public void onBackPressed() {
        // Set before super so the dismiss that follows the back press reports exit type 2.
        exitType = 2;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                DialogUtil.dismissDialog(this);
                break;
            case R.id.iv_popup:
                if (!TextUtils.isEmpty(url) && popupActInfo != null) {
                    // A game-list link first asks for privacy agreement anchored to the image;
                    // when that prompt is shown the jump is skipped for this tap.
                    if (GameListIxviRa.INSTANCE.isGameListUrl(url)
                            && PrivacyDialogManager.INSTANCE.showAgreementAnchored(v)){
                        break;
                    }
                    openPopupLink();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored for an empty url; otherwise any earlier request is cancelled and a new time-based
     * token tags the load, sized to the popup image width.
     */
    public PopupActPicDialog loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (loadToken > 0) {
                ImageLoader.getInstance().cancelRequest(getContext(), loadToken);
            }
            loadToken = System.currentTimeMillis();
            ImageOptions options = new ImageOptions.Builder2().setImageWidth(imageWidth).setLoadToken(loadToken).build();
            options.setUrl(url);
            ImageLoader.getInstance().displayImage(getContext(), 6, imageView, options);
        }
        return this;
    }

    public PopupActPicDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public PopupActPicDialog setListener(PageVisitListener listener) {
        this.listener = listener;
        return this;
    }

    public PopupActPicDialog setSource(@NonNull String source) {
        this.source = source;
        return this;
    }

    public PopupActPicDialog setPopupActInfo(PopupActInfo popupActInfo) {
        this.popupActInfo = popupActInfo;
        return this;
    }
}
