/*
 * Shows the scanned junk tree stored in ScanResultCache and lets the user confirm cleaning it.
 * onCreate sets the layout, then initViews reads the cached payload and closes the screen when it
 * holds no nodes. Otherwise it wires up the title bar, the non-scrolling list and the clean-all
 * button. The adapter reports back through TreeActionListener: onTotalChanged relabels the button
 * and writes the total to the cache, and onCarefulCleanRequested opens a warning dialog whose
 * dismissal may check the node. The clean-all button ends the screen with RESULT_OK.
 */
package com.vivo.appstore.mvp.clean.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics4.DataAnalyticsReporter
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.torviria.widget.button.VButton
import com.vivo.appstore.R
import com.vivo.appstore.activity.BaseActivity
import com.vivo.appstore.clean.data.ScanResultPayload
import com.vivo.appstore.clean.helper.ScanResultCache
import com.vivo.appstore.clean.tree.Node
import com.vivo.appstore.clean.tree.TreeRecyclerViewAdapter
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.utils.setRoundBackground
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.appstore.view.SafeLinearLayoutManager
import com.vivo.appstore.view.TitleBar
import format.SizeFormatter

/**
 * 垃圾明细界面
 *
 */
class EvmeLixDetailActivity : BaseActivity(), TreeRecyclerViewAdapter.TreeActionListener {

    // RecyclerView 用于显示数据的布局
    private lateinit var dataRecyclerView: RecyclerView

    // 数据 RecyclerView 的布局容器
    private lateinit var dataRecyclerLayout: View

    // 清理所有按钮
    private lateinit var cleanAllButton: VButton

    // 清理所有按钮的布局容器
    private lateinit var cleanAllLayout: View

    // 适配器实例
    private var adapter: TreeRecyclerViewAdapter? = null

    /**
     * 初始化视图。
     */
    private fun initViews() {
        // The list comes from a shared cache, not the intent; an absent payload and an empty list
        // both close the screen.
        val payload: ScanResultPayload? = ScanResultCache.getPayload()
        val nodeList: List<Node>? = payload?.dataList
        if ((nodeList == null) || (nodeList.size <= 0)) {
            finish()
            return
        }

        val barMode = 1
        findViewById<TitleBar>(R.id.titlebar).let { title ->
            title.setTitleStyle(barMode, resources.getString(R.string.page_title_space_clean_detail))
            title.setCustomVToolBarBackground(ColorDrawable(ResourceUtil.getThemeAttrValue(this, R.attr.pageSurfaceColor)))
        }

        dataRecyclerView = findViewById(R.id.rubbish_recycler)
        dataRecyclerLayout = findViewById(R.id.rubbish_recycler_layout)
        dataRecyclerView.setRoundBackground(ResourceUtil.getThemeAttrValue(this, R.attr.containerSurfaceColor))
        cleanAllLayout = findViewById(R.id.clean_all_layout)
        cleanAllButton = findViewById(R.id.clean_all)
        cleanAllButton.setCorner(0,
            ResourceUtil.getDimenPixelOffsetWithContext(this, R.dimen.torviria_button_mobile_round_size))
        cleanAllButton.setOnClickListener { v -> onCleanAllClick(v) }

        dataRecyclerView.visibility = View.VISIBLE
        // With nested scrolling off and a layout manager that cannot scroll vertically, the list
        // does not scroll by itself.
        dataRecyclerView.setNestedScrollingEnabled(false)
        dataRecyclerLayout.visibility = View.VISIBLE
        cleanAllLayout.visibility = View.VISIBLE

        adapter = TreeRecyclerViewAdapter(this, nodeList)
        adapter?.setTreeActionListener(this)
        dataRecyclerView.adapter = adapter
        dataRecyclerView.layoutManager = object : SafeLinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Sets the button label from the initial tree before the user changes anything.
        calculateCleanTotal(nodeList)
    }

