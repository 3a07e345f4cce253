/*
 * Runs a bottom-sheet feedback form for search results, in which the user types an app name
 * (required), picks one issue from a radio list, may add a description and then submits.
 * onCreateDialog first gets the activity-scoped FaqViewModel, then binds the views and restores
 * any earlier draft and issue list from it. If no list is cached, the presenter loads one and
 * calls back through showIssueList or showIssueEmpty; after a submit it calls hideIssueList.
 * SoftKeyboardStateListener callbacks change scrollability, bottom padding and scroll position
 * while the keyboard is open. onStop writes inputs, selection, submitted flag and issues back to
 * the view model, so reopening shows the same draft.
 */
package com.vivo.appstore.search.faq

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.torviria.widget.button.VButton
import com.torviria.widget.components.progress.VProgressBar
import com.torviria.widget.selection.VRadioButton
import com.vivo.appstore.R
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.jsondata.IssueEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.SoftKeyboardStateListener
import com.vivo.appstore.utils.ToastUtils
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.InnerEditScrollView
import com.vivo.appstore.view.OverlayBottomSheetDialog
import com.vivo.appstore.view.VBottomSheetDialogFragment
import app.analytics4.DataAnalyticsReporter
import app.eventbus.EventBus
import app.model2.CommitSuccessEvent
import appstore.contract.IssueView

