package app.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.block.MediaListView;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.AppTagEntity.AppTagInfo;
import com.vivo.appstore.utils.ExposeEyeVisibleHelper;

import java.util.List;

/**
 * The intro section of the detail page: the description (a tap opens the full description sheet),
 * the media strip (MediaListView: the video and the screenshots, a tap opens the full-screen
 * preview over the page) and the tags. setData binds the app; bindExtInfo binds the extended info
 * (the large screenshots) once it has arrived.
 */
public class AppDetailIntroBlock extends AppDetailBaseBlock implements AppDetailBlock2 {
    private final ExposeEyeVisibleHelper scrollHelper;
    private final AppDetailPage page;
    private View introLayout;
    private TextView descView;
    private MediaListView mediaListView;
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
        mediaListView = view.findViewById(R.id.detail_intro_media);
        tagsView = view.findViewById(R.id.detail_intro_tags);
        if (descView != null) {
            descView.setOnClickListener(v -> showDescDialog(v.getContext()));
        }
        if (mediaListView != null && activity != null) {
            // the preview opens over the whole page; the strip follows the page's lifecycle
            ViewGroup pageRoot = activity.findViewById(android.R.id.content);
            mediaListView.bindData(pageRoot, this, new DetailRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onIndexChanged(int index) {
                }
            });
            activity.getLifecycle().addObserver(mediaListView);
        }
    }

    @Override
    public void setData(Object data) {
        if (!(data instanceof BaseAppInfo)) {
            return;
        }
        appInfo = (BaseAppInfo) data;
        if (introLayout != null) {
            introLayout.setVisibility(View.VISIBLE);
        }
        if (descView != null) {
            String desc = appInfo.getAppDescription();
            descView.setText(desc);
            descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
        bindTags(appInfo.getTagList());
        if (mediaListView != null) {
            mediaListView.bindAppInfo(appInfo);
        }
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
        if (mediaListView != null) {
            mediaListView.applyBigPicList(extInfo);
        }
    }

    /**
     * The full-screen preview hides the title; asked on back (AppDetailPage.isAnyBlockBusy), it
     * closes the preview and keeps the page.
     */
    @Override
    public boolean isTitleHidden() {
        return mediaListView != null && mediaListView.handleBackPress();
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
        if (descDialog != null) {
            descDialog.dismiss();
        }
        descDialog = null;
        appInfo = null;
    }
}
