/*
 * Opens a screen for a JumpTopAppListData passed in the "intent_extra_param_data" extra. onCreate
 * reads the extra back and finishes at once when it is missing or of another type. Otherwise it
 * builds a TopAppListHolder and uses its root view as the content. Pause, resume and destroy are
 * forwarded to the holder's category view and view teardown.
 */
package com.vivo.appstore.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.vivo.appstore.model.data.JumpTopAppListData
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.TopAppListHolder

class TopAppListActivity : BaseModuleActivity() {
    private var presenter: TopAppListHolder? = null
    companion object {
        fun start(context: Context?, data: JumpTopAppListData) {
            // With a null context nothing is started.
            context?.startActivity(createIntent(context, data))
        }

        private fun createIntent(context: Context, data: JumpTopAppListData): Intent {
            val intent = Intent(context, TopAppListActivity::class.java)
            intent.putExtra("intent_extra_param_data", data)
            return intent
        }
    }

    override fun initWindowStyle() {
        WindowUtil.applyDefaultBarColors(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and above use the typed getParcelableExtra. Older releases read a Parcelable and
        // cast it with as?, so a wrong type also gives null.
        val data: JumpTopAppListData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra("intent_extra_param_data", JumpTopAppListData::class.java)
        } else {
            intent?.getParcelableExtra<Parcelable>("intent_extra_param_data") as? JumpTopAppListData
        }
        // Finishing here leaves presenter null, and the null checks in the lifecycle methods then
        // skip the holder.
        if (data == null) {
            finish()
            return
        }
        presenter = TopAppListHolder(
            this,
            data,
            false
        )
        this.setContentView(
            presenter!!.getRootView()
        )
    }

    override fun onDestroy() {
        // The holder's view is torn down before super.onDestroy.
        if (presenter != null) {
            presenter!!.onDestroyView()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pauseCategoryView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumeCategoryView()
    }
}
