/*
 * Holds one set of settings as public, mutable fields. Apart from toString, which turns a
 * selection of them into text, the class has no methods and no logic. Fields without an
 * initializer start at the Java defaults: null, 0 or false. Fields with an initializer start at
 * that value whenever an instance is built through the implicit no-argument constructor. Nothing
 * in the class validates, parses or guards its values, so each range or format rule is up to the
 * code that reads a field.
 */
package com.vivo.appstore.config.mode.jsondata;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * The androidx Keep annotation stops the shrinking step of a release build from removing or
 * renaming the class and its members. Field names therefore stay the same in debug and release
 * builds, which matters for any code that reaches these fields by name rather than by direct
 * reference.
 */
@Keep
public class ConfigInfo {
    /**
     * This field and every field declared after it, up to the one before cleanInterval, has no
     * initializer. A new instance holds null for each String, List or ArrayList, 0 for each int or
     * long, and false for each boolean. A reader of appStatus, installBlack or systemWhiteApps
     * must therefore check for null before iterating.
     */
    public String VAIcon;
    // 标签屏蔽用户协议
    public String agreementConfig;
    public String appCacheConfig;
    // 判断应用是否可以更新列表
    public ArrayList<Integer> appStatus;
    /**
     * Until it is assigned, this is 0 rather than a chosen delay. toString prints it, so a log
     * line shows attachShowDelay=0 for an instance that never received a value.
     */
    public int attachShowDelay;
    // 自动更新说明配置地址配置，云服务下发
    public String autoUpdateInstructionsUrl;
    public String autoUpgradeJsonConfig;
    public String baselineProfile;
    public String behaviorsConfig;
    public String blackUploadPkgs;
    public String blockCountryCode;
    // 内存优化配置，缓存清理
    public String cacheStrategy;
    // 自动下载开关
    public boolean checkTrafficAutoDownloadByDefault;
    public String cleanNoticeConfig;
    // 应用商店默认客户端Pkg值
    public String clientAppstoreDefault;
    // 配置项版本，用于是否更新配置
    public long configVer;
    // 远程配置的锁频有效时长，分钟为单位
    public int cutDelayMin;
    public int cutRange;
    /**
     * This holds boxed Integer values. Unboxing an element into an int throws NullPointerException
     * if the list contains a null entry, and the list itself stays null until assigned. The same
     * holds for appStatus, desktopPrivacy and unreportedParams.
     */
    public ArrayList<Integer> decisionFactors;
    // 空间不足的阈值
    public String deskDialogThreshold;
    // 是否显示数字角标，0：不显示；1：显示
    public String deskIsShowNum;
    // 是否显示应用大小，0：不显示；1：显示
    public String deskIsShowSize;
    // 不足500M是否弹出确认框，0：不弹出；1：弹出
    public String deskIsShowSpaceDialog;
    // 桌面弹窗开关 0:关闭; 1:开启
    public String deskSwitch;
    public int desktopDeletedRecallInterval;
    public int desktopDisplayDeleteEntry;
    public int desktopNextRecallInterval;
    /**
     * Unlike the int intervals beside it, this is a list. It prints through the list's own
     * toString, so a list holding 1 and 0 appears as desktopPrivacy=[1, 0].
     */
    public ArrayList<Integer> desktopPrivacy;
    public int desktopThirdRecallInterval;
    public String detailFoldNotice;
    // 详情页是否允许在无网时查看图片
    public String detailPicNet;
    public String detailPopupNotice;
    public String detailPopupPush;
    public String detailSlideNotice;
    // 一键下载文案随机组合
    public String dgCopywriting;
    public String disasterRecoveryConfig;
    public String dlErrorShowTypeConfig;
    // 应用降级展示控制
    public String downgrade;
    public String downloadGuide;
    // 下载状态
    public String downloadStatus;
    public String embeddedJumpAllowList;
    public String embeddedJumpHomeAllowList;
    public String filterPageId;
    public String folderDyncIconConfig_v2;
    public String folderRecallConfigGroup;
    /**
     * This switch is a boolean, while many switches further down are int 0/1 or String "0"/"1". A
     * maintainer moving a switch between groups has to change how it is compared: true versus 1
     * versus the text "1".
     */
    public boolean folderSwitch;
    public String genericCacheConfig;
    public boolean gpSwitch;
    public String greyMark;
    public int guidePageDefaultStoreSwitch;
    public String halfDetailJumpBlockList;
    // 半屏强提醒业务配置json串
    public String halfScreen;
    public String ignoredUpdateRcConfig;
    // 应用获取开关和黑名单（安装）
    public List<String> installBlack;
    // 安装失败双存白名单
    public String installFailedWhiteList;
    public String installedConfig;
    // 防毒拦截开关
    public boolean interceptAntivirusSwitch;
    // 自定义配置归因参数上报
    public String interceptAttributionConfig;
    public ArrayList<String> interceptBlackList;
    // popup拦截频率配置
    public String interceptFrequency;
    public String interceptPopupCw;
    // 拦截开关
    public boolean interceptSwitch;
    public ArrayList<String> interceptWhiteList;
    /**
     * This is a plain boolean field with no initializer, so it reads false until set. toString
     * prints it as isInBlockList=false.
     */
    public boolean isInBlockList;
    // 配置内容
    public String jsonConfig;
    public String jumpStoreScreenBlackList;
    public String logoConf;
    public String mainDomain;
    public String monthValidD;
    // 清理省电提醒开关
    public boolean needCharging;
    // 网络监听模块配置
    public String netWorkMonitorJsonConfig;
    public int notClickNoticeInterval;
    public String noticeActionExpandList;
    public String noticeAutoDlList;
    public String noticeCoreConfig;
    public int noticeElectricLimit;
    public String noticeGroupConfig;
    public String noticeImportanceJsonConfig;
    public String noticePriorityConfig;
    public String noticeSuffixConfig;
    public String notificationPopupConfig;
    public int notifyExpire;
    // 通知栏权限弹窗限制
    public String notifyLimit;
    public String npConfig;
    // 削峰时间段
    public String peakCut;
    public int power;
    public int power2;
    public String preConnectUrl;
    public String preFileRm;
    public String priorityDownloadJsonConfig;
    // 隐私协议url
    public String privacyPolicyUrl;
    public String pushChannelConfig;
    public int pushConfigVerValidity;
    public String pushPriorityConfig;
    public String recNoAllowTime;
    public int recNoDisappearTime;
    public int recNoMaxShowNum;
    // 预约提醒配置
    public String recNoNum;
    public String recNoRevealTime;
    public String recNoUaBlockSource;
    public boolean reportSrc;
    public String reserveUpdateConfigNew;
    // 产品内缓存配置,产品内缓存清理
    public String saConf;
    /**
     * This switch is typed as String while searchIconDisSw just below is an int. A check on it
     * compares text such as "1", and a value of " 1" or "01" would not equal "1".
     */
    public String sdSwitch;
    public int searchIconDisSw;
    // 服务条款url
    public String serverTermOfUseUrl;
    public String setDefaultCw;
    // 免流的静默下载名单
    public String silentDownloadAllowList;
    // 免流的静默安装名单
    public String silentInstallAllowList;
    /**
     * This String stays null until set. Any split or contains call on it needs a null check first,
     * because the field has no fallback text.
     */
    public String evmeLixFilterPackages;
    public String spaceNoticeSwitch;
    public String spaceNoticeThreshold;
    public String spaceNoticeTime;
    public String spaceThresholdV2;
    public String sspReportConfig;
    public int startupPageDefaultStoreSwitch;
    // 功能开关flag
    public long switchFlag;
    /**
     * The Deprecated annotation only makes the compiler warn where the field is referenced. The
     * field still exists, can still be assigned, and keeps its default null like any other field
     * here.
     */
    @Deprecated
    public String sysStoreScreenWhiteList;
    // 系统白名单列表
    public ArrayList<String> systemWhiteApps;
    public int t;
    public int t2;
    // 功能开关flag，用于其他技术性开关
    public long techSwitchFlag;
    public String thirdApkDeleteNtConfig;
    public String thirdPopupBlackList;
    /**
     * This carries the same compile-time warning as sysStoreScreenWhiteList. It is a separate
     * field with its own value, and toString does not print either of the two.
     */
    @Deprecated
    public String thirdStoreScreenWhiteList;
    public String threeWayDetailConfig;
    public int tipsSwitch;
    public String topAppInterval;
    public String topAppSendTime;
    public int turnOffNotifyDays;
    public int uAutoTimes;
    // 不自动下载时间
    public String unAutoTime;
    public String uninstallRecNoticeConfig;
    // 不需要上报标识
    public List<Integer> unreportedParams;
    public int upLock;
    /**
     * A long with no initializer, so it reads 0L until set. Unlike upLock just above, which is an
     * int, it can hold values beyond the int range.
     */
    public long upNet;
    // 应用更新推送下载时间
    public String updateAppSendTime;
    // 应用获取开关和黑名单（更新）
    public List<String> updateBlack;
    public String upgNoAllowTime;
    public String upgNoInterval;
    public int upgNoMaxShowNum;
    public int upgNoSwitch;
    // 上报已安装应用开关
    public boolean uploadInstalledSwitch;
    public String vivoServiceConfig;
    public int voiceBitSwitch;
    public String wifiAutoDownloadJsonConfig;
    /**
     * This list starts as null and prints through its own toString. For example, a list holding
     * "a" and "b" appears as writeReferrerAllowList=[a, b], while an unset field appears as
     * writeReferrerAllowList=null.
     */
    public ArrayList<String> writeReferrerAllowList;
    /**
     * Every field from here to the end of the field list has an initializer, so a fresh instance
     * starts with these values instead of zero, false or null. Code that builds the object through
     * the no-argument constructor and then assigns only some fields leaves all the others at the
     * values written here.
     */
    public int cleanInterval = 3;
    public int cleanWarnTime = 9;
    public int installTime = 12;
    public int pushTime = 21;
    public int timeInterval = 1;
    public boolean thirdCleanUp = true;
    /**
     * Written as false, which is already the Java default for a boolean field. Removing the
     * initializer would not change the starting value, but keeping it shows the intended default
     * next to thirdCleanUp's true.
     */
    public boolean thirdAppRecommend = false;
    // 第三方清理通知之后安装器等待时间（秒）
    public int thirdCleanNoticeDelayTime = 0;
    // 外链应用空间不足通知阈值
    public int thirdSpaceThreshold = 2048;
    // 外链应用空间不足通知时间段
    public String thirdSpaceTime = "11:00-13:00,17:00-22:00";
    public boolean thirdRecOtherSwitch = false;
    public boolean gpThirdCleanup = true;
    /**
     * The default is a digit but the field is kept as text, so any numeric use needs a parse step.
     * A non-numeric value is stored here without complaint, because the class never checks it.
     */
    public String recNoIntervalNew = "2";
    public int recNoDelay = 1;
    public int recNoMainSwitch = 1;
    public int recNoBigPicStyle = 0;
    public int recNoBigPicThre = 1;
    public int isNtFosAdapted = 0;
    public int recNoSinglePushNum = 1;
    public int recNoUaSupport = 1;
    /**
     * This holds a time range as start-end text with a one-digit hour. The default "6:00-23:59"
     * has no leading zero on 6, and the class stores whatever text it is given without checking
     * the format.
     */
    public String nonStoreUpdateNoAllowTime = "6:00-23:59";
    public String stateNoAllowTime = "6:00-23:59";
    public int stateNoMainSwitch = 1;
    public int stateNoPPSwitch = 1;
    /**
     * Explicitly set to null, which is the same starting value a String field gets with no
     * initializer. Unlike its neighbours nonStoreUpdateNoAllowTime and stateNoAllowTime, it has no
     * fallback time range.
     */
    public String upgNoMultiAllowTime = null;
    //请求间隔时间
    public long upgNoMultiReqInterval = 4L;
    //请求延迟时间
    public int upgNoMultiReqDelayTime = 10;
    public int cutPeakConfigSwitch = 0;
    /**
     * This is a String flag that starts as the text "0", so it is compared as text rather than as
     * a number. An assigned "false" or 0 would not match "0" or "1".
     */
    public String fixDownloadingNoticeBug = "0";
    public int uninstallApps = 4;
    public int uninstallTime = 3;
    public boolean judgePersonaliseSwitch = true;
    public int coverThumbnailSwitch = 1;
    // 不常用应用天数
    public int unCommonlyUsedAppDate = 1;
    // 失效任务的数据保留时间
    public int taskOverdueTime = 3;
    // 预下载缓存空间阈值(M)
    public int preloadCacheSpaceThreshold = 1000;
    // app最后使用时间间隔(天)
    public int appLastUseInterval = 30;
    /**
     * This uses the same start-end time text as stateNoAllowTime, but with a later start hour: the
     * default "7:00-23:59" begins at 7 instead of 6.
     */
    public String bizActNoAllowTime = "7:00-23:59";
    public int bizActNoNum = 1;
    public int bizActNoAppOpenTime = 24;
    // 通知是否分组并展示汇总UI
    public String noticeGroupSwitch = "0";
    // 用户习惯推荐开关(0-关闭, 1-开启)
    public String cognitionNoSw = "1";
    public int cognitionNoInterval = 3;
    public int cognitionAllNoInterval = 5;
    public int cognitionNoSize = 20;
    // 标签通知单天展示最大个数
    public int recNoTagShowMaxNum = 1;
    public String recNoTagDefaultStyle = "0";
    public String thirdFrontSw = "1";
    /**
     * This starts as empty text rather than null, so calling length() or isEmpty() on it before
     * any value is assigned does not throw. dlListPriority, dlNetConfig, dynamicInstallList,
     * installedGuideBlackList and thirdUpgradeTipWhiteList get the same treatment.
     */
    public String thirdFrontConfig = "";
    /**
     * This starts at 36, the same value as unchargeTemperature below. The two are independent
     * fields, so assigning one leaves the other unchanged.
     */
    public int chargingTemperature = 36;
    public int unchargeTemperature = 36;
    public int consumeElectricity = 5;
    public int checkTime = 180;
    public int cachetimeB = 6;
    public int cachetimeN = 6;
    public int remindFlowM = 500;
    public boolean wifiNetPopWifiAutoDialog = false;
    // 无网一键下载时长
    public int noNetOneKeyDlTime = 10;
    public boolean updateMyOrderPerDay = true;
    public int reservationGamePollingInterval = 60;
    // 出三方的流量预警最小阈值
    public int trafficAutoDownloadThreshold = 500;
    public int dlNumShowNetTips = 3;
    // 被动暂停次数
    public int passivePauseTimes = 20;
    // 断点续下开关
    public boolean isBreakpointResume = true;
    // 详情页下载按钮模式
    public int downloadButtonMode = 1;
    // 导流Icon下载间隔时间(小时)
    public int IconDownloadIntervalTime = 24;
    // 预约检查模板时间
    public long requestTemplatesIntervalTime = 86400000L;
    // wifi环境下是否自动下载模板
    public boolean canWifiRequestTemplates = true;
    // 流量下是否自动下载模板
    public boolean canMobileRequestTemplates = true;
    /**
     * 下载过程上报控制
     */
    public int downloadProcessEventReport = 1;
    public int freeSessionClearSwitch = 0;
    public int sessionClearSwitch = 1;
    public int delayRetryInstallSwitch = 0;
    public int asyncDecompressSwitch = 1;
    /**
     * 解压使用vdex开关，0-关闭，1-打开
     */
    public int useVdex = 1;
    /**
     * 文件sha256校验开关，0-关闭，1-打开
     */
    public int fileVerifySha256Switch = 1;
    public int processStartBroadcast = 1;
    /**
     * 预约更新开关，0-关闭，1-打开
     */
    public int reserveUpdateSwitch = 1;
    public boolean reportInstallFail = true;
    public boolean failedWhiteListSwitch = true;
    public boolean installFailSwitch = false;
    public boolean reportSplit = true;
    // 自动更新方式开关
    public int autoUpdateType = 2;
    /**
     * The default is JSON object text with keys va and folder, each mapped to the string "1". The
     * backslash-quote pairs are Java source escapes, so the value held at run time contains plain
     * double quotes.
     */
    public String installTimeConfig = "{\"va\":\"1\",\"folder\":\"1\"}";
    public int showOpenButtonAnim = 0;
    public int showInstalled = 1;
    public String dlListPriority = "";
    public int dlListFoldCount = 6;
    /**
     * 空间不足时下载配置
     */
    public int spaceForInsufficientStorage = 1024;
    /**
     * Sits beside spaceForInsufficientStorage, whose default is 1024, with a smaller default of
     * 500. Both are plain ints, and nothing here enforces any order between them.
     */
    public int spaceForIoException = 500;
    public String dynamicInstallList = "";
    public int mobileDialogForOneClick = 0;
    /**
     * 是否启用新dl模块下载
     */
    public int useNewDl = 1;
    public int newDlSpaceThreshold = 2048;
    /**
     * UI侧不等待新dl模块告知下载信息
     */
    public int uiNotWaitWithNewDl = 1;
    public int reportDlUrlMsgIN = 1;
    public int installFastSwitch = 1;
    public int allAppOpenIF = 1;
    public int requestNewUserInfoInForeground = 1;
    public int useNewMobileDialog = 0;
    public int acmdOrder = 0;
    public int reportInstalledDuringStart = 1;
    public int recallPausedSwitch = 1;
    public int recallPausedCount = 2;
    public int recallPausedInterval = 7;
    public int recallPausedInAllNetScene = 0;
    public int pausedActivityShowRecall = 0;
    public String dlNetConfig = "";
    public int reportDnsResultCount = 0;
    public int useDnsResultCut = 0;
    //首页是否有下载管理按钮：0：关闭，1：开启
    public int homeDownloadManagerButton = 0;
    public int dnsPolicy = 2;
    // 支持的httpdns服务商
    public int httpDnsCompany = 2;
    /**
     * A long literal, marked by the L suffix. A long field such as this one or
     * upgNoMultiReqInterval needs a long-typed value on assignment, and the int fields around it
     * cannot hold values beyond the int range.
     */
    public long keepAliveTime = 180000L;
    public int supportVhsRetry = 1;
    /**
     * VHS容器容灾开关
     */
    public int supportDisasterRecovery = 0;
    public int vhsBackUpIpValidTime = 10;
    /**
     * The literal is JSON object text whose values are written with many layered backslashes. In
     * Java source each pair of backslashes becomes one backslash in the stored value, so adding or
     * removing a single backslash changes the text the field holds.
     */
    public String cdnCacheCheck = "{\"EO-Cache-Status\":\"MISS\",\"Via\":\"cache\\\\\\\\d+\\\\\\\\.\\\\\\\\w+\\\\\\\\[\\\\\\\\d+,\\\\\\\\d+,\\\\\\\\d+-\\\\\\\\d+,M\\\\\\\\],\\\\\\\\s*cache\\\\\\\\d+\\\\\\\\.\\\\\\\\w+\\\\\\\\[\\\\\\\\d+,\\\\\\\\d+,\\\\\\\\d+-\\\\\\\\d+,M\\\\\\\\]\"}";
    public int useVhsSdk = 1;
    public int clientGraySign = 0;
    // 桌面是否弹出wifi下载提示
    public boolean desktopPopWifiAutoDialog = false;
    // 桌面图标数
    public int deskTopIconNum = 4;
    public int defaultFolderIconSwitch = 1;
    // 文件夹图标高频刷新开关
    public int enableFolderExposeRefresh = 1;
    // 文件夹图标更新开关
    public int enableFolderIconUpdate = 1;
    public int secFolderIconRefresh = 300;
    public int algFilledSize = 2;
    public int algPeriodTime = 5;
    public int visibleIconSource = 0;
    public int homeShowDesktopCallBackSw = 1;
    /**
     * The String switch for VAIcon starts as "1", while VAIcon itself, declared near the top, has
     * no initializer and stays null until set. Neither field is printed by toString.
     */
    public String VAIconSw = "1";
    public String installedGuideBlackList = "";
    public int interceptDelay = 0;
    public int updateRecSize = 2;
    public int detailPageMaxNum = 3;
    public String browserExitSw = "1";
    public String enableIconDownload = "1";
    public int isShowDlErrorMsgOnDetail = 1;
    public String folderPopupSw = "0";
    public long detailPageElemSw = 340L;
    /**
     * The text holds three numbers separated by semicolons, whereas personalizeRecallSwitch and
     * clNoSpaceDialogDefaultCheck below use commas. Code splitting these values has to use the
     * separator of the specific field.
     */
    public String noPkgJumpFreq = "2;3;4";
    public boolean deepLinkReportSwitch = true;
    public long halfDetailRecOverTime = 2000L;
    public int lanleBexScreenShowLimit = 5;
    public int lanleBexLogoSw = 1;
    public int jumPage = 2;
    // 是否支持厂商定制选择器
    public int supportCustomChooserUI = 1;
    public int verOuterShowNum = 4;
    public int minAndroidVersion = 36;
    public int useNewButtonText = 0;
    public int showGetButton = 1;
    public int maxLoadingTime = 2;
    /**
     * The default text has three comma-separated parts, all "0". It is still a single String, so
     * any single part can only be changed by rewriting the whole text.
     */
    public String personalizeRecallSwitch = "0,0,0";
    // 标签最小显示数
    public int showAttachMinCount = 9;
    public int showInstalledNecessaryBg = 0;
    public int showInstalledNecessaryDelay = 1500;
    /**
     * Starts at -1, while searchIconDisSw, declared earlier, starts at 0 because it has no
     * initializer. A -1 here therefore stays distinguishable from an explicitly assigned 0.
     */
    public int searchResIconDisSw = -1;
    public int fosIconType = -1;
    public String searchActivePushCacheSw = "0";
    public boolean filterHotWord = true;
    public boolean highlightFirstHotWord = false;
    public boolean refreshCarouselByHotWord = false;
    public long searchPageElemSw = 1L;
    public int showAtmosphere = 1;
    public int appstorePrivacySwitch = 1;
    public int thirdPrivacySwitch = 1;
    public int folderPrivacySwitch = 1;
    /**
     * This starts at -1, as needComplianceOsUpgrade below does. A check written as == 0 or == 1
     * does not match the starting value, so code reading these fields has to handle -1 as its own
     * case.
     */
    public int needComplianceOldUser = -1;
    public int needComplianceOsUpgrade = -1;
    public int executionDataMigration = 1;
    public int showRedPointClearCache = 1;
    public int addIdentifierOfUpgradeSDK = 1;
    // 当前页签管理状态，技术开关
    public int managePageState = -1;
    public int showFlashAnim = 0;
    public int appManagerExMaxNum = 50;
    public boolean evmeLixMoreAppSwitch = true;
    // 空间不足的阈值, 单位M
    public int spaceWarningThreshold = 1024;
    /**
     * The text holds four comma-separated numbers. The first is much larger than the rest, so code
     * that parses the parts into an int has to allow values of at least six digits.
     */
    public String clNoSpaceDialogDefaultCheck = "100000,5,3,0";
    public boolean showDefaultTickOption = true;
    public int popupInterval = 7;
    // 全网弹窗时间间隔
    public int thirdPopupInterval = 2;
    public boolean resetDeepLinkPreferred = true;
    public int updatePageDefaultStoreInterval = 7;
    public String newAppResetEnabled = "0";
    public String updateRefreshOnEnter = "0";
    public String newComponentResetEnabled = "1";
    // 上报已安装应用列表时间间隔(天)
    public int uploadInstalledInterval = 1;
    // 历史浏览列表曝光条目数
    public int exposureNums = 100;
    /**
     * The long value -1 has all 64 bits set in two's complement. A test of any bit mask against
     * this field therefore finds the bit on until a value is assigned, whereas switchFlag and
     * techSwitchFlag start at 0 with every bit clear.
     */
    public long cutPeakConfigFlag = -1L;
    public int exposureDur = 500;
    public int redPointFilterGradeF = 1;
    public int redPointFilterOffSale = 1;
    public int refreshRedPointZero = 1;
    public boolean dataReport = true;
    public boolean needReporting = true;
    public int getLaunchInfoIntervalTime = 1;
    public int reportLaunchInfoIntervalTime = 15;
    // 历史数据保留时间 单位 小时
    public int referrerBackupTime = 48;
    // 搜索之外的场景，ssp展示的过滤列表
    public String sspFilterApps = "com.vivo.browser,com.vivo.globalsearch,com.vivo.website,"
            + "com.vivo.magazine,com.vivo.abe,com.vivo.unionpay,com.vivo.pushservice,"
            + "com.vivo.appstore";
    /**
     * A String switch that starts as "0". It sits next to sspFilterApps, whose comma-joined
     * package list is built from three concatenated literals. Every literal but the last ends in a
     * comma, so the joined text has no missing separators; an edit at a join must keep that comma.
     */
    public String sspFilterType = "0";
    public int installProfileSwitch = 0;
    public int hideLastRecommendApps = 0;
    public int unSafeUrlExitStore = 1;
    public int sapCROT = 1;
    public int minInstallSizeMax = 1024;
    public int trafficThresholdJS = 0;
    public int onlyGPAllPopupInterceptEnabled = 1;
    public int onlyGPPopupEnabled = 1;
    public int mainDomainFailCount = 10;
    public int cdnFailReportGapTime = 1;
    public int thirdApkInstallSw = 1;
    public int apkInstallCallbackSw = 1;
    public int autoOpenDownloadPeriod = 48;
    public int autoOpenInstallPeriod = 24;
    public int netSpeedSwitch = 1;
    public int maxSpeedSecond = 1000;
    public int maxOneCallRecord = 10;
    public int netConsumerWaitTime = 200;
    public int homeRecGlobalTimeLimit = 1;
    public int homeRecCompleteTimeLimit = 5;
    public String thirdUpgradeTipWhiteList = "";
    public int processLimitTime = 8;
    public int thirdUpgradeTipSw = 1;
    public int requestDelayTime = 300;
    public String thirdUpgradePlayingSw = "1";
    public int cancelLimitTime = 3;
    public int cancelAutoKillSelfSw = 1;
    public int recStageSwitch = 0;
    public int brSwitch = 0;
    public int recoveryRecordSwitch = 0;
    /**
     * This is the last field with an initializer. It starts at 0 like recStageSwitch, brSwitch and
     * recoveryRecordSwitch just above, and toString does not print any of these four.
     */
    public int lanleBexScreenActiveSw = 0;

