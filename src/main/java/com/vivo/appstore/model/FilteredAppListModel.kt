/*
 * Narrows the parent model's loaded app list to the package names given to setPackageNames, in
 * that order; if no names are set or the base list is empty, the base list passes through
 * unchanged.
 */
package com.vivo.appstore.model

import android.content.Context

import app.install.guide.BasePresenter

import com.vivo.appstore.model.data.BaseAppInfo

class FilteredAppListModel(presenter: BasePresenter) : AppInstallSuccessModel(presenter) {
    private var packageNames: List<String>? = null

    override fun loadAppList(context: Context?): List<BaseAppInfo> {
        return super.loadAppList(context).let { baseList ->
            if (packageNames.isNullOrEmpty() || baseList.isEmpty()) {
                baseList
            } else {
                // Unmatched names are dropped, and a repeated name repeats its first match.
                packageNames?.mapNotNull { packageName ->
                    baseList.firstOrNull { packageName == it.appPkgName }
                } ?: emptyList()
            }
        }
    }

    fun setPackageNames(packageNames: List<String>?) {
        this.packageNames = packageNames
    }
}
