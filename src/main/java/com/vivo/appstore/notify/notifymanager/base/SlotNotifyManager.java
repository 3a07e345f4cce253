/*
 * Manager for ExtraEntry notifications whose ids combine a base notify id with a single-digit
 * slot.
 */
package com.vivo.appstore.notify.notifymanager.base;

import app.notification.ExtraEntry;

public abstract class SlotNotifyManager extends BaseNotifyManager<ExtraEntry> {

    public SlotNotifyManager(int noticeType, String tag) {
        super(noticeType, tag);
    }

    /**
     * 槽位id不能超过 个位
     */
    protected abstract int getSlot();

    /**
     * id更新逻辑，将通知类型与槽位id标识，十位为通知类型，个位为槽位id
     */
    public int computeId(int notifyId) {
        // For notifyId 12 and slot 4 this gives 124. A slot of 10 would give 130, the same id as
        // 13 with slot 0.
        return notifyId * 10 + getSlot();
    }
}
