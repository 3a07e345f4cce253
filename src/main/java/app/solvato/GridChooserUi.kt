/*
 * Supplies the single-column grid form of the chooser that ThirdChooserBase drives, answering its
 * calls for a layout, an adapter over its targets and a layout manager. When the base class
 * reports that its custom UI was shown, the once and always buttons found in the activity get
 * their labels and showResult receives true.
 */
package app.solvato

import android.app.Activity
import android.content.pm.ResolveInfo
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.appstore.R
import com.vivo.appstore.brarerix.intentresolver.ResolveListAdapter
import com.vivo.appstore.utils.SettingsGlobalUtil

class GridChooserUi(
    activity: Activity,
    tag: String?,
    itemClickListener: ExposeListener,
    showResult: (Boolean) -> Any
) : ThirdChooserBase(activity, tag, itemClickListener, showResult) {
    override fun createAdapter(): RecyclerView.Adapter<ResolveListAdapter.ResolveViewHolder> {
        // The adapter is built over the base class's targets and its config, using the activity's
        // base context.
        return ResolveListAdapter(activity.baseContext, targets, super.config)
    }

    override fun getLayoutId(): Int {
        return R.layout.grid_chooser
    }

    override fun createLayoutManager(): LinearLayoutManager {
        // A span count of 1 gives one column, so the grid's rows stack like a vertical list.
        return GridLayoutManager(activity, 1)
    }

    override fun getDescription(): String {
        // The text comes from a global setting under this key, with the third argument passed as
        // the default string.
        return SettingsGlobalUtil.getGlobalSetting(activity.contentResolver, "three_intercepts_dialog_guide_description", "(Secure.Free login)")
    }

    override fun showCustomUi(resolveInfos: List<ResolveInfo>?): Boolean {
        val result: Boolean = super.showCustomUi(resolveInfos)
        // Labelling waits until the base call has returned true; findViewById may return null, so
        // a missing button is skipped.
        if (result) {
            val onceUse = activity.findViewById<Button>(R.id.once_user)
            onceUse?.setText(getOnceUseText())
            val alwaysUse = activity.findViewById<Button>(R.id.always_user)
            alwaysUse?.setText(getAlwaysUseText())
            showResult(true)
        }
        return result
    }

    companion object
}
