/*
 * Holds a large set of independent values as one flat, mutable record of public fields, with no
 * getters, setters or checks. A new instance gets its starting values in two passes. First the
 * field initializers run, in declaration order. Then the constructor body calls
 * CollectionUtils.ensureInitialized and assigns a further group of fields, overwriting any
 * initializer that set the same field. Fields covered by neither pass keep the Java defaults of 0,
 * false or null, so readers must cope with null strings and lists. Apart from the constructor, the
 * only method is toString, which prints a chosen subset of the fields.
 */
package com.vivo.appstore.model.jsondata;

import com.vivo.appstore.autoupdate.AutoUpdateConstants;
import com.vivo.appstore.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here keeps related fields in step with each other. Every field is public and non-final,
 * so any holder of an instance can reassign a value after construction, and no code in this class
 * checks ranges or formats.
 */
public class ConfigInfo {
    /**
     * Both this field and installBlack are typed as List rather than ArrayList, so the concrete
     * list class depends on whatever assigns them. They start null, and toString prints them
     * through that list's own toString.
     */
    public List<String> updateBlack;
    public String downgrade;
    public String downloadGuide;
    public String dgCopywriting;
    public String halfScreen;
    /**
     * This and the other ArrayList fields start null, not empty, so code must null-check before
     * iterating or calling size, or it throws NullPointerException.
     */
    public ArrayList<String> interceptBlackList;
    public ArrayList<String> interceptWhiteList;
    public ArrayList<String> writeReferrerAllowList;
    public ArrayList<String> systemWhiteApps;
    /**
     * The elements are boxed Integers. If a null element is ever stored, unboxing it to int throws
     * NullPointerException. The same holds for desktopPrivacy, appStatus and decisionFactors.
     */
    public List<Integer> unreportedParams;
    public List<String> installBlack;
    /**
     * This and the other ...JsonConfig and ...Config strings are held as raw text. Nothing in this
     * class parses them, so an empty or malformed value only shows up when some caller parses it.
     */
    public String jsonConfig;
    public String unAutoTime;
    public String peakCut;
    public String netWorkMonitorJsonConfig;
    public String priorityDownloadJsonConfig;
    public String wifiAutoDownloadJsonConfig;
    public String autoUpgradeJsonConfig;
    public String silentDownloadAllowList;
    public String silentInstallAllowList;
    public String deskSwitch;
    public String interceptPopupCw;
    public String cleanNoticeConfig;
    public String noticeImportanceJsonConfig;
    public String noticePriorityConfig;
    public String noticeSuffixConfig;
    public String serverTermOfUseUrl;
    public String privacyPolicyUrl;
    /**
     * Stays 0 until assigned, since neither an initializer nor the constructor sets it.
     */
    public int urlVersion;
    public ArrayList<Integer> desktopPrivacy;
    public String threeWayDetailConfig;
    public String notifyLimit;
    public String recNoNum;
    public String recNoRevealTime;
    /**
     * The default is the text "2", not a number, so arithmetic needs a parse first.
     * recNoSinglePushNum, on the next line, is already an int.
     */
    public String recNoIntervalNew = "2";
    /**
     * The constructor body assigns 1 again after this initializer runs, so editing only this
     * literal has no effect: with the initializer changed to 2, a new instance still ends with 1.
     * The same pairing applies to recNoUaSupport, nonStoreUpdateNoAllowTime, stateNoAllowTime,
     * stateNoMainSwitch, stateNoPPSwitch, evmeLixMoreAppSwitch, searchResIconDisSw and
     * managePageState.
     */
    public int recNoSinglePushNum = 1;
    public String uninstallRecNoticeConfig;
    public ArrayList<Integer> decisionFactors;
    public String notificationPopupConfig;
    public String deskIsShowSize;
    public String deskIsShowNum;
    public String deskIsShowSpaceDialog;
    public String deskDialogThreshold;
    public String npConfig;
    public int power;
    public int power2;
    public ArrayList<Integer> appStatus;
    public String downloadStatus;
    public String filterPageId;
    public boolean gpSwitch;
    public boolean reportSrc;
    public String detailPicNet;
    /**
     * Held as a 64-bit long, like cutPeakConfigFlag, upNet, techSwitchFlag and searchPageElemSw,
     * so a value wider than int fits without truncation. Copying it into an int variable needs an
     * explicit cast.
     */
    public long switchFlag;
    public long cutPeakConfigFlag;
    public int t;
    public int t2;
    public int upLock;
    public long upNet;
    public int uAutoTimes;
    public int cutRange;
    public int cutDelayMin;
    public boolean useVlex;
    public String reserveUpdateConfigNew;
    public String sysStoreScreenWhiteList;
    public String thirdStoreScreenWhiteList;
    /**
     * The default is a comma-separated list of two start-end ranges, "11:00-13:00" and
     * "17:00-22:00". Their two-digit hours differ from the one-digit "6:00" in the later
     * ...NoAllowTime defaults, so code reading these strings meets both forms.
     */
    public String thirdSpaceTime = "11:00-13:00,17:00-22:00";
    public String greyMark;
    public String installFailedWhiteList;
    public String preConnectUrl;
    public String agreementConfig;
    public String noticeActionExpandList;
    public String thirdPopupBlackList;
    public String setDefaultCw;
    public String blockCountryCode;
    public String interceptAttributionConfig;
    public String detailSlideNotice;
    public String detailFoldNotice;
    public String detailPopupNotice;
    public String detailPopupPush;
    public String pushPriorityConfig;
    public String pushChannelConfig;
    public String cacheStrategy;
    public String saConf;
    public String clientAppstoreDefault;
    public String installedConfig;
    public String blackUploadPkgs;
    public String autoUpdateInstructionsUrl;
    public String spaceNoticeSwitch;
    /**
     * Kept as a String, like spaceNoticeSwitch and spaceNoticeTime around it. A numeric comparison
     * needs a parse first, and a null value has to be handled before that.
     */
    public String spaceNoticeThreshold;
    public String spaceNoticeTime;
    public String noticeAutoDlList;
    public String updateAppSendTime;
    public String topAppInterval;
    public String topAppSendTime;
    public String spaceThresholdV2;
    public String sdSwitch;
    public String preFileRm;
    public String upgNoInterval;
    public String evmeLixFilterPackages;
    public String folderDyncIconConfig_v2;
    public String baselineProfile;
    public String sspReportConfig;
    public String dlErrorShowTypeConfig;
    public String upgNoAllowTime;
    /**
     * A long written with an L suffix. The value 86400000 would also fit in an int, which tops out
     * at 2147483647, but as a long it takes part in long arithmetic without an int overflow on the
     * way.
     */
    public long requestTemplatesIntervalTime = 86400000L;
    public boolean filterHotWord = true;
    public boolean highlightFirstHotWord = false;
    public boolean refreshCarouselByHotWord = false;
    public boolean needCharging = false;
    public int checkTime = 180;
    /**
     * Starts at 0 until assigned, so a 0 read here cannot be told apart from an explicitly
     * assigned 0.
     */
    public long configVer;
    public int cachetimeB = 6;
    public int cachetimeN = 6;
    public boolean dataReport = true;
    public int remindFlowM = 500;
    public int chargingTemperature = 36;
    public int unchargeTemperature = 36;
    public int uninstallApps = 4;
    public int uninstallTime = 3;
    public int consumeElectricity = 5;
    public int cleanWarnGarbage = 150;
    public int cleanInterval = 3;
    public int cleanWarnTime = 9;
    public boolean needReporting = true;
    public int tipsSwitch;
    public int notificationPopupFrequency;
    public boolean notificationPopupSwitch = true;
    public boolean uploadInstalledSwitch;
    public int uploadInstalledInterval = 1;
    public int installTime;
    public int exposureNums = 100;
    public int pushTime = 21;
    public int timeInterval = 1;
    public boolean checkTrafficAutoDownloadByDefault;
    public boolean wifiNetPopWifiAutoDialog = false;
    public boolean desktopPopWifiAutoDialog = false;
    public int noNetOneKeyDlTime = 10;
    public int pushConfigVerValidity;
    public boolean folderSwitch;
    public int deskTopIconNum = 4;
    public boolean interceptSwitch;
    public boolean interceptAntivirusSwitch;
    public String interceptFrequency;
    public int interceptDelay = 0;
    /**
     * Starts at -1 rather than the int default 0, as do needComplianceOsUpgrade,
     * searchResIconDisSw and managePageState. A caller comparing against 0 or 1 therefore sees
     * neither value until the field is assigned.
     */
    public int needComplianceOldUser = -1;
    public int needComplianceOsUpgrade = -1;
    public int reservationGamePollingInterval = 60;
    public int trafficAutoDownloadThreshold = 500;
    public boolean isInBlockList;
    public boolean reportSplit = true;
    public int notClickNoticeInterval;
    public int noticeElectricLimit;
    public int dlNumShowNetTips = 3;
    public int topAppMaxTimes;
    public boolean updateMyOrderPerDay = true;
    public int unCommonlyUsedAppDate = 1;
    public int taskOverdueTime = 3;
    public int preloadCacheSpaceThreshold = 1000;
    public int appLastUseInterval = 30;
    public int passivePauseTimes = 20;
    public boolean isBreakpointResume = true;
    public int hpPopTimes;
    public boolean deepLinkReportSwitch = true;
    public int cancelTimeCeiling;
    public long techSwitchFlag;
    /**
     * Declared long but initialized with the int literal 2000, which Java widens to 2000L.
     */
    public long halfDetailRecOverTime = 2000;
    public int reserveUpdateSwitch = 1;
    public boolean reportInstallFail = true;
    public boolean failedWhiteListSwitch = true;
    public boolean thirdCleanUp = true;
    public boolean thirdAppRecommend = false;
    public boolean installFailSwitch = false;
    public int attachShowDelay;
    public int showAttachMinCount = 9;
    public int getLaunchInfoIntervalTime = 1;
    public int reportLaunchInfoIntervalTime = 15;
    public boolean canWifiRequestTemplates = true;
    public boolean canMobileRequestTemplates = true;
    public int thirdCleanNoticeDelayTime = 0;
    public int thirdSpaceThreshold = 2048;
    public boolean thirdRecOtherSwitch = false;
    public boolean gpThirdCleanup = true;
    public int httpDnsCompany = 2;
    public int referrerBackupTime = 48;
    public boolean showDefaultTickOption = true;
    public int popupInterval = 7;
    public int thirdPopupInterval = 2;
    public boolean resetDeepLinkPreferred = true;
    public boolean judgePersonaliseSwitch = true;
    public int searchIconDisSw;
    public int coverThumbnailSwitch = 1;
    /**
     * The starting value comes from AutoUpdateConstants.DEFAULT_AUTO_UPDATE_TYPE, so it follows
     * that constant. It is the only default in this class that refers to another class.
     */
    public int autoUpdateType = AutoUpdateConstants.DEFAULT_AUTO_UPDATE_TYPE;
    public int downloadButtonMode = 1;
    /**
     * Spelled with a capital I, unlike every other field. toString prints it with that spelling,
     * and any lookup by field name must match it exactly.
     */
    public int IconDownloadIntervalTime = 24;
    public int spaceWarningThreshold = 1024;
    public boolean canAutoMobileUpdate;
    public int dnsPolicy = 2;
    /**
     * Another long literal. 180000 fits in int as well, and toString prints it with no suffix.
     */
    public long keepAliveTime = 180000L;
    public String recNoAllowTime;
    public int recNoDisappearTime;
    public String recNoUaBlockSource;
    public int recNoMaxShowNum;
    public int recNoDelay = 1;
    public int recNoMainSwitch = 1;
    public int recNoUaSupport = 1;
    public int notifyExpire;
    /**
     * A single range from "6:00" to "23:59", with no leading zero on the hour. The constructor
     * assigns the same text again, as it does for stateNoAllowTime.
     */
    public String nonStoreUpdateNoAllowTime = "6:00-23:59";
    public int desktopDisplayDeleteEntry;
    public int desktopDeletedRecallInterval;
    public int desktopNextRecallInterval;
    public int desktopThirdRecallInterval;
    public String stateNoAllowTime = "6:00-23:59";
    public int stateNoMainSwitch = 1;
    public int stateNoPPSwitch = 1;
    public int startupPageDefaultStoreSwitch;
    public int turnOffNotifyDays;
    public int guidePageDefaultStoreSwitch;
    public boolean evmeLixMoreAppSwitch = true;
    public int searchResIconDisSw = -1;
    public int managePageState = -1;
    public int installProfileSwitch;
    public int hideLastRecommendApps;
    public int updatePageDefaultStoreInterval;
    public int redPointFilterGradeF;
    public int redPointFilterOffSale;
    public int refreshRedPointZero;
    /**
     * The constructor assigns the int literal 1 to this long, so it ends as 1L.
     */
    public long searchPageElemSw;
    public int showOpenButtonAnim;
    public int showInstalled;
    public int detailPageMaxNum;
    public int asyncDecompressSwitch;
    public int useVdex;
    public int isShowDlErrorMsgOnDetail;
    public int fileVerifySha256Switch;
    public int processStartBroadcast;
    public int showFlashAnim;
    public int appManagerExMaxNum;
    public int showInstalledNecessaryBg;
    public int showInstalledNecessaryDelay;
    public int fosIconType;
    /**
     * No initializer. The constructor sets it to null explicitly, which is the same null any
     * reference field already has, so readers must handle null.
     */
    public String upgNoMultiAllowTime;
    public int exposureDur;
    public int defaultFolderIconSwitch;
    public int supportCustomChooserUI;
    /**
     * This field, upgNoMultiReqInterval, upgNoSwitch and voiceBitSwitch have neither an
     * initializer nor a constructor assignment. They start at 0 and do not appear in toString.
     */
    public int upgNoMaxShowNum;
    public long upgNoMultiReqInterval;
    public int upgNoSwitch;
    public int voiceBitSwitch;
    public int downloadProcessEventReport;
    /**
     * After construction this holds the String "0", not an int, so testing it against zero needs a
     * parse or a string comparison with "0".
     */
    public String searchActivePushCacheSw;
    public int freeSessionClearSwitch;
    public int sessionClearSwitch;
    /**
     * The constructor sets this to 0 explicitly, the same as the int default.
     */
    public int delayRetryInstallSwitch;