    /**
     * Prints a selection of fields in an order of its own, not every field and not in declaration
     * order. For example, VAIcon, baselineProfile and the Deprecated fields are left out, and a
     * newly added field appears only if it is appended here.
     */
    @Override
    public String toString() {
        // Output starts with ConfigInfo{ and joins name=value pairs with ", ". Many String values
        // are wrapped in single quotes, while numbers, booleans and lists are not. For a new
        // instance the text begins ConfigInfo{needCharging=false, checkTime=180,
        // systemWhiteApps=null. An unset quoted String prints as 'null', because StringBuilder
        // appends the text null for a null String.
        StringBuilder builder = new StringBuilder().append("ConfigInfo{needCharging=").append(needCharging)
                .append(", checkTime=").append(checkTime).append(", systemWhiteApps=").append(systemWhiteApps)
                .append(", cachetimeB=").append(cachetimeB).append(", cachetimeN=").append(cachetimeN)
                .append(", dataReport=").append(dataReport).append(", unreportedParams=").append(unreportedParams)
                .append(", remindFlowM=").append(remindFlowM).append(", detailPicNet='").append(detailPicNet)
                .append('\'').append(", chargingTemperature=").append(chargingTemperature)
                .append(", unchargeTemperature=").append(unchargeTemperature).append(", uninstallApps=")
                .append(uninstallApps).append(", uninstallTime=").append(uninstallTime).append(", consumeElectricity=")
                .append(consumeElectricity).append(", cleanInterval=").append(cleanInterval).append(", cleanWarnTime=")
                .append(cleanWarnTime).append(", needReporting=").append(needReporting).append(", jsonConfig='")
                .append(jsonConfig).append('\'').append(", tipsSwitch=").append(tipsSwitch).append(", notifyLimit='")
                .append(notifyLimit).append('\'').append(", uploadInstalledSwitch=").append(uploadInstalledSwitch)
                .append(", uploadInstalledInterval=").append(uploadInstalledInterval).append(", installTime=")
                .append(installTime).append(", installBlack=").append(installBlack).append(", updateBlack=")
                .append(updateBlack).append(", saConf='").append(saConf).append('\'').append(", cacheStrategy='")
                .append(cacheStrategy).append('\'').append(", exposureNums=").append(exposureNums).append(", pushTime=")
                .append(pushTime).append(", timeInterval=").append(timeInterval)
                .append(", checkTrafficAutoDownloadByDefault=").append(checkTrafficAutoDownloadByDefault)
                .append(", wifiNetPopWifiAutoDialog=").append(wifiNetPopWifiAutoDialog)
                .append(", desktopPopWifiAutoDialog=").append(desktopPopWifiAutoDialog).append(", noNetOneKeyDlTime=")
                .append(noNetOneKeyDlTime).append(", deskIsShowSize='").append(deskIsShowSize).append('\'')
                .append(", deskIsShowNum='").append(deskIsShowNum).append('\'').append(", deskIsShowSpaceDialog='")
                .append(deskIsShowSpaceDialog).append('\'').append(", deskDialogThreshold='")
                .append(deskDialogThreshold).append('\'').append(", appStatus=").append(appStatus)
                .append(", autoUpdateInstructionsUrl='").append(autoUpdateInstructionsUrl).append('\'')
                .append(", enableIconDownload='").append(enableIconDownload).append('\'').append(", configVer=")
                .append(configVer).append(", pushConfigVerValidity=").append(pushConfigVerValidity)
                .append(", clientAppstoreDefault='").append(clientAppstoreDefault).append('\'').append(", greyMark='")
                .append(greyMark).append('\'').append(", folderSwitch=").append(folderSwitch)
                .append(", deskTopIconNum=").append(deskTopIconNum).append(", interceptSwitch=").append(interceptSwitch)
                .append(", interceptAntivirusSwitch=").append(interceptAntivirusSwitch).append(", interceptFrequency='")
                .append(interceptFrequency).append('\'').append(", interceptWhiteList=").append(interceptWhiteList)
                .append(", interceptBlackList=").append(interceptBlackList).append(", downloadStatus='")
                .append(downloadStatus).append('\'').append(", filterPageId='").append(filterPageId).append('\'')
                .append(", gpSwitch=").append(gpSwitch).append(", reportSrc=").append(reportSrc).append(", switchFlag=")
                .append(switchFlag).append(", cutPeakConfigFlag=").append(cutPeakConfigFlag).append(", t=").append(t)
                .append(", t2=").append(t2).append(", power=").append(power).append(", power2=").append(power2)
                .append(", upNet=").append(upNet).append(", upLock=").append(upLock).append(", uAutoTimes=")
                .append(uAutoTimes).append(", unAutoTime='").append(unAutoTime).append('\'').append(", peakCut='")
                .append(peakCut).append('\'').append(", cutRange=").append(cutRange).append(", cutDelayMin=")
                .append(cutDelayMin).append(", netWorkMonitorJsonConfig='").append(netWorkMonitorJsonConfig)
                .append('\'').append(", priorityDownloadJsonConfig='").append(priorityDownloadJsonConfig).append('\'')
                .append(", wifiAutoDownloadJsonConfig='").append(wifiAutoDownloadJsonConfig).append('\'')
                .append(", autoUpgradeJsonConfig='").append(autoUpgradeJsonConfig).append('\'')
                .append(", silentDownloadAllowList='").append(silentDownloadAllowList).append('\'')
                .append(", silentInstallAllowList='").append(silentInstallAllowList).append('\'')
                .append(", deskSwitch='").append(deskSwitch).append('\'').append(", interceptPopupCw='")
                .append(interceptPopupCw).append('\'').append(", noticeImportanceJsonConfig='")
                .append(noticeImportanceJsonConfig).append('\'').append(", serverTermOfUseUrl='")
                .append(serverTermOfUseUrl).append('\'').append(", privacyPolicyUrl='").append(privacyPolicyUrl)
                .append('\'').append(", desktopPrivacy=").append(desktopPrivacy).append(", needComplianceOldUser=")
                .append(needComplianceOldUser).append(", needComplianceOsUpgrade=").append(needComplianceOsUpgrade)
                .append(", techSwitchFlag=").append(techSwitchFlag).append(", reservationGamePollingInterval=")
                .append(reservationGamePollingInterval).append(", trafficAutoDownloadThreshold=")
                .append(trafficAutoDownloadThreshold).append(", isInBlockList=").append(isInBlockList)
                .append(", reportSplit=").append(reportSplit).append(", spaceNoticeSwitch='").append(spaceNoticeSwitch)
                .append('\'').append(", spaceNoticeThreshold='").append(spaceNoticeThreshold).append('\'')
                .append(", notClickNoticeInterval=").append(notClickNoticeInterval).append(", spaceNoticeTime='")
                .append(spaceNoticeTime).append('\'').append(", noticeElectricLimit=").append(noticeElectricLimit)
                .append(", dlNumShowNetTips=").append(dlNumShowNetTips).append(", topAppInterval='")
                .append(topAppInterval).append('\'').append(", topAppSendTime='").append(topAppSendTime).append('\'')
                .append(", updateAppSendTime='").append(updateAppSendTime).append('\'').append(", updateMyOrderPerDay=")
                .append(updateMyOrderPerDay).append(", noticeAutoDlList='").append(noticeAutoDlList).append('\'')
                .append(", spaceThresholdV2='").append(spaceThresholdV2).append('\'').append(", unCommonlyUsedAppDate=")
                .append(unCommonlyUsedAppDate).append(", taskOverdueTime=").append(taskOverdueTime)
                .append(", preloadCacheSpaceThreshold=").append(preloadCacheSpaceThreshold)
                .append(", appLastUseInterval=").append(appLastUseInterval).append(", passivePauseTimes=")
                .append(passivePauseTimes).append(", isBreakpointResume=").append(isBreakpointResume)
                .append(", downloadGuide='").append(downloadGuide).append('\'').append(", dgCopywriting='")
                .append(dgCopywriting).append('\'').append(", halfScreen='").append(halfScreen).append('\'')
                .append(", deepLinkReportSwitch=").append(deepLinkReportSwitch).append(", reserveUpdateConfigNew='")
                .append(reserveUpdateConfigNew).append('\'').append(", reportInstallFail=").append(reportInstallFail)
                .append(", failedWhiteListSwitch=").append(failedWhiteListSwitch).append(", installFailedWhiteList='")
                .append(installFailedWhiteList).append('\'').append(", thirdCleanUp=").append(thirdCleanUp)
                .append(", thirdAppRecommend=").append(thirdAppRecommend).append(", installFailSwitch=")
                .append(installFailSwitch).append(", attachShowDelay=").append(attachShowDelay)
                .append(", showAttachMinCount=").append(showAttachMinCount).append(", agreementConfig='")
                .append(agreementConfig).append('\'').append(", getLaunchInfoIntervalTime=")
                .append(getLaunchInfoIntervalTime).append(", reportLaunchInfoIntervalTime=")
                .append(reportLaunchInfoIntervalTime).append(", requestTemplatesIntervalTime=")
                .append(requestTemplatesIntervalTime).append(", canWifiRequestTemplates=")
                .append(canWifiRequestTemplates).append(", canMobileRequestTemplates=")
                .append(canMobileRequestTemplates).append(", noticeActionExpandList='").append(noticeActionExpandList)
                .append('\'').append(", thirdCleanNoticeDelayTime=").append(thirdCleanNoticeDelayTime)
                .append(", thirdSpaceThreshold=").append(thirdSpaceThreshold).append(", thirdSpaceTime='")
                .append(thirdSpaceTime).append('\'').append(", thirdRecOtherSwitch=").append(thirdRecOtherSwitch)
                .append(", gpThirdCleanup=").append(gpThirdCleanup).append(", httpDnsCompany=").append(httpDnsCompany)
                .append(", referrerBackupTime=").append(referrerBackupTime).append(", writeReferrerAllowList=")
                .append(writeReferrerAllowList).append(", showDefaultTickOption=").append(showDefaultTickOption)
                .append(", popupInterval=").append(popupInterval).append(", thirdPopupInterval=")
                .append(thirdPopupInterval).append(", thirdPopupBlackList='").append(thirdPopupBlackList).append('\'')
                .append(", setDefaultCw='").append(setDefaultCw).append('\'').append(", resetDeepLinkPreferred=")
                .append(resetDeepLinkPreferred).append(", blockCountryCode='").append(blockCountryCode).append('\'')
                .append(", judgePersonaliseSwitch=").append(judgePersonaliseSwitch)
                .append(", interceptAttributionConfig='").append(interceptAttributionConfig).append('\'')
                .append(", autoUpdateType=").append(autoUpdateType).append(", downgrade='").append(downgrade)
                .append('\'').append(", downloadButtonMode=").append(downloadButtonMode)
                .append(", IconDownloadIntervalTime=").append(IconDownloadIntervalTime)
                .append(", spaceWarningThreshold=").append(spaceWarningThreshold).append(", dnsPolicy=")
                .append(dnsPolicy).append(", keepAliveTime=").append(keepAliveTime).append(", preConnectUrl='")
                .append(preConnectUrl).append('\'').append(", recNoNum='").append(recNoNum).append('\'')
                .append(", recNoRevealTime='").append(recNoRevealTime).append('\'').append(", recNoIntervalNew='")
                .append(recNoIntervalNew).append('\'').append(", recNoDelay=").append(recNoDelay)
                .append(", recNoMainSwitch=").append(recNoMainSwitch).append(", recNoUaSupport=").append(recNoUaSupport)
                .append(", recNoSinglePushNum=").append(recNoSinglePushNum).append(", notificationPopupConfig='")
                .append(notificationPopupConfig).append('\'').append(", desktopDisplayDeleteEntry=")
                .append(desktopDisplayDeleteEntry).append(", desktopDeletedRecallInterval=")
                .append(desktopDeletedRecallInterval).append(", desktopNextRecallInterval=")
                .append(desktopNextRecallInterval).append(", npConfig='").append(npConfig).append('\'')
                .append(", preFileRm='").append(preFileRm);
        // This second statement continues the same builder. Its first append closes the quote
        // opened for preFileRm at the end of the first statement, so the two parts must stay
        // paired if the chain is split differently. sspFilterApps is printed without quotes, and
        // the text ends with a closing brace.
        return builder.append('\'').append(", managePageState=").append(managePageState).append(", turnOffNotifyDays=")
                .append(turnOffNotifyDays).append(", enableFolderIconUpdate=").append(enableFolderIconUpdate)
                .append(", enableFolderExposeRefresh=").append(enableFolderExposeRefresh).append(", sspFilterApps=")
                .append(sspFilterApps).append(", secFolderIconRefresh=").append(secFolderIconRefresh).append('}')
                .toString();
    }
}
