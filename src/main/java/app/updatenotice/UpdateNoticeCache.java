/*
 * Collects data for an update notice in four lists: icon URLs, package names, app infos and
 * titles. Callers fill them through the add methods and read them through live getters. clone()
 * gives shallow copies of the lists, so a snapshot's lists can change without touching the
 * original's.
 */
package app.updatenotice;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.GeneralUtils;

import java.util.ArrayList;

public class UpdateNoticeCache {
    private ArrayList<String> iconUrls = new ArrayList();
    private ArrayList<String> pkgNames = new ArrayList();
    private ArrayList<BaseAppInfo> appInfos = new ArrayList();
    private ArrayList<String> titles = new ArrayList<>();

    public void clear() {
        this.iconUrls.clear();
        this.pkgNames.clear();
        this.appInfos.clear();
        this.titles.clear();
    }

    /**
     * ArrayList.clone copies the list but not its elements, so app info objects are shared.
     */
    @Override
    protected UpdateNoticeCache clone() {
        UpdateNoticeCache cache = new UpdateNoticeCache();
        cache.iconUrls = (ArrayList) this.iconUrls.clone();
        cache.pkgNames = (ArrayList) this.pkgNames.clone();
        cache.appInfos = (ArrayList) this.appInfos.clone();
        cache.titles = (ArrayList) this.titles.clone();
        return cache;
    }

    /**
     * Appends each app info's title to titles and joins the whole list with commas; titles is
     * emptied only by clear(). With no app infos it returns an empty string.
     */
    public String buildTitleText() {
        if (appInfos != null && !appInfos.isEmpty()) {
            for (BaseAppInfo appInfo : appInfos) {
                titles.add(appInfo.getAppTitle());
            }
            return GeneralUtils.joinWithComma(titles);
        }
        return "";
    }

    /**
     * These getters return the internal lists, not copies.
     */
    public ArrayList<BaseAppInfo> getAppInfos() {
        return appInfos;
    }

    public ArrayList<String> getIconUrls() {
        return this.iconUrls;
    }

    public ArrayList<String> getPkgNames() {
        return this.pkgNames;
    }

    public boolean containsIconUrl(String iconUrl) {
        return this.iconUrls.contains(iconUrl);
    }

    public void addAppInfo(BaseAppInfo appInfo) {
        this.appInfos.add(appInfo);
    }

    public void addIconUrl(String iconUrl) {
        this.iconUrls.add(iconUrl);
    }

    public void addPkgName(String pkgName) {
        this.pkgNames.add(pkgName);
    }
}