    /**
     * 清理所有按钮点击事件。
     *
     */
    private fun onCleanAllClick(view: View) {
        // Reports the click, then returns RESULT_OK to the caller and closes.
        DataAnalyticsReporter.reportUserExperienceFull("146|001|01|010", false, false, null)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 谨慎提醒弹窗关闭时的回调。
     * @param dialog 谨慎提醒弹窗。
     * @param cleanDataPrefs 清理数据的配置。
     * @param node 待清理的垃圾数据节点。
     * @param di 被关闭的对话框。
     */
    private fun onCarefulDialogDismiss(
        dialog: CommonDialogBuilder, cleanDataPrefs: AppPrefs,
        node: Node, di: DialogInterface,
    ) {
        // Only a result of 1 stores the response time and checks the node through the adapter; any
        // other result leaves the node as it was.
        val result = dialog.getResult()
        if (result == 1) {
            // 记录谨慎提醒弹窗响应时间
            val clickCarefulDialogTime: Long = System.currentTimeMillis()
            cleanDataPrefs.putLong(
                "KEY_LAST_CLICK_CAREFUL_CLEAN_DIALOG_TIME",
                clickCarefulDialogTime)

            // Reads the field once, so the null check and the call use the same reference.
            val adapter = adapter
            adapter?.checkCarefulNode(node)
        }
        // The result is reset on every dismissal, whatever it was.
        dialog.resetResult()
    }

    // 计算清理总额
    private fun calculateCleanTotal(nodeList: List<Node>) {
        // Sums the sizes of non-root nodes in group 0, skipping type 3; for example, a type 1 node
        // of 100 bytes and a type 3 node of 50 bytes give a total of 100.
        var cleanTotal: Long = 0
        var cleanItemCount = 0

        for (node in nodeList) {
            // A negative running total is reset to zero before the next node is added.
            if (cleanTotal < 0) {
                cleanTotal = 0
            }
            if ((node.group == 0) && !node.isRoot()) {
                // 获取节点数据并进行统计
                val type = node.type

                if (type != 3) {
                    cleanTotal += node.sizeBytes
                }
                // Types 4 to 7 also add their sizeBytes, converted to Int, into cleanItemCount.
                if ((type == 4) ||
                    (type == 5) ||
                    (type == 6) ||
                    (type == 7)
                ) {
                    cleanItemCount += node.sizeBytes.toInt()
                }
            }
        }
        // Goes through the same override that serves as the adapter's listener callback, so the
        // first total and later totals update the button in the same way.
        onTotalChanged(cleanTotal, cleanItemCount.toLong())
    }

    override fun onTotalChanged(totalSize: Long, appUninstallItemsNum: Long) {
        val formattedStr = SizeFormatter.formatBinary(this, totalSize)
        // A zero total shows the plain label and disables the button; any other total puts its
        // binary-formatted size into the label and enables it.
        if (totalSize == 0L) {
            cleanAllButton.setText(resources.getString(R.string.clean_all))
            cleanAllButton.setClickable(false)
            cleanAllButton.setEnabled(false)
        } else {
            cleanAllButton.setText(
                SizeFormatter.replaceFromResource(this, R.string.clean_all_with_size, formattedStr))
            cleanAllButton.setClickable(true)
            cleanAllButton.setEnabled(true)
        }
        // The total is stored in the cache whatever its value.
        ScanResultCache.setAllSize(totalSize)
    }

    override fun onCarefulCleanRequested(node: Node) {
        // Show time, click time and the daily count are all kept in this one preferences file.
        val cleanDataPrefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data")

        val carefulDialog = CommonDialogBuilder(this)
        carefulDialog.setTitleById(R.string.notice_clean_risk_title)
            .setMessageById(R.string.notice_clean_risk_content)
            .setPositiveButton(android.R.string.ok)
            .setNegativeButton(android.R.string.cancel)
        carefulDialog.createDialog()
        // The listener is attached after createDialog, and the dismissal handler decides from the
        // dialog's result whether the node is checked.
        carefulDialog.setOnDismissListener { di ->
            onCarefulDialogDismiss(carefulDialog, cleanDataPrefs, node, di)
        }

        // 记录当前谨慎清理弹窗展示时间
        val lastShowTime: Long = System.currentTimeMillis()
        // The show time and the incremented count are written before show is called.
        cleanDataPrefs.putLong("KEY_LAST_SHOW_CAREFUL_CLEAN_DIALOG_TIME",
            lastShowTime)
        // 当日谨慎清理弹窗展示次数+1
        GeneralUtils.incrementPrefValue(
            cleanDataPrefs, "KEY_SHOW_CAREFUL_CLEAN_DIALOG_COUNT_CURRENT_DAY", 1)

        carefulDialog.show()
    }

    override fun initWindowStyle() {
        val colorRes = ResourceUtil.getThemeAttrValue(this, R.attr.pageSurfaceColor)
        // Uses a transparent first color and the page surface color for the other two.
        WindowUtil.applyBarColors(this, Color.TRANSPARENT, colorRes, colorRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.activity_space_clean_detail)
        initViews()
    }

}
