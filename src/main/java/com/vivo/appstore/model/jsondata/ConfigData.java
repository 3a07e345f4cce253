/*
 * Holds configuration values as plain public fields, reached through the nested ConfigEntity
 * stored in value. Nothing here parses or validates, so each field keeps whatever is assigned to
 * it, and the initializers give the values a new instance holds before that. Fields without an
 * initializer start at Java's defaults of 0, false or null, so an absent number reads as 0 rather
 * than as a distinct unset mark. toString renders a selection of the fields as text.
 */
package com.vivo.appstore.model.jsondata;

import java.util.ArrayList;

public class ConfigData extends BaseResponseEntity {
    /**
     * Null until assigned, and nothing here creates the entity, so callers reading value fields
     * need a null check first.
     */
    public ConfigEntity value;

    /**
     * Static, so it is created without a ConfigData instance; inside ConfigData the simple name
     * ConfigEntity means this nested class, not the top-level ConfigEntity of the same package,
     * and code elsewhere must write ConfigData.ConfigEntity to reach it.
     */
    public static class ConfigEntity {
        /**
         * Elements are boxed Integers, so an entry can be null and unboxing it into an int throws
         * NullPointerException; the list itself is null by default.
         */
        public ArrayList<Integer> appStatus;
        /**
         * Starts at 9, the same default as showAttachMinCount further down; the two are separate
         * fields and change independently.
         */
        public int deskTopIconNum = 9;
        public String clientAppstoreDefault;
        public String greyMark;
        /**
         * Both compliance fields start at -1 instead of 0, so a check such as value == 0 is false
         * on an untouched instance, and code testing them must treat -1 as its own case.
         */
        public int needComplianceOldUser = -1;
        public int needComplianceOsUpgrade = -1;
        public boolean folderSwitch;
        public boolean interceptSwitch;
        public boolean interceptAntivirusSwitch;
        /**
         * The white and black lists start null, not empty, and nothing here copies or checks them;
         * calling contains on a null list throws.
         */
        public ArrayList<String> interceptWhiteList;
        public ArrayList<String> interceptBlackList;
        /**
         * Kept as raw text, like several other settings here; this class parses none of them, so
         * malformed values pass through unchanged.
         */
        public String interceptFrequency;
        public String interceptPopupCw;
        public String serverTermOfUseUrl;
        public String filterPageId;
        public String downloadStatus;
        public boolean gpSwitch;
        public int pushTime;
        public int timeInterval;
        public boolean reportSrc;
        public String preConnectUrl;
        public int pushConfigVerValidity;
        /**
         * Numeric defaults such as 60 here, 3 for dlNumShowNetTips and 1000 for
         * preloadCacheSpaceThreshold hold only until something assigns the field; assigning 0
         * overwrites them like any other value.
         */
        public int reservationGamePollingInterval = 60;
        /**
         * An explicit false equals the Java default, so this initializer and the next change
         * nothing, unlike the true defaults nearby.
         */
        public boolean wifiNetPopWifiAutoDialog = false;
        public boolean desktopPopWifiAutoDialog = false;
        public int dlNumShowNetTips = 3;
        public boolean updateMyOrderPerDay = true;
        /**
         * Declared long, as are requestTemplatesIntervalTime and keepAliveTime below, so
         * arithmetic that combines them with int values yields a long.
         */
        public long remainingSpaceSize = 524288000L;
        public ArrayList<Integer> desktopPrivacy;
        public int unCommonlyUsedAppDate = 1;
        public int taskOverdueTime = 3;
        public int preloadCacheSpaceThreshold = 1000;
        public int appLastUseInterval = 30;
        public int passivePauseTimes = 20;
        /**
         * Several booleans here default to true, so an instance that is never assigned reports
         * them as true, unlike the booleans without initializers, which read false.
         */
        public boolean isBreakpointResume = true;
        public int cachePeriod;
        public boolean deepLinkReportSwitch = true;
        public boolean reportInstallFail = true;
        public boolean failedWhiteListSwitch = true;
        public boolean thirdCleanUp = true;
        public boolean thirdAppRecommend = false;
        public boolean installFailSwitch = false;
        public String unAutoTime;
        public int showAttachMinCount = 9;
        public String spaceThresholdV2;
        public String spaceNoticeThreshold;
        public String cleanupNoticeThreshold;
        public int attachShowDelay;
        public String spaceNoticeSwitch;
        public String spaceNoticeTime;
        public String rubbishNoticeSwitch;
        public String rubbishNoticeTime;
        public int cancelTimeCeiling;
        public int notClickNoticeInterval;
        public int noticeElectricLimit;
        public int getLaunchInfoIntervalTime = 1;
        public int reportLaunchInfoIntervalTime = 15;
        public long requestTemplatesIntervalTime = 86400000L;
        public boolean canWifiRequestTemplates = true;
        public boolean canMobileRequestTemplates = true;
        public long keepAliveTime = 180000L;
        public String blockCountryCode;
        public int noNetOneKeyDlTime = 10;
        public int downloadButtonMode = 1;
        public int IconDownloadIntervalTime = 24;
        /**
         * Has no initializer, so it reads 0 until assigned.
         */
        public long configVer;
        public String deskIsShowSpaceDialog;
        public String deskIsShowSize;
        public String deskIsShowNum;
        public String dgCopywriting;
        public boolean enableSpaceScanning;
        public String deskSwitch;
        public String deskDialogThreshold;
        public int spaceWarningThreshold = 1024;
        public String installFailedWhiteList;
        public String topAppInterval;
        public int topAppMaxTimes;
        public String topAppSendTime;
        public String updateAppSendTime;
        public String privacyPolicyUrl;
        public int urlVersion;
        public int thirdCleanNoticeDelayTime = 0;
        public int thirdSpaceThreshold = 2048;
        /**
         * The only String field with a non-null default; its text holds two comma-separated
         * ranges, and splitting them is left to whatever reads the field.
         */
        public String thirdSpaceTime = "11:00-13:00,17:00-22:00";
        public boolean thirdRecOtherSwitch = false;
        public boolean gpThirdCleanup = true;
        public String netWorkMonitorJsonConfig;
        public String priorityDownloadJsonConfig;
        public String wifiAutoDownloadJsonConfig;
        public String downloadRecPushTime;
        public int downloadRecPushInterval;
        public String halfScreen;
        public int hpPopTimes;
        public String autoUpgradeJsonConfig;
        public String noticeImportanceJsonConfig;
        public String preFileRm;
        /**
         * switchFlag, cutPeakConfigFlag and techSwitchFlag are longs that start at 0; toString
         * prints the first two bare and techSwitchFlag inside quotes.
         */
        public long switchFlag;
        public long cutPeakConfigFlag;
        public int uAutoTimes;
        public String peakCut;
        public int cutRange;
        public int cutDelayMin;
        public String noticeAutoDlList;
        public String silentDownloadAllowList;
        public String silentInstallAllowList;
        public String noticeActionExpandList;
        public boolean useVlex = true;
        public int httpDnsCompany = 1;
        public int referrerBackupTime = 48;
        /**
         * Starts null like the other lists; assigning a list stores the reference, so later
         * changes made through the caller's list show up here.
         */
        public ArrayList<String> writeReferrerAllowList;
        public int power;
        public int power2;
        public int t;
        public int t2;
        public long upNet;
        public int upLock;
        public boolean showDefaultTickOption = true;
        public boolean resetDeepLinkPreferred = true;
        public String agreementConfig;
        /**
         * popupInterval (7) and thirdPopupInterval (2) print without quotes in toString, unlike
         * most numbers there.
         */
        public int popupInterval = 7;
        public int thirdPopupInterval = 2;
        public String thirdPopupBlackList;
        public String reserveUpdateConfig;
        public long techSwitchFlag;
        public String downloadGuide;
        public String setDefaultCw;

