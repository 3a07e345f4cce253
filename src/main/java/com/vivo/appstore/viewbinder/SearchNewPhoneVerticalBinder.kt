/*
 * Binds one app row of search results in one of two layouts, chosen by the item view type: a
 * ranked style with a position badge, or a plain style whose download button and button area get a
 * fixed width. initViews looks up every child view into lateinit fields, so it must run before
 * bindData or any update method. bindData fills size, rating and download count, then
 * initViewVisibility picks which blocks show from sell state, compatibility and package status.
 * updateFirstLine then fills the first info line from the show type and search factors, and
 * updateSecondLine settles the final visibility. The first-line helpers all toggle one shared
 * group of views, so whichever runs last decides what shows; applyStatusChanged re-runs
 * updateSecondLine when the package status changes.
 */
package com.vivo.appstore.viewbinder

import com.vivo.appstore.utils.CommonInfoUtil
import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ColorUtils2
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.utils.InfoFormatUtils
import com.vivo.appstore.utils.NumberFormatUtils
import com.vivo.appstore.utils.SearchUtils
import app.reflect.DeviceInfo

/**
 * Reads appInfo, position, itemViewType, downloadButton and context from BaseAppListBinder, and
 * passes parent and viewType straight through to it.
 */
class SearchNewPhoneVerticalBinder(parent: ViewGroup, viewType: Int) : BaseAppListBinder(parent,
    viewType) {
    /**
     * Shows either a badge drawable or a rank number; it is made visible only for view type 125
     * and filled by updateRankNumber.
     */
    private lateinit var tvTopNum: TextView
    /**
     * Official and non-official operation tags next to the app name; updateOperationTag shows at
     * most one of them, chosen by tagOfficial.
     */
    private lateinit var nameRightOfficialTagLayout: FrameLayout
    private lateinit var nameRightOfficialTagTv: TextView
    private lateinit var nameRightNoOfficialTagTv: TextView
    /**
     * Shared first-line text view whose text, color, background and padding are rewritten by
     * whichever first-line branch runs; updateSecondLine may hide it again afterwards.
     */
    private lateinit var firstLineCommonAppInfoTv: TextView
    /**
     * Data tag group with an icon and copywrite text, used for show type seven.
     */
    private lateinit var dataTagLayout: LinearLayout
    private lateinit var dataTagIv: ImageView
    private lateinit var dataTagTv: TextView
    /**
     * Search-factor copywrite views for show type six: the official layout with
     * factorOfficialNameTv when factorsType equals FROM_COMMON, the plain text view otherwise.
     */
    private lateinit var factorOfficialLayout: LinearLayout
    private lateinit var factorOfficialNameTv: TextView
    private lateinit var factorNoOfficialNameTv: TextView
    /**
     * Second line holding size, score and download count.
     */
    private lateinit var infoSecondLine : LinearLayout
    private lateinit var searchAppSize : TextView
    private lateinit var searchAppScore : TextView
    private lateinit var searchAppDownloadNum : TextView
    /**
     * Tip shown in place of the download button when the app is sold out or incompatible.
     */
    private lateinit var categoryAppCompatibleTips : TextView
    private lateinit var oneWords : TextView
    /**
     * Shown only when searchJumpType is greater than zero.
     */
    private lateinit var jumpButton :View
    /**
     * Container padding depends on the view type and on layout direction; btnArea is given the
     * same width as the download button.
     */
    private lateinit var container:RelativeLayout
    private lateinit var btnArea:RelativeLayout

    /**
     * Turns off the open-button animation on the download button when the base asks for the button
     * state to be reset.
     */
    override fun resetButtonState() {
        downloadButton.setOpenBtnAnimStatus(false)
    }

    override fun applyDownloading(pkgName: String?) {
        super.applyDownloading(pkgName)
    }

    /**
     * After the base has handled the new status, the second line and first-line visibility are
     * recomputed so they follow the current sell and compatibility state.
     */
    override fun applyStatusChanged(packageName: String?, packageStatus: Int) {
        super.applyStatusChanged(packageName, packageStatus)
        updateSecondLine()
    }

    /**
     * Puts the top_card_item_interval padding on the right side in RTL and on the left side
     * otherwise, then gives the download button and its area the same top_card_btn_width.
     */
    private fun adjustButtonWidth() {
        val isRtl = NumberFormatUtils.isRtl()
        if (isRtl){
            //设置边距
            container.setPadding(0, 0, context.resources.getDimensionPixelSize(R.dimen.top_card_item_interval), 0)
        }else{
            //设置边距
            container.setPadding(context.resources.getDimensionPixelSize(R.dimen.top_card_item_interval), 0, 0, 0)
        }
        //给下载按钮设置宽度
        val layoutParams = downloadButton.layoutParams
        // The params are changed and then assigned back, because assigning through the setter is
        // what makes the view lay itself out again.
        layoutParams.width = context.resources.getDimensionPixelSize(R.dimen.top_card_btn_width)
        downloadButton.layoutParams = layoutParams
        val btnAreaLayoutParams = btnArea.layoutParams
        btnAreaLayoutParams.width = context.resources.getDimensionPixelSize(R.dimen.top_card_btn_width)
        btnArea.layoutParams = btnAreaLayoutParams
    }

    /**
     * Runs the base bind first, so appInfo and the base views are populated before the style,
     * texts, visibility and rank are applied here.
     */
    override fun bindData(data: Any?) {
       super.bindData(data)
        val viewType = itemViewType
        // 125：榜单样式，123：普通样式
        if (viewType == 125) {
            // 榜单模式下显示排名
            tvTopNum.visibility = View.VISIBLE
            // The ranked style clears the container padding. A view type other than 125 or 123
            // enters neither branch and keeps whatever padding and rank visibility the reused view
            // already had.
            container.setPadding(0,0,0,0)
        } else if(itemViewType == 123){
            //不显示排名
            tvTopNum.visibility = View.GONE
            //调整按钮宽度和边距
            adjustButtonWidth();
            downloadButton.setRightMargin(context.resources.getDimensionPixelSize(R.dimen.top_card_item_interval));
        }
        // Local val that shadows the base appInfo, so the null check smart-casts it for the rest
        // of the block.
        val appInfo = appInfo
        if (appInfo != null) {
            firstLineCommonAppInfoTv.text = appInfo.appCategory
            searchAppSize.text = CommonInfoUtil.getTotalSizeText(itemView.context, appInfo)
            searchAppScore.text = InfoFormatUtils.formatOneDecimal(appInfo.appRate)
            searchAppDownloadNum.text = NumberFormatUtils.formatNumber(appInfo.appDownloadNum)
            // The tips and the one-line blurb start hidden; initViewVisibility and updateFirstLine
            // may show them again.
            categoryAppCompatibleTips.visibility = View.GONE
            oneWords.visibility = View.GONE
            initViewVisibility(appInfo)
            // initViewVisibility runs before the line updates, so the visibility set by
            // updateSecondLine is what finally stays.
            updateFirstLine(appInfo)
            updateSecondLine()
            val downloadReportData = appInfo.downloadReportData
            // 上报当前item的位置序号
            if (downloadReportData != null && !downloadReportData.isHasParams) {
                downloadReportData.addParams("position", (position+1).toString())
            }
            // 设置item排名数字
            updateRankNumber()
        }


    }

    /**
     * 更新第一行信息：标签、开发者、分类、一句话描述或搜索因子文案
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateFirstLine(appInfo: BaseAppInfo) {
        // The background is cleared first because the tag branches set a drawable and the view may
        // come from a tagged row. None of this method's body runs unless the app is both sellable
        // and compatible.
        firstLineCommonAppInfoTv.background = null
        if (appInfo.checkSellState() && appInfo.checkCompatibleState()) {
            // Show types are tested in this order, and the first match fills the first line. When
            // developer and category are both null or empty, nothing is written here and the
            // category text set by bindData remains.
            if (SearchUtils.isShowTypeEmpty(appInfo)) {
                val buildAppCategory = buildDeveloperAndCategory()
                if (buildAppCategory != null) showFirstLineText(buildAppCategory)
            } else if (SearchUtils.isMainTagType(appInfo)){
                resetFirstLineVisibility()
                firstLineCommonAppInfoTv.text = appInfo.mainTag
                // The main tag is drawn as a pill: tag drawable background, theme main color and
                // padding on all four sides.
                val btnBg = context.getDrawable(R.drawable.search_rv_item_tag) as GradientDrawable
                firstLineCommonAppInfoTv.background = btnBg
                firstLineCommonAppInfoTv.setTextColor(ColorUtils2.getThemeAttrValue(context,R.attr.mainThemeColor))
                val paddingHorizontal =
                    context.resources.getDimensionPixelSize(R.dimen.search_rv_first_line_tag_padding_horizontal)
                val paddingVertical =
                    context.resources.getDimensionPixelSize(R.dimen.search_rv_first_line_tag_padding_vertical)
                firstLineCommonAppInfoTv.setPadding(
                    paddingHorizontal,
                    paddingVertical,
                    paddingHorizontal,
                    paddingVertical
                )
            }else if (SearchUtils.isDeveloperType(appInfo)) {
                showFirstLineText(appInfo.developerName);
            } else if(SearchUtils.isOneWordsType(appInfo)){
                // The one-words type hides every other first-line view and shows the blurb
                // instead.
                firstLineCommonAppInfoTv.visibility = View.GONE
                factorOfficialLayout.visibility = View.GONE
                factorNoOfficialNameTv.visibility = View.GONE
                dataTagLayout.visibility = View.GONE
                oneWords.visibility = View.VISIBLE
                oneWords.text = appInfo.oneWords
            } else if (SearchUtils.isCategoryType(appInfo)) {
                showFirstLineText(appInfo.appCategory);
            } else if(SearchUtils.isRankedType(appInfo)){
                resetFirstLineVisibility()
                // The text is formatRank(classifedRank) followed by two spaces and the category,
                // in the same pill style as the main tag.
                firstLineCommonAppInfoTv.text = (InfoFormatUtils.formatRank(appInfo.classifedRank) +" "+ " " + appInfo.appCategory)
                val btnBg = context.getDrawable(R.drawable.search_rv_item_tag) as GradientDrawable
                firstLineCommonAppInfoTv.background = btnBg
                firstLineCommonAppInfoTv.setTextColor(ColorUtils2.getThemeAttrValue(context,R.attr.mainThemeColor))
                val paddingHorizontal =
                    context.resources.getDimensionPixelSize(R.dimen.search_rv_first_line_tag_padding_horizontal)
                val paddingVertical =
                    context.resources.getDimensionPixelSize(R.dimen.search_rv_first_line_tag_padding_vertical)
                firstLineCommonAppInfoTv.setPadding(
                    paddingHorizontal,
                    paddingVertical,
                    paddingHorizontal,
                    paddingVertical
                )

            }
            // The operation tag and search factors run after the show-type branch, so a factor
            // copywrite overrides it: type six shows factor tags, seven the data tag, and eight
            // plain text. With no copywrite, or any other type, resetFirstLineVisibility shows the
            // plain first line again.
            updateOperationTag()
            if (appInfo.searchFactorsInfo != null) {
                val factorsCopywrite = appInfo.searchFactorsInfo.factorsCopywrite
                if (factorsCopywrite != null && !factorsCopywrite.isEmpty()) {
                    if (SearchUtils.isShowTypeSix(appInfo)) {
                        showFactorCopywrite();
                    } else if (SearchUtils.isShowTypeSeven(appInfo)) {
                        showDataTag()
                    } else if (SearchUtils.isShowTypeEight(appInfo)) {
                        showFirstLineText(appInfo.searchFactorsInfo.factorsCopywrite);
                    } else {
                        resetFirstLineVisibility()
                    }
                } else {
                    resetFirstLineVisibility()
                }
            } else {
                resetFirstLineVisibility()
            }
            // Called here and again by bindData; it re-hides the first line for the one-words type
            // and for types six and seven after the resets above have shown it.
            updateSecondLine();
            AppLog.logDebugObjects(TAG, "showType: ", appInfo.showType)
        }
    }

    /**
     * 设置初始化View状态
     */
    private fun initViewVisibility(appInfo: BaseAppInfo) {
        // isCompatible is true when checkCompatibleState() returns false, so in the conditions
        // below it means the app is not compatible.
        val packageStatus = appInfo.getPackageStatus()
        val isSellOut = !appInfo.checkSellState()
        val isCompatible = !appInfo.checkCompatibleState()
        val isCompleted = PackageStatusManager.isCompleted(packageStatus)
        // The second line hides in any of three cases: sold out, incompatible or completed. The
        // download button hides only in the first two, and the tip shows in exactly those two.
        infoSecondLine.visibility = if (isSellOut || isCompatible || isCompleted)  View.GONE else View.VISIBLE
        downloadButton.visibility = if (isSellOut || isCompatible) View.GONE else View.VISIBLE
        categoryAppCompatibleTips.visibility = if (isCompatible || isSellOut) View.VISIBLE else View.GONE
        jumpButton.visibility = if (appInfo.searchJumpType>0) View.VISIBLE else View.GONE
        // 按跳转类型设置提示文案
        if (appInfo.checkCompatibleState()){
              if (appInfo.searchJumpType == 1) {
                  categoryAppCompatibleTips.text = context.getString(R.string.search_input_hint_apply_appstore, DeviceInfo.getNormalizedBrand())
              }else if (appInfo.searchJumpType == 2) {
                  categoryAppCompatibleTips.setText(R.string.search_detail_text)
              }  else {
                  categoryAppCompatibleTips.text = context.resources.getString(R.string.coupon_coupon_has_received)
              }
        } else {
            categoryAppCompatibleTips.text = context.resources.getString(R.string.category_app_compatible_tips)
        }
        AppLog.logDebugWithTag(TAG, "initViewVisibility : ")
    }

    /**
     * Precondition: searchFactorsInfo is non-null, which updateFirstLine checks before calling
     * this.
     */
    private fun showDataTag() {
        factorOfficialLayout.visibility = View.GONE
        factorNoOfficialNameTv.visibility = View.GONE
        firstLineCommonAppInfoTv.visibility = View.GONE
        dataTagLayout.visibility = View.VISIBLE
        dataTagTv.text = appInfo.searchFactorsInfo.factorsCopywrite
        // A factorsType equal to FROM_COMMON picks the data icon; any other value picks the
        // recommendation icon.
        dataTagIv.setBackgroundResource(if (FROM_COMMON == appInfo.searchFactorsInfo.factorsType) R.drawable.data_type_icon else R.drawable.recommendation_type_icon)
    }

    /**
     * Plain text style: only the first line is shown, any tag background is removed, and only
     * vertical padding is kept, with the horizontal padding set to zero.
     */
    private fun showFirstLineText(showText: String) {
        resetFirstLineVisibility()
        firstLineCommonAppInfoTv.text = showText;
        firstLineCommonAppInfoTv.setTextColor(ColorUtils2.getThemeAttrValue(context,R.attr.mainThemeColor))
        firstLineCommonAppInfoTv.background = null
        val paddingVertical =
            context.resources.getDimensionPixelSize(R.dimen.search_rv_first_line_tag_padding_vertical)
        firstLineCommonAppInfoTv.setPadding(0, paddingVertical, 0, paddingVertical)

    }

    /**
     * Same precondition as showDataTag; FROM_COMMON selects the official layout, and any other
     * factorsType selects the plain text view.
     */
    private fun showFactorCopywrite() {
        dataTagLayout.visibility = View.GONE
        firstLineCommonAppInfoTv.visibility = View.GONE
        if (FROM_COMMON == appInfo.searchFactorsInfo.factorsType) {
            factorOfficialLayout.visibility = View.VISIBLE
            factorNoOfficialNameTv.visibility = View.GONE
            factorOfficialNameTv.visibility = View.VISIBLE
            factorOfficialNameTv.text = appInfo.searchFactorsInfo.factorsCopywrite
        } else {
            factorOfficialLayout.visibility = View.GONE
            factorNoOfficialNameTv.visibility = View.VISIBLE
            factorNoOfficialNameTv.text = appInfo.searchFactorsInfo.factorsCopywrite
        }
    }

    /**
     * 搜索对应的运营标签
     */
    private fun updateOperationTag() {
        // A missing factors info, a null operation tag or an empty operation tag hides both name
        // tags.
        if (appInfo.searchFactorsInfo == null || appInfo.searchFactorsInfo.operationTag == null || appInfo.searchFactorsInfo.operationTag.isEmpty()) {
            nameRightOfficialTagLayout.visibility = View.GONE
            nameRightNoOfficialTagTv.visibility = View.GONE
            return
        }
        // Only a value equal to FROM_COMMON (1) counts as official.
        val tagOfficial = FROM_COMMON == appInfo.searchFactorsInfo.tagOfficial
        if (tagOfficial) {
            nameRightOfficialTagLayout.visibility = View.VISIBLE
            nameRightNoOfficialTagTv.visibility = View.GONE
            nameRightOfficialTagTv.text = appInfo.searchFactorsInfo.operationTag
        } else if (!tagOfficial) {
            nameRightOfficialTagLayout.visibility = View.GONE
            nameRightNoOfficialTagTv.visibility = View.VISIBLE
            nameRightNoOfficialTagTv.text = appInfo.searchFactorsInfo.operationTag
        }
        return
    }

    /**
     * 开发者和分类
     */
    private fun buildDeveloperAndCategory() : String?{
       // If either part is null or empty, the other part is returned as it is, so the result is
       // null only when the developer is empty and the category is null.
       var buildText  = appInfo?.developerName
        val appCategory = appInfo?.appCategory
        if (buildText.isNullOrEmpty()) return appCategory
        if (appCategory.isNullOrEmpty()) return buildText
        // A new Paint at the first-line text size measures the joined text. For example, "Dev  ·
        // Games" is returned unless it measures wider than new_search_rv_txt_max_width, in which
        // case only "Games" is returned.
        val paint = Paint()
        paint.textSize = context.resources.getDimensionPixelSize(R.dimen.search_single_item_first_line_text_size).toFloat()
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.new_search_rv_txt_max_width)
        buildText = "$buildText  ·  $appCategory"
        val width = paint.measureText(buildText)
        return if (width > maxWidth) appCategory else buildText
    }

    /**
     * Hides the data tag and both factor views and shows the plain first line; it does not touch
     * oneWords.
     */
    private fun resetFirstLineVisibility() {
        dataTagLayout.visibility = View.GONE
        factorOfficialLayout.visibility = View.GONE
        factorNoOfficialNameTv.visibility = View.GONE
        factorOfficialNameTv.visibility = View.GONE
        firstLineCommonAppInfoTv.visibility = View.VISIBLE
    }

    private fun updateSecondLine(){
        // Whatever initViewVisibility decided, the second line is set here from the compatibility
        // and sell checks alone.
        firstLineCommonAppInfoTv.visibility = View.VISIBLE
        if (appInfo != null) {
            if (appInfo.checkCompatibleState() && appInfo.checkSellState()){
                infoSecondLine.visibility = View.VISIBLE
            }else{
                infoSecondLine.visibility = View.GONE
            }
            // For a sold-out or incompatible app, the first line stays visible and nothing else
            // changes.
            if (!appInfo.checkCompatibleState() || !appInfo.checkSellState()){
                return
            }
        }
        // Main tag and developer types keep the plain first line; one-words swaps it for the
        // blurb; types six and seven hide it because their factor or data views replace it; any
        // other type leaves it visible.
        if (SearchUtils.isMainTagType(appInfo) || SearchUtils.isDeveloperType(appInfo)) {
            resetFirstLineVisibility()
            return;
        } else if(SearchUtils.isOneWordsType(appInfo)){
            firstLineCommonAppInfoTv.visibility = View.GONE
            oneWords.visibility = View.VISIBLE
            return
        }else if (SearchUtils.isShowTypeSeven(appInfo) || SearchUtils.isShowTypeSix(appInfo)){
            firstLineCommonAppInfoTv.visibility = View.GONE
            return
        }
    }

    /**
     * Positions 0 to 2 get badge drawables with empty text. Other positions show the 1-based
     * number, so position 9 shows "10".
     */
    private fun updateRankNumber() {
        when (position) {
            0 -> {
                tvTopNum.setBackgroundResource(R.drawable.card_rank_badge_bg_1)
                tvTopNum.text = ""
            }
            1 -> {
                tvTopNum.setBackgroundResource(R.drawable.card_rank_badge_bg_2)
                tvTopNum.text = ""
            }
            2 -> {
                tvTopNum.setBackgroundResource(R.drawable.card_rank_badge_bg_3)
                tvTopNum.text = ""
            }
            else -> {
                tvTopNum.background = null
                tvTopNum.text = InfoFormatUtils.formatNumber(position + 1)
                if (!CommonUtils.isAndroidOreoOrLater()) {
                    // Before Oreo, ranks of 100 or more use 12f text: position 99 gives rank 100,
                    // which gets the smaller size.
                    tvTopNum.textSize = if (position + 1 < 100) 14f else 12f
                }
            }
        }
    }


    /**
     * The base initViews runs first, then every lateinit field is assigned; bindData and the
     * update methods rely on all of them being set here.
     */
    override fun initViews(v: View?) {
        super.initViews(v)
        iconView = findViewById(R.id.search_app_icon)

        titleView = findViewById(R.id.search_app_name)
        downloadButton = findViewById(R.id.search_app_download_btn)
        btnArea = findViewById(R.id.button_area)
        container = findViewById(R.id.rel_container)
        // The container background is set once here and is not changed on bind.
        container.setBackgroundResource(R.drawable.appstore_top_single_item_bg)
        firstLineCommonAppInfoTv = findViewById(R.id.first_line_category_app_info)
        searchAppSize = findViewById(R.id.category_app_size)
        searchAppScore = findViewById(R.id.category_app_score)
        searchAppDownloadNum = findViewById(R.id.category_app_download_num)
        categoryAppCompatibleTips = findViewById(R.id.category_app_compatible_tips)
        oneWords = findViewById(R.id.app_info_one_words_text)
        infoSecondLine = findViewById(R.id.app_info_second_line)
        jumpButton = findViewById(R.id.jump_button)
        tvTopNum = findViewById(R.id.category_app_top_num)
        nameRightOfficialTagLayout = findViewById(R.id.ll_offical_tag)
        nameRightOfficialTagTv = findViewById(R.id.app_name_tag)
        nameRightNoOfficialTagTv = findViewById(R.id.app_name_no_official_tag)

        dataTagLayout = findViewById(R.id.ll_data_tag)
        dataTagIv = findViewById(R.id.app_info_data_image)
        dataTagTv = findViewById(R.id.app_info_data_desc)

        factorOfficialLayout = findViewById(R.id.ll_info_offical_tag)
        factorOfficialNameTv = findViewById(R.id.app_info_name_tag)
        factorNoOfficialNameTv = findViewById(R.id.app_info_no_official_name_tag)
        // The whole row forwards clicks to this binder as its click listener.
        v?.setOnClickListener(this)
    }


    companion object {
        private const val TAG = "SearchNewPhoneVerticalBinder"
        /**
         * Compared with factorsType and tagOfficial: it selects the official tag views and the
         * data-type icon.
         */
        internal const val FROM_COMMON = 1
    }
}
