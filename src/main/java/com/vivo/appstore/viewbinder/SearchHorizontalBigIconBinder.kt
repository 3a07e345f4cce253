/*
 * Binds a search-result app row made of a big icon, a title, a download button and one line of
 * decision-factor tags. bindData shows the operation tag from appInfo.searchFactorsInfo when that
 * tag is non-empty. Otherwise it hands the score and packageSize factors to
 * DecisionFactoryManager. Download progress and status callbacks reach the button only when they
 * name the bound package. initViews must run before bindData, because mFirstDecFactor is lateinit.
 */
package com.vivo.appstore.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.manager.DecisionFactoryManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.DecisionViewParams
import com.vivo.appstore.model.jsondata.DecisionFactorEntity
import com.vivo.appstore.model.jsondata.FactorInfoEntity
import com.vivo.appstore.view.DownloadButton
import java.util.ArrayList

class SearchHorizontalBigIconBinder(parent: ViewGroup?, resId: Int) :
    BaseAppListBinder(parent, resId), DownloadButton.DownloadStartListener, View.OnClickListener {
    /**
     * Assigned in initViews. It holds either the operation tag view or the factor views, never
     * both.
     */
    lateinit var mFirstDecFactor: LinearLayout

    override fun bindData(data: Any?) {
        super.bindData(data)
        // A non-empty operation tag replaces the factors. A null searchFactorsInfo, or a null or
        // empty tag, falls through to requestDecisionFactors.
        if (appInfo.searchFactorsInfo != null && !appInfo.searchFactorsInfo.operationTag.isNullOrEmpty()) {
            bindOperationTag(appInfo.searchFactorsInfo)
        } else {
            // No second container is passed, so factors can fill only the first line.
            requestDecisionFactors(
                itemView.context, appInfo, mFirstDecFactor, null
            )
        }
    }

    override fun initViews(rootView: View?) {
        super.initViews(rootView)
        iconView = findViewById(R.id.app_icon)
        titleView = findViewById(R.id.app_title)
        downloadButton = findViewById(R.id.btn_manage_app_download)
        mFirstDecFactor = findViewById(R.id.ll_decision_factor_first_line)
        // The binder itself acts as the download-start listener and as the click listener for the
        // whole row.
        downloadButton.setDownloadStartListener(this)
        rootView?.setOnClickListener(this)
    }

    override fun applyDownloading(pkgName: String?) {
        super.applyDownloading(pkgName)
        // Callbacks for other packages, or those arriving before an app is bound, are ignored.
        if (appInfo != null && pkgName != null && pkgName == appInfo.appPkgName) {
            downloadButton.updateProgressByPkg(pkgName)
        }
    }

    override fun applyStatusChanged(pkgName: String?, status: Int) {
        super.applyStatusChanged(pkgName, status)
        if (appInfo != null && pkgName != null && pkgName == appInfo.appPkgName) {
            // The status is stored on appInfo before the button is told, so later reads of appInfo
            // see the new status.
            appInfo.packageStatus = status
            downloadButton.onItemStatusChanged(pkgName, status)
        }
    }

    private fun requestDecisionFactors(
        context: Context, appInfo: BaseAppInfo, firstContainer: ViewGroup?,
        secondContainer: ViewGroup?
    ) {
        // The two factors are passed in this order: score, then packageSize.
        val list = ArrayList<DecisionFactorEntity>()
        list.add(DecisionFactorEntity(1, 1, "score"))
        list.add(DecisionFactorEntity(1, 2, "packageSize"))
        val params = DecisionViewParams.create().setContext(context)
            .setAppInfo(appInfo)
            .setContainer(firstContainer)
            .setSecondContainer(secondContainer)
            .setDecisionFactors(list)
            .setPosition(16)
        DecisionFactoryManager.bindFactors(params)
    }

    private fun bindOperationTag(info: FactorInfoEntity) {
        // Old children are removed first so that repeated binds on this view do not stack tags.
        mFirstDecFactor.removeAllViews()
        // A tagOfficial of 1 selects the icon tag layout. Any other value selects the plain text
        // tag layout.
        if (1 == info.tagOfficial) {
            // Inflating with attachToRoot false produces LinearLayout params from the parent
            // without adding the view. The view is added only after its margins are adjusted.
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.app_home_dec_factor_icon_tag,
                mFirstDecFactor, false
            )
            // Both start and end margins are zeroed so the tag lines up with the row edge.
            if (view.layoutParams is LinearLayout.LayoutParams) {
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
                view.layoutParams = layoutParams
            }
            // The !! operators throw if the inflated layout lacks these ids.
            val officialContainer: FrameLayout = view.findViewById<FrameLayout>(R.id.item_official)!!
            val officialText: TextView = view.findViewById<TextView>(R.id.item_text)!!
            officialContainer.setVisibility(View.VISIBLE)
            officialText.setText(info.operationTag)
            mFirstDecFactor.addView(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.app_home_dec_factor_text_tag,
                mFirstDecFactor, false
            )
            if (view.layoutParams is LinearLayout.LayoutParams) {
                val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
                view.layoutParams = layoutParams
            }
            // Here a missing id only skips the text, because the calls are safe calls.
            val tagBg = view.findViewById<TextView>(R.id.item_text_tag)
            tagBg?.setVisibility(View.VISIBLE)
            tagBg?.setText(info.operationTag)
            mFirstDecFactor.addView(view)
        }
    }
}
