/*
 * Drives a paged install-record list on top of AppInstallRecordModel, which is built with this
 * presenter. refresh and loadRecords toggle the loading indicator and ask the model for a page,
 * and showDetail turns a page result into view calls. release clears the nullable view, after
 * which every view call is skipped while model calls still go through.
 */
package app.install.guide

import android.content.Context
import androidx.fragment.app.Fragment
import appstore.contract.InstallDetailView
import com.vivo.appstore.install.AppInstallRecordManager
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.AppInstallRecordModel
import com.vivo.appstore.model.data.InstallDetailEntity
import com.vivo.appstore.model.data.RecordPackEntity
import com.vivo.appstore.utils.CommonUtils

class InstallRecordPresenter {
    private var view: InstallDetailView?
    private val recordModel: AppInstallRecordModel

    constructor(view: InstallDetailView) {
        this.view = view
        this.recordModel = AppInstallRecordModel(this)
    }

    /**
     * Records are deleted through the model first. Then each record whose attached app is in an
     * active status has its package added to AppInstallRecordManager's skip list, and records
     * without attached info are ignored.
     */
    fun installSelected(selectedRecords: List<RecordPackEntity>, delete: Boolean) {
        recordModel.deleteRecords(selectedRecords, delete)
        for (record in selectedRecords) {
            val info = record.attachedAppInfo
            if (info == null || !PackageStatusManager.isActiveStatus(info.packageStatus)) {
                continue
            }
            val pkg = info.appPkgName
            AppInstallRecordManager.addSkipPkg(pkg)
        }
    }

    fun release() {
        recordModel.releasePresenter()
        view = null
    }

    /**
     * Uses the view's own application context if the view is a Context, or its activity's if it is
     * a Fragment. Returns null for a detached fragment, any other view type or a released
     * presenter.
     */
    val context: Context?
        get() {
            if (view is Context) {
                return (view as Context).applicationContext
            }
            if (view !is Fragment) {
                return null
            }
            val context = (view as Fragment).activity
            return context?.applicationContext
        }
    val isLoading: Boolean
        get() = recordModel.hasAllRecords()
    val hasMore: Boolean
        get() = recordModel.isInstalledEmpty()

    /**
     * A null entity shows the header on page 1 and calls onDetailClicked on later pages, and an
     * empty first page shows the empty state. Otherwise the page is shown, then page 2 of 3 gets
     * showError while page 3 of 3 gets showFooter.
     */
    fun showDetail(page: Int, entity: InstallDetailEntity?) {
        if (view == null) {
            return
        }
        if (entity == null) {
            if (page == 1) {
                view!!.showHeader()
            } else {
                view!!.onDetailClicked()
            }
            return
        }
        //第一页没有数据
        if (page == 1 && CommonUtils.isEmpty(entity.recordList)) {
            view!!.showEmpty()
            return
        }
        view!!.refreshDetail()
        view!!.showInstallDetail(page, entity)
        // 更多内容
        if (page < recordModel.getPageCount()) {
            view!!.showError()
        } else {
            view!!.showFooter()
        }
    }

    /**
     * 查询安装记录信息
     */
    fun refresh(isRefresh: Boolean) {
        if (view != null) {
            view!!.showLoading()
        }
        recordModel.refreshRecords(isRefresh)
    }

    fun loadRecords() {
        if (view != null) {
            view!!.hideLoading()
        }
        recordModel.nextPage()
    }
}
