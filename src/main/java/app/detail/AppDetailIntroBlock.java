package app.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import com.vivo.appstore.utils.ExposeEyeVisibleHelper;

import java.util.List;

/**
 * The intro section of the detail page: the description (a tap opens the full description sheet),
 * the screenshots and the tags. setData binds the app; bindExtInfo binds the extended info (the
 * screenshots) once it has arrived.
 */
public class AppDetailIntroBlock extends AppDetailBaseBlock implements AppDetailBlock2 {
    private final ExposeEyeVisibleHelper scrollHelper;
    private final AppDetailPage page;
    private View introLayout;
    private TextView descView;
    private LinearLayout screenshotContainer;
    private TextView tagsView;
    private BaseAppInfo appInfo;
    private AppDetailDescDialog descDialog;
    private boolean previewShowing;
    /** While a full-screen screenshot preview covers the page, exposure of the page is paused. */
    private final PreviewController previewController = this::setPreviewShowing;

    private void setPreviewShowing(boolean showing) {
        if (previewShowing == showing) {
            return;
        }
        previewShowing = showing;
        if (scrollHelper != null) {
            scrollHelper.setDialogShows(showing);
        }
    }

    public AppDetailIntroBlock(AppDetailJumpData jumpData, ExposeEyeVisibleHelper scrollHelper, AppDetailPage page) {
        super(jumpData);
        this.scrollHelper = scrollHelper;
        this.page = page;
    }

    @Override
    public void attachActivity(View view) {
        super.attachActivity(view);
        if (view == null) {
            return;
        }
        introLayout = view.findViewById(R.id.detail_intro_layout);
        descView = view.findViewById(R.id.detail_intro_desc);
        screenshotContainer = view.findViewById(R.id.detail_intro_screenshots);
        tagsView = view.findViewById(R.id.detail_intro_tags);
        if (descView != null) {
            descView.setOnClickListener(v -> showDescDialog(v.getContext()));
        }
    }

    @Override
    public void setData(Object obj) {
        if (!(obj instanceof BaseAppInfo)) {
            return;
        }
        appInfo = (BaseAppInfo) obj;
        if (introLayout != null) {
            introLayout.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            String desc = appInfo.getAppDescription();
            descView.setText(desc);
            descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
        bindTags(appInfo.getTagList());
        bindScreenshots(appInfo.getAppScreenShots());
    }

    /**
     * The extended info carries the description and the large screenshots; they replace what
     * setData showed.
     */
    public void bindExtInfo(BaseAppExtInfo extInfo) {
        if (extInfo == null) {
            return;
        }
        if (descView != null && !TextUtils.isEmpty(extInfo.getAppDescription())) {
            descView.setText(extInfo.getAppDescription());
            descView.setVisibility(View.VISIBLE);
        }
        bindScreenshots(extInfo.getAppBigScreenShots());
    }

    private void bindTags(List<AppTagInfo> tags) {
        if (tagsView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (tags != null) {
            for (AppTagInfo tag : tags) {
                if (tag != null && !TextUtils.isEmpty(tag.getTagName())) {
                    if (builder.length() > 0) {
                        builder.append("  ");
                    }
                    builder.append('#').append(tag.getTagName());
                }
            }
        }
        tagsView.setText(builder);
        tagsView.setVisibility(builder.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void bindScreenshots(List<String> urls) {
        if (screenshotContainer == null || urls == null || urls.isEmpty()) {
            return;
        }
        Context context = screenshotContainer.getContext();
        screenshotContainer.removeAllViews();
        int width = context.getResources().getDimensionPixelSize(R.dimen.detail_intro_screenshot_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.detail_intro_screenshot_height);
        for (String url : urls) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.detail_stage_margin) / 2);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.detail_intro_screenshot_bg);
            screenshotContainer.addView(imageView);
            ImageLoader.getInstance().loadWithDefaultOptions(context, imageView, url);
        }
        screenshotContainer.setVisibility(View.VISIBLE);
    }

    private void showDescDialog(Context context) {
        if (appInfo == null || context == null) {
            return;
        }
        if (descDialog == null) {
            descDialog = new AppDetailDescDialog(context, scrollHelper);
        }
        descDialog.bind(appInfo, false);
        descDialog.show();
    }

    @Override
    public AppDetailJumpData getJumpData() {
        return jumpData;
    }

    @Override
    public AppDetailJumpData getDetailData() {
        return jumpData;
    }

    @Override
    public PreviewController getPreviewController() {
        return previewController;
    }

    @Override
    public void onDestroy() {
        descDialog = null;
        appInfo = null;
    }
}
