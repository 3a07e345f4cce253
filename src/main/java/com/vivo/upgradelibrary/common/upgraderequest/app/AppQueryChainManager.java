package com.vivo.upgradelibrary.common.upgraderequest.app;

import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.AdjustUpdateLevelChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckDownloadChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckLightUpgradeEnvChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNetWorkChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckPermissionChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckPushMsgChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.NoUiCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryServerChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManager;

/**
 * The query of one package: the checks before the request, the request to the upgrade server,
 * then the level adjustment and the answer to the caller.
 */
final class AppQueryChainManager extends AppChainManager {
    private final int flags;

    AppQueryChainManager(String pkgName, QueryManager queryManager, int flags, String checkWay) {
        super(pkgName, queryManager, true, (flags & 2) == 2, checkWay);
        this.flags = flags;
    }

    @Override
    protected void initRequestChain() {
        addRequestChain(new CheckPermissionChain());
        addRequestChain(new CheckNetWorkChain());
        addRequestChain(new CheckPushMsgChain());
        addRequestChain(new CheckLightUpgradeEnvChain());
        addRequestChain(new CheckDownloadChain());
        addRequestChain(new QueryServerChain(mIsSupPatch));
        addRequestChain(new AdjustUpdateLevelChain());
        addRequestChain(new NoUiCallBackChain());
    }

    @Override
    public boolean isManual() {
        return "1".equals(getCheckWay());
    }

    @Override
    protected void realRun() {
        NetworkFlagHolder.sFlagLocal.set(flags);
        try {
            super.realRun();
        } finally {
            ((AppRequestManager) mIQueryManager).mIsQuerying.set(false);
        }
    }
}
