/*
 * Carries one reserve-update setting: a start and end day, a package name, a list of version
 * codes, two mobile-related counts, a current version code and a version range, each read and
 * written through plain accessors.
 */
package com.vivo.appstore.model.jsondata;

import java.util.List;

public class ReserveUpdateEntity {

    /**
     * Both days stay raw strings; nothing here parses them or checks that startDay comes before
     * endDay.
     */
    private String startDay;
    private String endDay;
    private String updatePkgName;
    /**
     * The getter returns this list itself, or null when none was set, so a caller editing it
     * changes the entity.
     */
    private List<Integer> updateVerCodeList;
    /**
     * The int fields read 0 until a setter assigns them.
     */
    private int supportMobilePerDay;
    private int totalMobileNum;
    private int curVerCode;
    private String versionRange;

    public int getCurVerCode() {
        return curVerCode;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getStartDay() {
        return startDay;
    }

    public int getSupportMobilePerDay() {
        return supportMobilePerDay;
    }

    public int getTotalMobileNum() {
        return totalMobileNum;
    }

    public String getUpdatePkgName() {
        return updatePkgName;
    }

    public List<Integer> getUpdateVerCodeList() {
        return updateVerCodeList;
    }

    public String getVersionRange() {
        return versionRange;
    }

    public void setCurVerCode(int curVerCode) {
        this.curVerCode = curVerCode;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public void setSupportMobilePerDay(int supportMobilePerDay) {
        this.supportMobilePerDay = supportMobilePerDay;
    }

    public void setTotalMobileNum(int totalMobileNum) {
        this.totalMobileNum = totalMobileNum;
    }

    public void setUpdatePkgName(String updatePkgName) {
        this.updatePkgName = updatePkgName;
    }

    public void setUpdateVerCodeList(List<Integer> updateVerCodeList) {
        this.updateVerCodeList = updateVerCodeList;
    }

    public void setVersionRange(String versionRange) {
        this.versionRange = versionRange;
    }

    @Override
    public String toString() {
        return "{startDay:" + startDay + "|endDay:" + endDay + "|updatePkgName:" + updatePkgName +
            "|updateVerCodeList:" + String.valueOf(updateVerCodeList) + "|supportMobilePerDay:" +
            supportMobilePerDay + "|totalMobileNum:" + totalMobileNum +
            "versionRange:" + versionRange + "}";
    }
}
