package com.vivo.appstore.clean.helper;

import com.vivo.appstore.clean.data.CleanConfig;

import app.notify4.NoticeConfigHelper;
import format.CodeMapper;
import notify.NotifyResources;
import notify.NotifyResourcesFactory;

/**
 * The local config of a notice scene: the notice type whose scene it is (CodeMapper maps types
 * 13, 26, 29, 30 and 2 to scenes 1, 2, 6, 7 and 10), that type's texts and icon
 * (NotifyResourcesFactory) and its single-notice channel. null for a scene no type maps to, or
 * whose type has no resources.
 */
public final class CleanConfigHelper {
    private static final int[] NOTICE_TYPES = {13, 26, 29, 30, 2};

    private CleanConfigHelper() {
    }

    public static CleanConfig getConfig(int notifyScene) {
        for (int type : NOTICE_TYPES) {
            if (CodeMapper.mapCode(type) != notifyScene) {
                continue;
            }
            NotifyResources res = NotifyResourcesFactory.create(type);
            if (res == null) {
                return null;
            }
            return new CleanConfig(res.getTitleRes(), res.getContentRes(), res.getIconRes(),
                    NoticeConfigHelper.getInstance().getSingleChannelId(type));
        }
        return null;
    }
}
