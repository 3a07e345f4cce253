package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 定义Response的检查链上的节点接口
 */
public interface UpgradeCheckChain {
    /**
     * 正向递归检查流程中的某一环
     *
     * @param infoIn      应用信息基类
     * @param chainManager 检查链上下文管理器
     * @return 检查结果
     */
    boolean check(
            AppUpdateInfo infoIn,
            ChainManagerBase chainManager);
}
