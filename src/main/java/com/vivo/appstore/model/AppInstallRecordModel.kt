package com.vivo.appstore.model

import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.install.AppInstallRecordManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppInstallRecordData as AppInstallRecord
import com.vivo.appstore.model.data.InstallDetailEntity
import com.vivo.appstore.model.data.RecordPackEntity
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonParserUtil
import com.vivo.appstore.utils.MainHandlerUtils
import app.parser.AppInstallRecordParser
import app.prefs.PrefsRegistry
import app.install.guide.InstallRecordPresenter
import app.net.request.ApiUrls
import app.net.request.NetRequestOptions
import app.task.ThreadPools
import java.lang.ref.WeakReference

/**
 * Model for managing app installation records, their pagination, and selection state.
 * Handles fetching, filtering, and updating installation records.
 *
 * @property presenterRef Weak reference to the presenter interface.
 * @property pageSize The maximum number of records per page.
 * @property currentPage The current page number in the pagination sequence.
 * @property pageCount Total number of pages available based on the record count.
 * @property displayedRecords List of records currently displayed to the user.
 * @property allRecords Complete list of all fetched records.
 * @property showInstalledOnly Flag indicating if only installed apps should be shown.
 * @property requestTag Address passed to the request builder for fetching installation record details.
 * @property packageNamesKey Identifier for the package names parameter in network requests.
 */
class AppInstallRecordModel(presenter: InstallRecordPresenter) {
    /**
     * Held weakly so this model does not keep the presenter alive; every use must handle get()
     * returning null after release or collection.
     */
    private val presenterRef = WeakReference(presenter)
    /**
     * In unfiltered mode this is the same list instance as allRecords, so mutating one mutates the
     * other.
     */
    private var displayedRecords: MutableList<AppInstallRecord>? = null // 页面显示的record
    /**
     * Loaded once and cached; later refreshes filter this cache rather than re-reading the store.
     */
    private var allRecords: MutableList<AppInstallRecord>? = null // 全量的record

    private val requestTag = ApiUrls.INSTALL_RECORD_DETAIL_URL
    private val packageNamesKey = "packageNames"
    private var pageCount = 0
    private var currentPage = 1
    private var showInstalledOnly = false

    /**
     * Returns the total number of pages based on the displayed records.
     *
     * @return Total number of pages currently available.
     */
    fun getPageCount(): Int {
        return pageCount
    }

    /**
     * Retrieves records for the current page from the displayed records list.
     * Returns null if the page start index exceeds available records.
     *
     * @return List of records on the current page, or null if page index is out of bounds.
     */
    private fun getPageRecords(): List<AppInstallRecord>? {
        // Pages are 1-based: page 2 with 25 records gives start 20, end 40, clipped to subList(20,
        // 25), five records.
        val pageStart = (currentPage - 1) * pageSize
        val pageEnd = pageStart + pageSize

        return displayedRecords?.let { records ->
            if (pageStart >= records.size) return null
            // The result is a view backed by displayedRecords, not a copy.
            records.subList(pageStart, if (pageEnd > records.size) records.size else pageEnd)
        }
    }

    /**
     * Fetches records from the data source and filters them by the Google Play channel
     * setting and the uninstalled-records setting.
     * Handles migration of installed records if needed.
     *
     * @return Filtered list of app installation records.
     */
    private fun fetchRecords(): MutableList<AppInstallRecord> {
        // Migration runs before reading so the fetch sees migrated records; it is skipped when the
        // presenter or its context is gone.
        presenterRef.get()?.context?.let { context -> AppInstallRecordManager.migrateInstalledRecords(context) }

        // Unless mShowGpChannel is 1, Play Store installs are dropped. The preference defaults to
        // 1, which keeps everything; any other value keeps only packageStatus 0.
        return fetchInstallRecords()
            .let { if (AppInstallRecordManager.getInstalledConfig().mShowGpChannel != 1) it.filter { record -> record.installSource != "com.android.vending" }.toMutableList() else it }
            .let { if (PrefsRegistry.getDefaultPrefs().getInt("KEY_SHOW_UNINSTALLED_RECORDS", 1) == 1) it else it.filter { record -> record.packageStatus == 0 }.toMutableList() }
    }

    /**
     * Filters the provided list to include only records for installed apps.
     *
     * @param list The complete list of records to filter.
     * @return Filtered list containing only installed app records, or null if input is null.
     */
    private fun filterInstalledRecords(list: MutableList<AppInstallRecord>?): MutableList<AppInstallRecord>? {
        // Installed means packageStatus 1. The result is always a new list, so in installed-only
        // mode displayedRecords never aliases allRecords.
        return list?.filter { it.packageStatus == 1 }?.toMutableList()
    }

