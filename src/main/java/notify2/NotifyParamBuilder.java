/*
 * Builds the send parameters for one notice type. Icon, channel, layout and title values come per
 * type from NotifyIdUtils and NoticeConfigHelper. Text and display flags come from
 * NotifyResourcesFactory when it has resources for the type. While force-collapse is on, the
 * notice config also supplies the core flag and score.
 */
package notify2;

import android.util.Pair;

import app.notification.NotifySendParam;
import app.notify4.NoticeConfigHelper;
import app.notify5.NotifyIdUtils;
import com.vivo.appstore.config.mode.jsondata.NoticeCoreConfig;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.StringUtil;
import notify.NotifyResources;
import notify.NotifyResourcesFactory;

public class NotifyParamBuilder {
    private static final String TAG = "NotifyParamBuilder";

    public static NotifySendParam buildParam(int noticeType) {
        NotifyResources res = NotifyResourcesFactory.create(noticeType);
        NotifySendParam param = NotifySendParam.create()
                .setNoticeType(noticeType)
                .setIconRes(NotifyIdUtils.getNotifyId(noticeType))
                .setChannelId(NoticeConfigHelper.getInstance().getSingleChannelId(noticeType))
                .setLayoutRes(NoticeConfigHelper.getInstance().getPriority(noticeType))
                .setTitle(NoticeConfigHelper.getInstance().getSuffix(noticeType))
                .putExtra("notice_type", noticeType);
        // With no resources for the type, the notice title, content and display flags are left
        // unset on the returned param.
        if (res != null) {
            param.setNoticeTitle(StringUtil.getStringResource(res.getTitleRes()))
                    .setNoticeContent(StringUtil.getStringResource(res.getContentRes()))
                    .setDisplayFlags(res.getIconRes());
        }

        if (NoticeConfigHelper.getInstance().isForceCollapse()) {
            Pair<NoticeCoreConfig, Boolean> pair = NoticeConfigHelper.getInstance().getNoticeConfig(noticeType, false);
            // When the type has no core config, the core flag and score stay unset. Otherwise the
            // config's default score becomes the notify score and the pair's second value becomes
            // the core flag.
            if (pair.first != null) {
                double score = pair.first.getDefaultScore();
                param.setCore(pair.second)
                        .setNotifyScore(score);
                AppLog.logDebugObjects(TAG, "buildParam", "noticeType", noticeType, "isCoreNotify", pair.second, "score", score);
            }
        }

        return param;
    }
}
