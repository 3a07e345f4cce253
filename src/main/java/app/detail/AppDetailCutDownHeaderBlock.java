/*
 * Renders a compact app-detail header that picks one of two info layouts by package status and
 * fades its views as the icon animates. Once a size is reported, it rewrites the size line as a
 * grey struck-through total followed by the remaining size. The view fields are filled only by
 * initViews and read by the other methods, so initViews has to run first, or they throw on null
 * views.
 */
package app.detail;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.dialog.PopupAppIconDialogCallback;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonInfoUtil;

public class AppDetailCutDownHeaderBlock extends AppDetailHeadBlock implements AppDetailBlock {
    private TextView rateText;
    private TextView infoText;
    private LinearLayout bottomLayout;
    private TextView versionText;
    private TextView sizeText;

    public AppDetailCutDownHeaderBlock(AppDetailJumpData jumpData, PopupAppIconDialogCallback callback) {
        super(jumpData, callback);
    }

    @Override
    protected void onSizeLoaded(long currentSize, long totalSize, BaseAppInfo baseAppInfo) {
        AppLog.logInfo("AppDetailCutDownHeaderBlock", "updatePatchUi start" + currentSize);
        // The size views come from rootView, so bail out before touching sizeText when no layout
        // exists yet.
        if (rootView == null) {
            AppLog.logDebugWithTag("AppDetailCutDownHeaderBlock", "updatePatchUi is refused, because block is unversiable");
            return;
        }

        // Strike through the full size and show the patch size after it
        if (totalSize != 0) {
            // The shown size is the difference of the two arguments: with totalSize 50 MB and
            // currentSize 30 MB, the text reads the total, two spaces, then 20 MB.
            String totalSizeText = CommonInfoUtil.getSizeText(context, baseAppInfo, totalSize);
            String patchSizeText = "  " + CommonInfoUtil.formatFileSize(context, totalSize - currentSize);
            String content = totalSizeText + patchSizeText;

            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999));
            StrikethroughSpan strikeSpan = new StrikethroughSpan();
            // Both spans cover only the total text, so only that part is grey and struck through.
            spannableString.setSpan(colorSpan1, 0, totalSizeText.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(strikeSpan, 0, totalSizeText.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333335));
            // The second colour starts exactly where the first spans end and covers the leading
            // spaces and the remaining size; inclusive bounds let text typed at either edge keep
            // the colour.
            spannableString.setSpan(colorSpan2, totalSizeText.length(), content.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            sizeText.setText(spannableString);
        }
    }

    @Override
    protected void applyIconAnimation(float fraction) {
        // At fraction 0 every view is fully opaque; at fraction 1 the info row and version sit at
        // 0.3, the size at 0.5, and the download button fully transparent.
        bottomLayout.setAlpha(1.0f - 0.7f * fraction);
        versionText.setAlpha(1.0f - 0.7f * fraction);
        sizeText.setAlpha(1.0f - 0.5f * fraction);
        downloadButton.setAlpha(1.0f - fraction);
    }

    @Override
    protected void applyHeadLayout(int heightOffset, int titleBottom, float titleTop) {
        // Any offset above 1 pins the title to one line at titleHeight; otherwise it may wrap to
        // two lines.
        if (heightOffset > 1) {
            titleText.setSingleLine();
            titleText.setHeight(titleHeight);
        } else {
            titleText.setSingleLine(false);
            titleText.setMaxLines(2);
        }

    }

    @Override
    protected void bindAppInfo(BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null) {
            return;
        }

        // Status 3 shows the installed version and total size on their own lines; any other status
        // shows the info row with size and a one-decimal rating instead.
        if (baseAppInfo.getPackageStatus() == 3) {
            bottomLayout.setVisibility(View.GONE);
            sizeText.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.VISIBLE);
            versionText.setText(context.getString(R.string.installed_version, CommonInfoUtil.wrapBidi(baseAppInfo.getAppVersionName())));
            sizeText.setText(CommonInfoUtil.getTotalSizeText(context, baseAppInfo));
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            infoText.setText(CommonInfoUtil.getTotalSizeText(context, baseAppInfo));
            rateText.setText(CommonInfoUtil.formatOneDecimal(baseAppInfo.getAppRate()));
        }
    }

    @Override
    protected void initViews() {
        // The download button starts hidden.
        downloadButton.setVisibility(View.GONE);
        rateText = rootView.findViewById(R.id.rate_tv);
        infoText = rootView.findViewById(R.id.info_tv);
        versionText = rootView.findViewById(R.id.app_detail_version_tv);
        sizeText = rootView.findViewById(R.id.tv_size);
        bottomLayout = rootView.findViewById(R.id.appstore_detail_header_info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
