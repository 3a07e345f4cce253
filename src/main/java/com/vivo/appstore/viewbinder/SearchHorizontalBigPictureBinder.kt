/*
 * Binds a search result shown as a banner picture with a small app icon, a title, a download
 * button and two lines of decision factors. bindData calls super and then loadBannerAndFactors.
 * That method first hands the score and packageSize factors to DecisionFactoryManager for both
 * lines. It then loads appInfo.coverPic into the banner through ImageLoader, with rounded corners
 * and a placeholder. The views used here are looked up in initViews, which has to run before
 * binding.
 */
package com.vivo.appstore.viewbinder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.image.ImageLoader
import com.vivo.appstore.R
import com.vivo.appstore.image.framework.BannerSaveModeImageView
import com.vivo.appstore.image.framework.ImageOptions
import com.vivo.appstore.manager.DecisionFactoryManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.DecisionViewParams
import com.vivo.appstore.model.jsondata.DecisionFactorEntity
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.view.DownloadButton
import java.util.ArrayList

class SearchHorizontalBigPictureBinder(parent: ViewGroup?, resId: Int) :
    BaseAppListBinder(parent, resId), DownloadButton.DownloadStartListener, View.OnClickListener {
    private var bannerImage: BannerSaveModeImageView? = null
    private var bannerContainer: LinearLayout? = null
    private var firstLineLayout: LinearLayout? = null
    private var secondLineLayout: LinearLayout? = null

    /**
     * Read once when the binder is constructed, and reused for every image load.
     */
    private val cornerRadius = ResourceUtil.getDimenPixelOffset(R.dimen.negative_theme_corner_radius)

    override fun bindData(data: Any?) {
        super.bindData(data)
        loadBannerAndFactors()
    }

    override fun initViews(rootView: View?) {
        super.initViews(rootView)
        // The banner and factor lines are looked up through itemView. The icon, title and button
        // are looked up through the binder's own findViewById.
        bannerImage = itemView.findViewById(R.id.iv_recommends_picture)
        bannerContainer = itemView.findViewById(R.id.recommend_big_pic_layout)
        iconView = findViewById(R.id.big_pic_app_icon)
        titleView = findViewById(R.id.big_pic_app_title)
        downloadButton = findViewById(R.id.big_pic_download_button)
        firstLineLayout = itemView.findViewById(R.id.ll_decision_factor_first_line)
        secondLineLayout = itemView.findViewById(R.id.ll_decision_factor_second_line)
        // The binder itself receives download-start and row click events.
        downloadButton.setDownloadStartListener(this)
        rootView?.setOnClickListener(this)
    }

    private fun loadBannerAndFactors() {
        val context: Context = itemView.context
        // Unlike the big-icon row, both factor lines are passed, so factors can spill onto the
        // second line.
        requestDecisionFactors(context, appInfo, firstLineLayout, secondLineLayout)
        // The placeholder and the error image are the same drawable, so a failed load looks like
        // one still loading. skipMemoryCache(false) keeps the memory cache in use.
        val options = ImageOptions.Builder().placeholder(R.drawable.banner_loading_bg)
            .error(R.drawable.banner_loading_bg)
            .radius(cornerRadius)
            .skipMemoryCache(false)
            .build()
        // The URL is set on the built options rather than on the builder.
        options.setUrl(appInfo.coverPic)
        ImageLoader.getInstance().displayImage(itemView.context,
            3,
            bannerImage,
            options)
    }

    private fun requestDecisionFactors(
        context: Context,
        appInfo: BaseAppInfo,
        firstLine: ViewGroup?,
        secondLine: ViewGroup?,
    ) {
        // The same two factors as the big-icon row, in the same order: score, then packageSize.
        val list = ArrayList<DecisionFactorEntity>()
        list.add(DecisionFactorEntity(1, 1, "score"))
        list.add(DecisionFactorEntity(1, 2, "packageSize"))
        val params: DecisionViewParams = DecisionViewParams.create()
            .setContext(context)
            .setAppInfo(appInfo)
            .setContainer(firstLine)
            .setSecondContainer(secondLine)
            .setDecisionFactors(list)
            .setPosition(52)
        DecisionFactoryManager.bindFactors(params)
    }
}