    /**
     * Field initializers have already run when this body starts, so each assignment below gives
     * its field its final starting value. For example, updatePageDefaultStoreInterval has no
     * initializer and goes from the implicit 0 to 7 here.
     */
    public ConfigInfo() {
        // Runs before any assignment in the body. What it does lies outside this class, so keeping
        // it first keeps it ahead of every field value set below.
        CollectionUtils.ensureInitialized();
        recNoSinglePushNum = 1;
        recNoUaSupport = 1;
        nonStoreUpdateNoAllowTime = "6:00-23:59";
        stateNoAllowTime = "6:00-23:59";
        stateNoMainSwitch = 1;
        stateNoPPSwitch = 1;
        evmeLixMoreAppSwitch = true;
        searchResIconDisSw = -1;
        managePageState = -1;
        // From this line to the end of the body, none of the fields has an initializer, so these
        // lines alone decide their starting values. Removing one drops its field back to 0 or
        // null.
        installProfileSwitch = 0;
        hideLastRecommendApps = 0;
        // This is the only place the field gets 7. Without this line it would stay 0.
        updatePageDefaultStoreInterval = 7;
        redPointFilterGradeF = 1;
        redPointFilterOffSale = 1;
        refreshRedPointZero = 1;
        searchPageElemSw = 1;
        showOpenButtonAnim = 0;
        showInstalled = 1;
        detailPageMaxNum = 3;
        asyncDecompressSwitch = 1;
        useVdex = 1;
        isShowDlErrorMsgOnDetail = 1;
        fileVerifySha256Switch = 1;
        processStartBroadcast = 1;
        showFlashAnim = 0;
        appManagerExMaxNum = 50;
        showInstalledNecessaryBg = 0;
        // 1500 for showInstalledNecessaryDelay and 500 for exposureDur, a few lines below, are set
        // only here, so their defaults live in the constructor, not beside the declarations.
        showInstalledNecessaryDelay = 1500;
        fosIconType = 0;
        upgNoMultiAllowTime = null;
        exposureDur = 500;
        defaultFolderIconSwitch = 1;
        supportCustomChooserUI = 1;
        downloadProcessEventReport = 1;
        searchActivePushCacheSw = "0";
        freeSessionClearSwitch = 0;
        sessionClearSwitch = 1;
        delayRetryInstallSwitch = 0;
    }