class FaqDialogFragment : VBottomSheetDialogFragment(),
        View.OnClickListener,
        SoftKeyboardStateListener.SoftKeyboardCallback,
        IssueView {
    /**
     * Set by onKeyboardShown and onKeyboardHidden; clearFocusAndHideKeyboard does nothing while
     * this is false.
     */
    private var mSoftKeyboardShown = false
    /**
     * Becomes true only in hideIssueList and is handed to the view model in onStop.
     */
    private var mSubmitted = false
    private lateinit var mDialog: OverlayBottomSheetDialog
    private lateinit var mFeedbackInputRoot: View
    private lateinit var mTextYourProblem: TextView
    private lateinit var mTxtRequire: TextView
    private lateinit var mTextAppName: TextView
    private lateinit var mEditAppName: EditText
    private lateinit var mIssuesRadioGroup: RadioGroup

    // 问题描述可选输入框
    private lateinit var mEditOptional: EditText
    private lateinit var mTxtCommit: VButton
    private lateinit var mRelCommit: FrameLayout
    private lateinit var mScrollContent: InnerEditScrollView

    // 加载区域视图
    private lateinit var mFrameLoading: FrameLayout
    private lateinit var mLoadingView: VProgressBar
    private lateinit var mViewModel: FaqViewModel
    private lateinit var mPresenter: SearchFaqPresenter
    /**
     * Search context read in loadArguments; the text and request id go into the request, while
     * type and search id are used only for analytics.
     */
    private var mSearchId: String? = null
    private var mSearchType = -1
    private var mSearchText: String? = null
    private var mSearchRequestId: String? = null

    // 当前选中的问题ID（-1表示未选择）
    private var mSelectedIssueId = -1
    /**
     * Issue list last shown, from the view model or the presenter; it is saved in onStop so a
     * reopened dialog can skip reloading.
     */
    private var mIssues: List<IssueEntity>? = null
    /**
     * Maps generated radio button view ids to issue ids; a missing key or null value gives -1 in
     * the checked listener, which counts as no selection.
     */
    private val mIssueIdMap = LinkedHashMap<Int, Int?>()

    // 输入框可滚动时阻止父容器拦截触摸事件
    @SuppressLint("ClickableViewAccessibility")
    private val onInputTouchListener =
            View.OnTouchListener { view, motionEvent ->
                val canScroll = view.canScrollVertically(-1) or view.canScrollVertically(1)
                // Any event other than UP on a field that can scroll either way keeps the parent
                // from taking the gesture; UP hands control back. Returning false lets the
                // EditText still handle the touch.
                if ((motionEvent.action != MotionEvent.ACTION_UP) and canScroll) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
                false
            }
    /**
     * Attached to the dialog decor view in onStart and detached in onStop, so keyboard callbacks
     * arrive only while the dialog is started.
     */
    private var insetsListener = SoftKeyboardStateListener()

    /**
     * A touch on the scroll area drops input focus and hides the keyboard; returning false lets
     * the scroll itself go on.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val onScrollTouchListener =
            View.OnTouchListener { _, _ ->
                clearFocusAndHideKeyboard()
                false
            }
    private var mScrollSpacing = ResourceUtil.getDimenPixelOffset(R.dimen.d8)

    init {
        // Builds the presenter with this view; the fragment keeps no reference here, and
        // mPresenter is assigned only in setPresenter.
        SearchFaqPresenter(this)
    }

    /**
     * Pads the form's bottom by the IME inset less the navigation bar inset. For example, an IME
     * bottom of 900 and a navigation bar of 120 give 780. With no IME inset, or null root insets,
     * the padding is 0, and with no decor view the padding is left as it was.
     */
    private fun adjustPaddingForIme(shown: Boolean) {
        if (shown) {
            dialog?.window?.decorView?.let { decorView ->
                val rootInsets = ViewCompat.getRootWindowInsets(decorView)
                val imeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.ime())
                val imeBottom = imeInsets?.bottom ?: 0
                val imeInsetHeight =
                    if (imeBottom > 0) {
                        val hiddenBottom =
                            rootInsets
                                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                                ?.bottom ?: 0
                        imeBottom - hiddenBottom
                    } else imeBottom
                mFeedbackInputRoot.setPadding(0, 0, 0, imeInsetHeight)
            }
        } else {
            mFeedbackInputRoot.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The description is optional, so only a non-empty app name and a chosen issue decide whether
     * the form can be sent.
     */
    private fun canCommit(): Boolean {
        if (TextUtils.isEmpty(mEditAppName.text)) {
            return false
        }
        return !isIssueUnselected()
    }

    private fun isIssueUnselected(): Boolean = mSelectedIssueId == -1

    /**
     * Only when the keyboard is up, it clears focus on whichever field holds it, hides the
     * keyboard through that field's window token and turns scrolling back on, since the text
     * watchers turn it off before each edit.
     */
    private fun clearFocusAndHideKeyboard() {
        if (mSoftKeyboardShown) {
            if (mEditAppName.isFocused) {
                mEditAppName.clearFocus()
                WindowUtil.hideSoftInput(mEditAppName.windowToken)
            }
            if (mEditOptional.isFocused) {
                mEditOptional.clearFocus()
                WindowUtil.hideSoftInput(mEditOptional.windowToken)
            }
            if (mScrollContent.scrollable.not()) {
                mScrollContent.scrollable = true
            }
        }
    }

    private fun submitFeedback() {
        // A null request means the form is incomplete, and then nothing happens; otherwise the
        // button is locked before the presenter call, and the submit is then recorded for
        // analytics.
        buildFeedbackRequest()?.let {
            resetCommitButton()
            mPresenter.submitFeedback(it)
            trackSubmit(it)
        }
    }

    private fun showIssues(issues: List<IssueEntity>?) {
        // A null list or a detached fragment leaves the loading view as it is.
        if (issues == null || context == null) {
            return
        }
        showIssueGroup()
        // 清空旧的RadioGroup和缓存
        mIssuesRadioGroup.removeAllViews()
        mIssueIdMap.clear()

        // 构建RadioGroup
        for (entity in issues) {
            val radioButton =
                VRadioButton(context, null, 0, R.style.VToonRadioButtonBodyM)
            radioButton.text =
                entity.title?.let { it.replace("\\'", "'") }
            // Generated ids are unique, so they can key mIssueIdMap.
            val id = View.generateViewId()
            radioButton.id = id
            mIssueIdMap[id] = entity.issueId
            mIssuesRadioGroup.addView(
                radioButton,
                RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimenPixelOffset(R.dimen.d47)))

            // Restores the selection stored in the view model. This runs before the checked
            // listener is set, so mSelectedIssueId is assigned here directly.
            if (mViewModel.position == entity.issueId) {
                radioButton.isChecked = true
                mSelectedIssueId = entity.issueId
            }
        }
        // A new selection can enable the commit button when an app name is present, but never
        // disables it.
        mIssuesRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            mSelectedIssueId = mIssueIdMap[checkedId] ?: -1
            if (!TextUtils.isEmpty(mEditAppName.text)) {
                if (mTxtCommit.isEnabled.not()) {
                    mTxtCommit.isEnabled = true
                }
            }
            clearFocusAndHideKeyboard()
        }
    }

    fun loadArguments() {
        // With no arguments nothing is loaded and the fields stay empty.
        arguments?.let { bundle ->
            val searchId = bundle.getString("PARAM_SEARCH_ID")
            val searchRequestId = bundle.getString("PARAM_SEARCH_REQUEST_ID")
            val searchType = bundle.getInt("PARAM_SEARCH_TYPE")
            val searchText = bundle.getString("PARAM_SEARCH_TEXT")
            // The keyword is updated before the cached issues and the tag and extra drafts are
            // read back.
            mViewModel.updateKeyword(searchRequestId, searchText)
            loadIssues()
            // setText runs the app name watcher, which may already toggle the button; the
            // canCommit call below then sets the final state.
            mEditAppName.setText(mViewModel.tag)
            mEditOptional.setText(mViewModel.extra)
            mTxtCommit.isEnabled = canCommit()
            mTxtCommit.text = ResourceUtil.getStringById(R.string.commit)
            mSearchId = searchId
            mSearchType = searchType
            mSearchText = searchText
            mSearchRequestId = searchRequestId
        }
    }

    /**
     * Reports the submit with the search type, the request's id and keyword, and the total search
     * id.
     */
    private fun trackSubmit(req: FaqRequest) {
        // 提交数据埋点
        DataAnalyticsReporter.reportEvent(
            "055|010|01|010",
            false,
            DataAnalyticsMap.newInstance()
                .putKeyValue("searchType", mSearchType.toString())
                .putKeyValue("searchRequest_id", req.searchRequestId)
                .putTotalSearchId(mSearchId)
                .putKeyValue("keyword", req.keyword))
    }

    private fun showIssueGroup() {
        mIssuesRadioGroup.visibility = View.VISIBLE
        mFrameLoading.visibility = View.GONE
    }

    /**
     * Called when no issues can be offered; the commit button is enabled and relabelled anyway, so
     * the user is not stuck on the loading state.
     */
    override fun showIssueEmpty() {
        ToastUtils.showToast(R.string.issue_empty_tip)
        mTxtCommit.isEnabled = true
        mTxtCommit.text = ResourceUtil.getStringById(R.string.commit)
    }

    /**
     * With no cached list, it shows the spinner, asks the presenter and disables commit until
     * showIssueList or showIssueEmpty arrives.
     */
    private fun loadIssues() {
        mIssues = mViewModel.issues
        if (mIssues == null) {
            showLoading()
            mPresenter.loadIssues()
            mTxtCommit.isEnabled = false
            return
        }
        showIssues(mIssues)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews(view: View) {
        mFeedbackInputRoot = view.findViewById(R.id.rl_feedback_input_root)
        mTxtRequire = view.findViewById(R.id.txt_required)
        mTextAppName = view.findViewById(R.id.txt_app_name)
        setRequiredLabel(mTextAppName, R.string.app_name_tip)
        mTextYourProblem = view.findViewById(R.id.txt_your_problem)
        setRequiredLabel(mTextYourProblem, R.string.choose_issue_type)
        mEditAppName = view.findViewById(R.id.edit_app_name)
        mIssuesRadioGroup = view.findViewById(R.id.issues_radio_group)
        mFrameLoading = view.findViewById(R.id.frame_loading)
        mLoadingView = view.findViewById(R.id.loading_layout)
        mEditOptional = view.findViewById(R.id.edit_optional)
        mRelCommit = view.findViewById(R.id.rel_commit)
        mTxtCommit = view.findViewById(R.id.txt_commit)
        mScrollContent = view.findViewById(R.id.scroll_content)
        mTxtCommit.setOnClickListener(this)
        mEditAppName.setOnTouchListener(onInputTouchListener)
        mEditOptional.setOnTouchListener(onInputTouchListener)
        mScrollContent.setOnTouchListener(onScrollTouchListener)
        // LengthLimitWatcher is given 1000 for the description and 100 for the app name; scrolling
        // is turned off before each edit and turned on again when the keyboard hides or the scroll
        // area is touched.
        mEditOptional.addTextChangedListener(
            object : LengthLimitWatcher(mEditOptional, 1000) {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    mScrollContent.scrollable = false
                    super.beforeTextChanged(s, start, count, after)
                }
            }
        )
        mEditAppName
            .addTextChangedListener(
                object : LengthLimitWatcher(mEditAppName, 100) {
                    override fun afterTextChanged(s: Editable?) {
                        // An emptied app name shows the required hint and disables commit; a null
                        // Editable takes the else branch.
                        if (s != null && s.isEmpty()) {
                            mTxtRequire.visibility = View.VISIBLE
                            mTxtCommit.isEnabled = false
                        } else {
                            if (mTxtRequire.visibility == View.VISIBLE) {
                                mTxtRequire.visibility = View.INVISIBLE
                            }
                            if (!isIssueUnselected() && !mTxtCommit.isEnabled) {
                                mTxtCommit.isEnabled = true
                            }
                        }
                        super.afterTextChanged(s)
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                        mScrollContent.scrollable = false
                        super.beforeTextChanged(s, start, count, after)
                    }
                }
            )
    }

    /**
     * Prefixes the label with "* " and colours only index 0, the asterisk, red.
     */
    private fun setRequiredLabel(view: TextView, resId: Int) {
        val builder = SpannableStringBuilder()
        builder.append("* ")
        builder.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(context?.getString(resId))
        view.text = builder
    }

    private fun resetFocusAndScroll() {
        // Posted so the reset runs on the next pass of the view's message queue, after the pending
        // layout, while focus is cleared at once.
        mScrollContent.post { enableScrollAndReset(this) }
        mEditAppName.clearFocus()
        mEditOptional.clearFocus()
    }

    private fun resetCommitButton() {
        // Shows the loading text on the button while the request is in flight.
        mTxtCommit.text = ResourceUtil.getStringById(R.string.progress_loading)
        // 防止重复提交
        mTxtCommit.isEnabled = false
    }

    private fun scrollToTop() {
        mScrollContent.post { smoothScrollToTop(this) }
    }

    private fun scrollToBottom() {
        mScrollContent.post { scrollToEnd(this) }
    }

    /**
     * Acts only when the app name field has focus, and uses its top relative to its parent as the
     * scroll target.
     */
    private fun scrollToRequireField() {
        if (!mEditAppName.isFocused) {
            return
        }
        val yValue = mEditAppName.top
        AppLog.logDebugObjects("FaqDialogFragment", "scrollToRequire, scrollValue:", yValue)
        mScrollContent.post { smoothScrollToY(this, yValue) }
    }

    private fun scrollIfOptionalFocused() {
        if (!mEditOptional.isFocused) {
            return
        }
        scrollToBottom()
    }

    private fun showLoading() {
        mIssuesRadioGroup.visibility = View.GONE
        mFrameLoading.visibility = View.VISIBLE
        mLoadingView.visibility = View.VISIBLE
    }

    /**
     * Returns null unless canCommit holds; the description and app name are sent as typed.
     */
    private fun buildFeedbackRequest(): FaqRequest? {
        val canCommit = canCommit()
        if (!canCommit) {
            return null
        }
        return FaqRequest(
            keyword = mSearchText,
            searchRequestId = mSearchRequestId,
            issueId = mSelectedIssueId,
            desc = mEditOptional.text.toString(),
            appName = mEditAppName.text.toString())
    }

    /**
     * Scrolls toward the field that had focus: the top for the app name and the bottom for the
     * description. It then removes the IME padding and turns scrolling back on.
     */
    override fun onKeyboardHidden() {
        if (mEditAppName.isFocused) {
            mEditAppName.clearFocus()
            scrollToTop()
        }
        if (mEditOptional.isFocused) {
            mEditOptional.clearFocus()
            scrollToBottom()
        }
        adjustPaddingForIme(false)
        mSoftKeyboardShown = false
        mScrollContent.scrollable = true
        AppLog.logDebugWithTag("FaqDialogFragment", "onSoftKeyboardClosed()")
    }

    /**
     * Caches the list first, so onStop can save it even if the view is rebuilt later.
     */
    override fun showIssueList(issueList: MutableList<IssueEntity>?) {
        mIssues = issueList
        showIssues(issueList)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): OverlayBottomSheetDialog {
        // The view model must exist before bindViews and loadArguments, because loadArguments
        // reads drafts and issues from it.
        mViewModel = ViewModelProvider(requireActivity())[FaqViewModel::class.java]

        val view = LayoutInflater.from(context).inflate(R.layout.feedback_input_layout, null)
        bindViews(view)
        loadArguments()
        mDialog = OverlayBottomSheetDialog(requireActivity())
        mDialog.setTitle(R.string.title_faq_dialog)
        mDialog.setContentView(view)
        val colorBg1 =
            ResourceUtil.getThemeAttrValue(mDialog.context, R.attr.nativePrimaryColorBg1)
        mDialog.setSheetBackgroundColor(colorBg1)
        // Dragging is turned off, so the sheet is not moved by gestures.
        mDialog.setDraggable(false)
        mDialog.applyStyle()
        return mDialog
    }

    /**
     * Android keeps a single focused view per window, so at most one of the two scroll calls acts;
     * the padding then lifts the form above the keyboard.
     */
    override fun onKeyboardShown(height: Int) {
        AppLog.logDebugWithTag("FaqDialogFragment", "onSoftKeyboardOpened")
        mSoftKeyboardShown = true
        scrollToRequireField()
        scrollIfOptionalFocused()
        adjustPaddingForIme(true)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.txt_commit) {
            submitFeedback()
        }
    }

    // 注册软键盘状态监听
    override fun onStart() {
        // onCreateDialog has already run, so mDialog is set when its decor view is attached below.
        super.onStart()
        AppLog.logDebugWithTag("FaqDialogFragment", "onStart")
        sShowing = true
        resetFocusAndScroll()
        insetsListener.attach(mDialog.window?.decorView, this)
    }

    override fun onStop() {
        sShowing = false
        insetsListener.detach()
        // The draft is saved on every stop, whether the dialog is dismissed or backgrounded.
        mViewModel.setData(
            mSearchRequestId,
            mEditAppName.text.toString(),
            mEditOptional.text.toString(),
            mSelectedIssueId,
            mSubmitted,
            mIssues)
        super.onStop()
        AppLog.logDebugWithTag("FaqDialogFragment", "onStop")
    }

    // 提交成功：提示并关闭弹窗
    override fun hideIssueList() {
        // The flag is set before dismiss so that the onStop triggered by dismissal saves it; other
        // listeners learn of the success through CommitSuccessEvent.
        mSubmitted = true
        ToastUtils.showToast(R.string.commit_success)
        EventBus.getDefault().post(CommitSuccessEvent())
        dismiss()
    }

    override fun setPresenter(presenter: Any?) {
        // A null or non-SearchFaqPresenter argument makes the cast throw.
        mPresenter = presenter as SearchFaqPresenter
    }

    companion object {
        /**
         * Shared by all instances: true from onStart to onStop, and read through checkShowing.
         */
        private var sShowing = false

        private fun enableScrollAndReset(fragment: FaqDialogFragment) {
            fragment.mScrollContent.scrollable = true
            fragment.mScrollContent.scrollTo(0, 0)
        }

        private fun smoothScrollToTop(fragment: FaqDialogFragment) {
            fragment.mScrollContent.smoothScrollTo(0, 0)
        }

        private fun scrollToEnd(fragment: FaqDialogFragment) {
            // Target is the content height plus the bottom space minus the viewport height. For
            // example, 1500 + 24 - 800 gives 724, which brings the content's bottom edge into
            // view.
            val bottomSpace: Int = ResourceUtil.getDimenPixelOffset(2131165826)
            val targetY =
                fragment.mScrollContent.getChildAt(0).measuredHeight +
                    bottomSpace -
                    fragment.mScrollContent.measuredHeight
            fragment.mScrollContent.smoothScrollTo(0, targetY)
        }

        private fun smoothScrollToY(fragment: FaqDialogFragment, y: Int) {
            fragment.mScrollContent.smoothScrollTo(0, y)
        }

        /**
         * JvmStatic lets Java callers use it without going through Companion.
         */
        @JvmStatic fun checkShowing(): Boolean = sShowing
    }
}
