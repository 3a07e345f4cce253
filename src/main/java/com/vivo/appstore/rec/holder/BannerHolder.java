package com.vivo.appstore.rec.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.download.DownloadTaskManager;
import com.vivo.appstore.image.framework.BannerSaveModeImageView;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SaveModeIconView;

/**
 * The banner view holders of the recommendation lists, one nested class each.
 */
public final class BannerHolder {

    private BannerHolder() {
    }

    /**
     * Base banner holder. bannerImage is null if the layout has no banner_image.
     */
    public static class SingleBannerViewHolder extends RecyclerView.ViewHolder {
        public BannerSaveModeImageView bannerImage;

        public SingleBannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
        }
    }

    /**
     * Banner holder with an app row that follows download events. The manager keeps the listener until
     * unregisterStatusListener, so calls must be paired.
     */
    public static class BaseExAppViewHolder extends SingleBannerViewHolder implements DownloadTaskManager.TaskListener {

        public BaseAppInfo appInfo;
        public SaveModeIconView saveModeIconView;
        public TextView appNameView;
        public DownloadButton downloadButton;
        LinearLayout appInfoLayout;

        public BaseExAppViewHolder(View itemView) {
            super(itemView);
            appInfoLayout = itemView.findViewById(R.id.ll_banner_app_info);
            saveModeIconView = itemView.findViewById(R.id.smiv_banner_app_icon);
            appNameView = itemView.findViewById(R.id.tv_banner_app_name);
            downloadButton = itemView.findViewById(R.id.db_banner_app_download);
        }

        public void registerStatusListener() {
            DownloadTaskManager.getInstance().addListener(this);
        }


        @Override
        public void onPackageEvent(String pkgName) {
            if (this.downloadButton != null) {
                this.downloadButton.updateProgressByPkg(pkgName);
            }
        }

        public void unregisterStatusListener() {
            DownloadTaskManager.getInstance().removeListener(this);
        }


        @Override
        public void onTaskProgress(String pkg, int status, int progress) {
            // The status is stored only when the event's package matches the bound app. The button
            // gets every event.
            if (appInfo != null && pkg != null && TextUtils.equals(pkg, appInfo.getAppPkgName())) {
                appInfo.setPackageStatus(status);
            }
            if (this.downloadButton != null) {
                this.downloadButton.onItemStatusChanged(pkg, status);
            }
        }

    }

    /**
     * Adds no views to the single banner; the subclass only marks the insert variant.
     */
    public static class InsertBannerViewHolder extends SingleBannerViewHolder {

        public InsertBannerViewHolder(View itemView) {
            super(itemView);
        }


    }

    /**
     * Insert banner with an app row and two decision-factor lines.
     */
    public static class InsertBannerExAppViewHolder extends BaseExAppViewHolder {
        public LinearLayout firstLineLayout;
        public LinearLayout secondLineLayout;

        public InsertBannerExAppViewHolder(View itemView) {
            super(itemView);
            // Either field is null if the inflated layout lacks that id.
            firstLineLayout = itemView.findViewById(R.id.ll_decision_factor_first_line);
            secondLineLayout = itemView.findViewById(R.id.ll_decision_factor_second_line);
        }
    }

    /**
     * Insert banner with a topic title area and a nested list. Each view is null when its id is
     * missing from the layout.
     */
    public static class InsertBannerExTopicViewHolder extends SingleBannerViewHolder {

        public LinearLayout topicTitleLayout;
        public RecyclerView topicRecyclerView;
        public TextView topicTitleView;
        public TextView topicSubtitleView;

        public InsertBannerExTopicViewHolder(View itemView) {
            super(itemView);
            topicTitleLayout = itemView.findViewById(R.id.layout_topic_title);
            topicRecyclerView = itemView.findViewById(R.id.recycler_view_topic);
            topicTitleView = itemView.findViewById(R.id.topic_title);
            topicSubtitleView = itemView.findViewById(R.id.topic_subtitle);
        }
    }

    /**
     * Adds no views to the single banner; the subclass only marks the top variant.
     */
    public static class TopBannerViewHolder extends SingleBannerViewHolder {

        public TopBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds no views to the base app banner; the subclass only marks the top variant.
     */
    public static class TopBannerExAppViewHolder extends BaseExAppViewHolder {

        public TopBannerExAppViewHolder(View itemView) {
            super(itemView);
        }
    }
}