    /**
     * Concatenates "name=value" pairs in a fixed order of its own, not in declaration order. A
     * field left out of the chain, such as decisionFactors or upgNoMultiAllowTime, never appears,
     * so a new field must be added here to show up in the output.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers, booleans and lists are not. A
        // null String prints as 'null', which looks the same as the text "null". With defaults,
        // the output begins "ConfigInfo{needCharging=false, checkTime=180, systemWhiteApps=null"
        // and ends with turnOffNotifyDays followed by '}'.
        return "ConfigInfo{"
                + "needCharging=" + needCharging
                + ", checkTime=" + checkTime
                + ", systemWhiteApps=" + systemWhiteApps
                + ", cachetimeB=" + cachetimeB
                + ", cachetimeN=" + cachetimeN
                + ", dataReport=" + dataReport
                + ", unreportedParams=" + unreportedParams
                + ", remindFlowM=" + remindFlowM
                + ", detailPicNet='" + detailPicNet + '\''
                + ", chargingTemperature=" + chargingTemperature
                + ", unchargeTemperature=" + unchargeTemperature
                + ", uninstallApps=" + uninstallApps
                + ", uninstallTime=" + uninstallTime
                + ", consumeElectricity=" + consumeElectricity
                + ", cleanWarnGarbage=" + cleanWarnGarbage
                + ", cleanInterval=" + cleanInterval
                + ", cleanWarnTime=" + cleanWarnTime
                + ", needReporting=" + needReporting
                + ", jsonConfig='" + jsonConfig + '\''
                + ", tipsSwitch=" + tipsSwitch
                + ", notificationPopupFrequency=" + notificationPopupFrequency
                + ", notificationPopupSwitch=" + notificationPopupSwitch
                + ", notifyLimit='" + notifyLimit + '\''
                + ", uploadInstalledSwitch=" + uploadInstalledSwitch
                + ", uploadInstalledInterval=" + uploadInstalledInterval
                + ", installTime=" + installTime
                + ", installBlack=" + installBlack
                + ", updateBlack=" + updateBlack
                + ", saConf='" + saConf + '\''
                + ", cacheStrategy='" + cacheStrategy + '\''
                + ", exposureNums=" + exposureNums
                + ", pushTime=" + pushTime
                + ", timeInterval=" + timeInterval
                + ", checkTrafficAutoDownloadByDefault=" + checkTrafficAutoDownloadByDefault
                + ", wifiNetPopWifiAutoDialog=" + wifiNetPopWifiAutoDialog
                + ", desktopPopWifiAutoDialog=" + desktopPopWifiAutoDialog
                + ", noNetOneKeyDlTime=" + noNetOneKeyDlTime
                + ", deskIsShowSize='" + deskIsShowSize + '\''
                + ", deskIsShowNum='" + deskIsShowNum + '\''
                + ", deskIsShowSpaceDialog='" + deskIsShowSpaceDialog + '\''
                + ", deskDialogThreshold='" + deskDialogThreshold + '\''
                + ", appStatus=" + appStatus
                + ", autoUpdateInstructionsUrl='" + autoUpdateInstructionsUrl + '\''
                + ", configVer=" + configVer
                + ", pushConfigVerValidity=" + pushConfigVerValidity
                + ", clientAppstoreDefault='" + clientAppstoreDefault + '\''
                + ", greyMark='" + greyMark + '\''
                + ", folderSwitch=" + folderSwitch
                + ", deskTopIconNum=" + deskTopIconNum
                + ", interceptSwitch=" + interceptSwitch
                + ", interceptAntivirusSwitch=" + interceptAntivirusSwitch
                + ", interceptFrequency='" + interceptFrequency + '\''
                + ", interceptWhiteList=" + interceptWhiteList
                + ", interceptBlackList=" + interceptBlackList
                + ", downloadStatus='" + downloadStatus + '\''
                + ", filterPageId='" + filterPageId + '\''
                + ", gpSwitch=" + gpSwitch
                + ", reportSrc=" + reportSrc
                + ", switchFlag=" + switchFlag
                + ", cutPeakConfigFlag=" + cutPeakConfigFlag
                + ", t=" + t
                + ", t2=" + t2
                + ", power=" + power
                + ", power2=" + power2
                + ", upNet=" + upNet
                + ", upLock=" + upLock
                + ", uAutoTimes=" + uAutoTimes
                + ", unAutoTime='" + unAutoTime + '\''
                + ", peakCut='" + peakCut + '\''
                + ", cutRange=" + cutRange
                + ", cutDelayMin=" + cutDelayMin
                + ", netWorkMonitorJsonConfig='" + netWorkMonitorJsonConfig + '\''
                + ", priorityDownloadJsonConfig='" + priorityDownloadJsonConfig + '\''
                + ", wifiAutoDownloadJsonConfig='" + wifiAutoDownloadJsonConfig + '\''
                + ", autoUpgradeJsonConfig='" + autoUpgradeJsonConfig + '\''
                + ", silentDownloadAllowList='" + silentDownloadAllowList + '\''
                + ", silentInstallAllowList='" + silentInstallAllowList + '\''
                + ", deskSwitch='" + deskSwitch + '\''
                + ", interceptPopupCw='" + interceptPopupCw + '\''
                + ", noticeImportanceJsonConfig='" + noticeImportanceJsonConfig + '\''
                + ", serverTermOfUseUrl='" + serverTermOfUseUrl + '\''
                + ", privacyPolicyUrl='" + privacyPolicyUrl + '\''
                + ", urlVersion=" + urlVersion
                + ", desktopPrivacy=" + desktopPrivacy
                + ", needComplianceOldUser=" + needComplianceOldUser
                + ", needComplianceOsUpgrade=" + needComplianceOsUpgrade
                + ", techSwitchFlag=" + techSwitchFlag
                + ", reservationGamePollingInterval=" + reservationGamePollingInterval
                + ", trafficAutoDownloadThreshold=" + trafficAutoDownloadThreshold
                + ", isInBlockList=" + isInBlockList
                + ", reportSplit=" + reportSplit
                + ", spaceNoticeSwitch='" + spaceNoticeSwitch + '\''
                + ", spaceNoticeThreshold='" + spaceNoticeThreshold + '\''
                + ", notClickNoticeInterval=" + notClickNoticeInterval
                + ", spaceNoticeTime='" + spaceNoticeTime + '\''
                + ", noticeElectricLimit=" + noticeElectricLimit
                + ", dlNumShowNetTips=" + dlNumShowNetTips
                + ", topAppMaxTimes=" + topAppMaxTimes
                + ", topAppInterval='" + topAppInterval + '\''
                + ", topAppSendTime='" + topAppSendTime + '\''
                + ", updateAppSendTime='" + updateAppSendTime + '\''
                + ", updateMyOrderPerDay=" + updateMyOrderPerDay
                + ", noticeAutoDlList='" + noticeAutoDlList + '\''
                + ", spaceThresholdV2='" + spaceThresholdV2 + '\''
                + ", unCommonlyUsedAppDate=" + unCommonlyUsedAppDate
                + ", taskOverdueTime=" + taskOverdueTime
                + ", preloadCacheSpaceThreshold=" + preloadCacheSpaceThreshold
                + ", appLastUseInterval=" + appLastUseInterval
                + ", passivePauseTimes=" + passivePauseTimes
                + ", isBreakpointResume=" + isBreakpointResume
                + ", downloadGuide='" + downloadGuide + '\''
                + ", dgCopywriting='" + dgCopywriting + '\''
                + ", halfScreen='" + halfScreen + '\''
                + ", hpPopTimes=" + hpPopTimes
                + ", deepLinkReportSwitch=" + deepLinkReportSwitch
                + ", cancelTimeCeiling=" + cancelTimeCeiling
                + ", reserveUpdateConfigNew='" + reserveUpdateConfigNew + '\''
                + ", reportInstallFail=" + reportInstallFail
                + ", failedWhiteListSwitch=" + failedWhiteListSwitch
                + ", installFailedWhiteList='" + installFailedWhiteList + '\''
                + ", thirdCleanUp=" + thirdCleanUp
                + ", thirdAppRecommend=" + thirdAppRecommend
                + ", installFailSwitch=" + installFailSwitch
                + ", attachShowDelay=" + attachShowDelay
                + ", showAttachMinCount=" + showAttachMinCount
                + ", agreementConfig='" + agreementConfig + '\''
                + ", getLaunchInfoIntervalTime=" + getLaunchInfoIntervalTime
                + ", reportLaunchInfoIntervalTime=" + reportLaunchInfoIntervalTime
                + ", requestTemplatesIntervalTime=" + requestTemplatesIntervalTime
                + ", canWifiRequestTemplates=" + canWifiRequestTemplates
                + ", canMobileRequestTemplates=" + canMobileRequestTemplates
                + ", noticeActionExpandList='" + noticeActionExpandList + '\''
                + ", thirdCleanNoticeDelayTime=" + thirdCleanNoticeDelayTime
                + ", thirdSpaceThreshold=" + thirdSpaceThreshold
                + ", thirdSpaceTime='" + thirdSpaceTime + '\''
                + ", thirdRecOtherSwitch=" + thirdRecOtherSwitch
                + ", gpThirdCleanup=" + gpThirdCleanup
                + ", httpDnsCompany=" + httpDnsCompany
                + ", referrerBackupTime=" + referrerBackupTime
                + ", writeReferrerAllowList=" + writeReferrerAllowList
                + ", showDefaultTickOption=" + showDefaultTickOption
                + ", popupInterval=" + popupInterval
                + ", thirdPopupInterval=" + thirdPopupInterval
                + ", thirdPopupBlackList='" + thirdPopupBlackList + '\''
                + ", setDefaultCw='" + setDefaultCw + '\''
                + ", resetDeepLinkPreferred=" + resetDeepLinkPreferred
                + ", blockCountryCode='" + blockCountryCode + '\''
                + ", judgePersonaliseSwitch=" + judgePersonaliseSwitch
                + ", interceptAttributionConfig='" + interceptAttributionConfig + '\''
                + ", autoUpdateType=" + autoUpdateType
                + ", downgrade='" + downgrade + '\''
                + ", downloadButtonMode=" + downloadButtonMode
                + ", IconDownloadIntervalTime=" + IconDownloadIntervalTime
                + ", spaceWarningThreshold=" + spaceWarningThreshold
                + ", canAutoMobileUpdate=" + canAutoMobileUpdate
                + ", dnsPolicy=" + dnsPolicy
                + ", keepAliveTime=" + keepAliveTime
                + ", preConnectUrl='" + preConnectUrl + '\''
                + ", useVlex=" + useVlex
                + ", recNoNum='" + recNoNum + '\''
                + ", recNoRevealTime='" + recNoRevealTime + '\''
                + ", recNoIntervalNew='" + recNoIntervalNew + '\''
                + ", recNoDelay=" + recNoDelay
                + ", recNoMainSwitch=" + recNoMainSwitch
                + ", recNoUaSupport=" + recNoUaSupport
                + ", recNoSinglePushNum=" + recNoSinglePushNum
                + ", notificationPopupConfig='" + notificationPopupConfig + '\''
                + ", desktopDisplayDeleteEntry=" + desktopDisplayDeleteEntry
                + ", desktopDeletedRecallInterval=" + desktopDeletedRecallInterval
                + ", desktopNextRecallInterval=" + desktopNextRecallInterval
                + ", npConfig='" + npConfig + '\''
                + ", preFileRm='" + preFileRm + '\''
                + ", managePageState=" + managePageState
                + ", turnOffNotifyDays=" + turnOffNotifyDays
                + '}';
    }
}