    /**
     * Deletes all selected records from all data sources.
     * Updates both displayed and complete records lists accordingly.
     * Performs deletion on a background thread.
     */
    private fun deleteAllSelectedRecords() {
        AppLog.debug("AppInstallRecordModel", "deleteAllSelectedRecords.")

        // Store deletion is queued in the background while the in-memory lists are updated at
        // once, without waiting for it.
        ThreadPools.runOnSerialPoolB {
            AppInstallRecordManager.deleteAllRecords(showInstalledOnly)
        }

        // Uses identity, not equals. When both names hold the same list, one clear empties both;
        // otherwise each displayed record is removed from allRecords first.
        if (displayedRecords === allRecords) {
            displayedRecords?.clear()
        } else {
            displayedRecords?.forEach { record ->
                allRecords?.remove(record)
            }
            displayedRecords?.clear()
        }
    }

    /**
     * Removes multiple app installation records from both store and local cache.
     * When `deleteAll` is true, deletes all currently displayed records and removes them from both
     * `displayedRecords` and `allRecords` collections. When `deleteAll` is false, deletes only the
     * provided `selectedRecords` and removes them from both collections.
     *
     * @param selectedRecords List of records to delete when `deleteAll` is false
     * @param deleteAll Whether to delete all currently displayed records or only the selected ones
     */
    fun deleteRecords(selectedRecords: List<RecordPackEntity>, deleteAll: Boolean) {
        AppLog.debug("AppInstallRecordModel", "deleteRecords.")

        val deletedRecords: MutableList<AppInstallRecord>?

        if (deleteAll) {
            // Copied before deleteAllSelectedRecords clears displayedRecords, so the report still
            // lists what was deleted.
            deletedRecords = displayedRecords?.toMutableList()
            deleteAllSelectedRecords()
        } else {
            // Entries without appInstallRecordData are skipped.
            deletedRecords = selectedRecords.mapNotNull { it.appInstallRecordData }.toMutableList()

            // When both lists are one instance, the second contains check is false and nothing is
            // removed twice.
            deletedRecords.forEach { item ->
                if (displayedRecords?.contains(item) == true) {
                    displayedRecords?.remove(item)
                }
                if (allRecords?.contains(item) == true) {
                    allRecords?.remove(item)
                }
            }

            ThreadPools.runOnSerialPoolB {
                selectedRecords.forEach { item ->
                    item.appInstallRecordData?.let {
                        AppInstallRecordManager.deleteRecordById(it.id)
                    }
                }
            }
        }

        // Reporting does not wait for the background store deletion.
        reportInstallRecords(deletedRecords)
    }

    /**
     * Clears the presenter reference.
     */
    fun releasePresenter() {
        presenterRef.clear()
    }

    /**
     * Moves to the next page if available.
     * Triggers detail request for the new page content.
     */
    fun nextPage() {
        // With no records pageCount is 0, so this never advances.
        if (currentPage >= pageCount) {
            return
        }
        // The page is advanced before the request; a failed request steps it back.
        currentPage++
        requestPageDetails()
    }

    /**
     * Steps the page number back by one while it is above zero.
     * Does not trigger any data refresh itself.
     */
    private fun previousPage() {
        // The floor is 0, so stepping back from page 1 leaves 0.
        currentPage.let {
            if (currentPage > 0) {
                currentPage--
            }
        }
    }

    /**
     * Checks if there are any records in the complete collection.
     * This method verifies the existence of records in `allRecords` by checking if the collection
     * is non-null and non-empty using generic utility check.
     *
     * @return `true` if all records collection exists and contains at least one record, `false` otherwise
     */
    fun hasAllRecords(): Boolean {
        // Checks only the cached list and never triggers a fetch.
        return !GeneralUtils.isEmpty(allRecords)
    }

    /**
     * Determines if there are no installed app records in storage.
     *
     * @return `true` if storage contains no installed app records, `false` otherwise.
     */
    fun isInstalledEmpty(): Boolean {
        // Fetches on the caller's thread the first time.
        allRecords = allRecords ?: fetchRecords()
        // A null list counts as empty.
        return filterInstalledRecords(allRecords)?.isEmpty() ?: true
    }

    /**
     * Fetches all installation records from the data source.
     *
     * @return List of all installation records.
     */
    private fun fetchInstallRecords(): MutableList<AppInstallRecord> {
        return AppInstallRecordManager.getAllRecords()
    }

