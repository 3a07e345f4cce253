package com.vivo.appstore.rec.model;

/**
 * 控制是否等待所有的内层输出数据都准备完成才进行输出
 */
public final class RequestRecOuterOption {
    /**
     * 默认为false
     */
    private boolean waitAllStageCompleteToShow;

    public final boolean isWaitAllStageCompleteToShow() {
        return waitAllStageCompleteToShow;
    }

    /**
     * Plain field with no synchronization. Set it before handing the option to another thread.
     */
    public final void setWaitAllStageCompleteToShow(boolean waitAllStageCompleteToShow) {
        this.waitAllStageCompleteToShow = waitAllStageCompleteToShow;
    }

    /**
     * Set once the page has scrolled itself to the recommendations, so it does not do it again.
     */
    private boolean autoScrolled;

    public final void setAutoScrolled(boolean autoScrolled) {
        this.autoScrolled = autoScrolled;
    }
}
