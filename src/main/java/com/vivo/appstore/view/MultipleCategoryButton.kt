/*
 * Button that, when tapped, opens a bottom-sheet dialog listing category items and passes the
 * tapped item to a callback. bindData stores the list and the item type and builds the item click
 * listener, and showCategoryDialog reads all three when it builds the dialog, so bindData must run
 * before the tap for anything to appear. Each tap either dismisses a dialog that is showing or
 * builds a fresh dialog, adapter and list from the current data.
 */
package com.vivo.appstore.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vivo.appstore.R
import com.vivo.appstore.adapter.NormalRVAdapter
import com.vivo.appstore.search.CategoryItem
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.viewbinder.BaseViewBinder

open class MultipleCategoryButton : LinearLayout, View.OnClickListener {

    protected var mDialog: OverlayBottomSheetDialog? = null
    protected var mLayout: LinearLayout? = null
    protected var mData: List<CategoryItem>? = null
    protected var mText: TextView? = null
    protected var mIcon: ImageView? = null
    protected var mDownIcon: ImageView? = null
    protected var mRecyclerView: NormalRecyclerView? = null
    protected var mOnItemSelectedCallback: OnItemSelectedCallback? = null
    protected var mAdapter: NormalRVAdapter? = null
    protected var mItemClickListener: BaseViewBinder.OnItemViewClickListener? = null
    /**
     * -1 means no item type has been bound yet; showCategoryDialog does nothing while it is -1.
     */
    protected var mItemType: Int = -1

    /**
     * Instances created in code inflate their views here; the XML constructor leaves that to
     * onFinishInflate.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {}


    interface OnItemSelectedCallback {
        fun onItemSelected(category: CategoryItem?)
    }

    /**
     * Returns early on empty data or an unbound item type. The adapter takes mItemType as its
     * default view type and mItemClickListener as its listener when it is created, so a later
     * bindData only affects the next dialog built.
     */
    private fun showCategoryDialog() {
        if (GeneralUtils.isEmpty(mData) || mItemType == -1) {
            return
        }
        when {
            mDialog?.isShowing == true -> {
                mDialog?.dismiss()
            }
            else -> {
                mDialog = OverlayBottomSheetDialog(context)
                val mContentView: View =
                    View.inflate(
                        context,
                        com.vivo.appstore.R.layout.multiple_category_dialog_view,
                        null
                    )

                when {
                    !GeneralUtils.isEmpty(mData) -> {
                        // The title slot gets a blank view whose height is
                        // category_dialog_header_height.
                        val header = View(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ResourceUtil.getDimenPixelOffset(
                                    com.vivo.appstore.R.dimen.category_dialog_header_height
                                )
                            )
                        }
                        mDialog?.setTitleView(header)
                        mRecyclerView = mContentView.findViewById(com.vivo.appstore.R.id.recycler_view)
                        mAdapter = NormalRVAdapter(null).apply {
                            mRecyclerView?.adapter = this
                            setDefaultItemViewType(this@MultipleCategoryButton.mItemType)
                            this.setViewListener(this@MultipleCategoryButton.mItemClickListener)
                            setData(this@MultipleCategoryButton.mData)
                        }
                        mDialog?.apply {
                            setContentView(mContentView)
                            setHandleBarVisible(false)
                            setBackgroundColor(ResourceUtil.getThemeAttrValue(this@MultipleCategoryButton.context, R.attr.backgroundColor))
                            applyAppearance()
                            show()
                            window?.navigationBarColor = Color.TRANSPARENT
                        }
                    }
                }
            }
        }
    }

    /**
     * Open so subclasses can extend binding; it also rebuilds the listener against the current
     * fields.
     */
    open fun bindData(data: List<CategoryItem>, itemType: Int) {
        this.mData = data
        this.mItemType = itemType
        createItemClickListener()
    }

    fun dismissDialog() {
        mDialog?.dismiss()
    }

    fun setOnItemSelectedCallback(callback: OnItemSelectedCallback) {
        this.mOnItemSelectedCallback = callback
    }

    /**
     * The listener uses the binder's getPosition2 as an index into mData and passes that item to
     * the callback, or null when mData is null; it does not dismiss the dialog.
     */
    open fun createItemClickListener() {
        mItemClickListener = object : BaseViewBinder.OnItemViewClickListener{
            override fun onItemViewClick(viewBinder: BaseViewBinder, view: View) {
                val selectedCategory = mData?.get(viewBinder.getPosition2())
                mOnItemSelectedCallback?.onItemSelected(selectedCategory)
            }
        }
    }

    /**
     * Sets this view's own layout params to wrap content in both directions, replacing any set
     * before, and makes the whole button the click target.
     */
    fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.search_category_button, this, true)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams = params
        mLayout = rootView.findViewById(R.id.layout)
        mText = rootView.findViewById(R.id.text)
        mIcon = rootView.findViewById(R.id.icon)
        mDownIcon = rootView.findViewById(R.id.icon_down)
        setOnClickListener(this)
    }

    /**
     * False when no dialog has been created yet.
     */
    fun isDialogShowing() = mDialog?.isShowing ?: false

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }


    override fun onClick(p0: View) {
        showCategoryDialog()
    }
}