    /**
     * Posts installation detail data to the presenter on the main thread.
     *
     * @param entity The detail entity to be displayed.
     */
    private fun postInstallDetail(entity: InstallDetailEntity) {
        // Posted to the main thread because refreshRecords calls this from a pool thread; the
        // presenter is looked up when the post runs.
        MainHandlerUtils.post {
            presenterRef.get()?.showDetail(currentPage, entity)
        }
    }

    /**
     * Reports installation records to the data analytics system.
     * Builds a package and install source entry for each record before reporting.
     *
     * @param records List of installation records to report.
     */
    private fun reportInstallRecords(records: List<AppInstallRecord>?) {
        // Nothing is reported for a null or empty list.
        if (GeneralUtils.isEmpty(records)) return

        val recordMaps = mutableListOf<HashMap<String, String?>>()

        // Each record becomes a map such as {"package": name, "install_from": source}.
        records?.forEach { record ->
            recordMaps.add(hashMapOf(
                    "package" to record.packageName,
                    "install_from" to record.installSource))
        }

        DataAnalyticsReporter.reportEventIntercept(
                "115|002|01|010",
                false,
                DataAnalyticsMap.newInstance().putAppList(JsonParserUtil.toJsonStringFromMapList(recordMaps)))
    }

    /**
     * Requests detailed information for the current page of records.
     * Handles network requests and updates the presenter with results.
     * Adjusts page number if request fails.
     */
    private fun requestPageDetails() {
        // Stops quietly when the current page is past the end or no list is loaded.
        val pageRecords = getPageRecords() ?: return
        val requestParams: MutableMap<String, String> = LinkedHashMap()
        val packageNames: MutableList<String?> = ArrayList(10)

        pageRecords.forEach {
            packageNames.add(it.packageName)
        }

        if (GeneralUtils.isEmpty(packageNames)) return

        requestParams[packageNamesKey] = GeneralUtils.convert2String(packageNames)
        val parser = AppInstallRecordParser(pageRecords)
        val requestOptions = NetRequestOptions.Builder<InstallDetailEntity>(requestTag)
            .setRequestMethod(1)
            .setDataParserListener(parser)
            .setParams(requestParams)
            .build()
        ModelDataLoader.fetchRequest(requestOptions).subscribe(object : CommonAndroidSubscriber<ResponseData<InstallDetailEntity>>() {
            override fun next(installDetailEntityResponseData: ResponseData<InstallDetailEntity>?) {
                // The presenter receives the advanced page number even when the entity is null.
                presenterRef.get()?.showDetail(currentPage, installDetailEntityResponseData?.entity)
                // Only a null response rolls the page back; a response with a null entity keeps
                // it.
                installDetailEntityResponseData ?: previousPage()
            }

            override fun error(e: Throwable) {
                AppLog.error("AppInstallRecordModel", e)
                // The attempted page is reported with no detail, then stepped back so a later
                // nextPage asks for it again.
                presenterRef.get()?.showDetail(currentPage, null)
                previousPage()
            }

            override fun complete() {}
        })
    }

    companion object {
        private const val pageSize = 20 // 底部加载,每页显示份数
    }

    /**
     * Calculates the total page count based on displayed records and page size.
     * Adds an extra page when the record count is not evenly divisible.
     */
    private fun resetPagination(showInstalledOnly: Boolean) {
        // Stored so a later delete-all removes records matching the current view.
        this.showInstalledOnly = showInstalledOnly
        currentPage = 1
        // Stays 0 when displayedRecords is null.
        pageCount = 0

        displayedRecords?.let {
            // Rounds up: 40 records give 2 pages, 45 give 3, and 0 give 0.
            pageCount = if (it.size % pageSize == 0) it.size / pageSize
            else (it.size / pageSize) + 1
        }
    }

    /**
     * Refreshes the displayed records based on the installed status filter.
     * Performs the operation on a background thread and notifies the presenter of results.
     *
     * @param showInstalledOnly Boolean flag indicating whether to display only installed app records.
     */
    fun refreshRecords(showInstalledOnly: Boolean) {
        ThreadPools.runOnDefaultPool {
            // The fetch and filtering run on a pool thread, off the main thread.
            allRecords = allRecords ?: fetchRecords()
            displayedRecords = if (showInstalledOnly) filterInstalledRecords(allRecords) else allRecords

            resetPagination(showInstalledOnly)

            // An empty view still posts an empty entity, so the presenter always gets a result.
            if (GeneralUtils.isEmpty(displayedRecords)) {
                postInstallDetail(InstallDetailEntity())
            } else {
                requestPageDetails()
            }
        }
    }
}
