/*
 * Pairs a package name with an int download order, exposed through getters and setters, and prints
 * both in toString.
 */
package com.vivo.appstore.model.jsondata;

public class AppDLOrderInfo {
    private String packageName;
    /**
     * There is no initializer, so an instance built with the empty constructor reports order 0
     * until setDlOrder runs.
     */
    private int dlOrder;

    public AppDLOrderInfo(){
    }

    public int getDlOrder() {
        return dlOrder;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setDlOrder(int dlOrder) {
        this.dlOrder = dlOrder;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AppDLOrderInfo{" +
                "packageName='" + packageName + '\'' +
                ", dlOrder=" + dlOrder +
                '}';
    }
}