        @Override
        public String toString() {
            // Concatenation turns each part into a string, so a null string or list prints as null
            // and a list prints as [a, b]. Quoting is not uniform: urlVersion prints as
            // urlVersion='0' but pushTime as pushTime=0. Not every field appears here;
            // deskTopIconNum, remainingSpaceSize and keepAliveTime, among others, are left out, so
            // a new field shows up only if it is added here. With defaults the output includes
            // thirdSpaceTime='11:00-13:00,17:00-22:00' and popupInterval=7.
            return "ConfigEntity{"
                + "clientAppstoreDefault='" + clientAppstoreDefault + '\''
                + ", greyMark='" + greyMark + '\''
                + ", folderSwitch=" + folderSwitch
                + ", interceptSwitch=" + interceptSwitch
                + ", interceptFrequency='" + interceptFrequency + '\''
                + ", interceptAntivirusSwitch=" + interceptAntivirusSwitch
                + ", interceptWhiteList=" + interceptWhiteList
                + ", interceptBlackList=" + interceptBlackList
                + ", filterPageId=" + filterPageId
                + ", downloadStatus=" + downloadStatus
                + ", gpSwitch=" + gpSwitch
                + ", pushTime=" + pushTime
                + ", timeInterval=" + timeInterval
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
                + ", downloadRecPushTime='" + downloadRecPushTime + '\''
                + ", downloadRecPushInterval=" + downloadRecPushInterval
                + ", autoUpgradeJsonConfig='" + autoUpgradeJsonConfig + '\''
                + ", silentDownloadAllowList='" + silentDownloadAllowList + '\''
                + ", silentInstallAllowList='" + silentInstallAllowList + '\''
                + ", interceptPopupCw='" + interceptPopupCw + '\''
                + ", appStatus='" + appStatus + '\''
                + ", serverTermOfUseUrl='" + serverTermOfUseUrl + '\''
                + ", noticeImportanceJsonConfig='" + noticeImportanceJsonConfig + '\''
                + ", reservationGamePollingInteval='"
                + reservationGamePollingInterval + '\''
                + ", updateMyOrderPerDay='" + updateMyOrderPerDay + '\''
                + ", deskSwitch='" + deskSwitch + '\''
                + ", topAppMaxTimes='" + topAppMaxTimes + '\''
                + ", topAppInterval='" + topAppInterval + '\''
                + ", topAppSendTime='" + topAppSendTime + '\''
                + ", updateAppSendTime='" + updateAppSendTime + '\''
                + ", privacyPolicyUrl='" + privacyPolicyUrl + '\''
                + ", urlVersion='" + urlVersion + '\''
                + ", desktopPrivacy='" + desktopPrivacy + '\''
                + ", needComplianceOldUser='" + needComplianceOldUser + '\''
                + ", needComplianceOsUpgrade='" + needComplianceOsUpgrade + '\''
                + ", techSwitchFlag='" + techSwitchFlag + '\''
                + ", downloadGuide='" + downloadGuide + '\''
                + ", halfScreen='" + halfScreen + '\''
                + ", hpPopTimes='" + hpPopTimes + '\''
                + ", deepLinkReportSwitch='" + deepLinkReportSwitch + '\''
                + ", dgCopywriting='" + dgCopywriting + '\''
                + ", getLaunchInfoIntervalTime='" + getLaunchInfoIntervalTime + '\''
                + ", reportLaunchInfoIntervalTime='" + reportLaunchInfoIntervalTime + '\''
                + ", reserveUpdateConfig='" + reserveUpdateConfig + '\''
                + ", noticeAutoDlList='" + noticeAutoDlList + '\''
                + ", agreementConfig='" + agreementConfig + '\''
                + ", preFileRm='" + preFileRm + '\''
                + ", noNetOneKeyDlTime='" + noNetOneKeyDlTime + '\''
                + ", noticeActionExpandList='" + noticeActionExpandList + '\''
                + ", thirdCleanNoticeDelayTime='" + thirdCleanNoticeDelayTime + '\''
                + ", thirdSpaceThreshold='" + thirdSpaceThreshold + '\''
                + ", thirdSpaceTime='" + thirdSpaceTime + '\''
                + ", thirdRecOtherSwitch='" + thirdRecOtherSwitch + '\''
                + ", gpThirdCleanup='" + gpThirdCleanup + '\''
                + ", referrerBackupTime='" + referrerBackupTime + '\''
                + ", writeReferrerAllowList='" + writeReferrerAllowList + '\''
                + ", showDefaultTickOption=" + showDefaultTickOption
                + ", popupInterval=" + popupInterval
                + ", thirdPopupInterval=" + thirdPopupInterval
                + ", thirdPopupBlackList='" + thirdPopupBlackList + '\''
                + ", setDefaultCw='" + setDefaultCw + '\''
                + ", blockCountryCode='" + blockCountryCode + '\''
            + '}';
        }
    }
}
