/*
 * The contract for an item that supplies an ExposeAppDataProvider array, a ReportManager2 report
 * type and an optional ReportConfig. It also says whether the item may report, and it is told of
 * visibility changes along with an optional Rect.
 */
package app.expose2;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import app.analytics.ExposeAppDataProvider;
import app.analytics.ReportConfig;
import app.analytics.ReportManager2;

public interface ExposeItem {

    ExposeAppDataProvider[] getItemsToDoExpose();

    ReportManager2 getReportType();

    /**
     * 是否可以上报数据
     *
     * @return boolean
     */
    boolean isReportable();

    @Nullable
    ReportConfig getPromptlyOption();

    void onVisibilityChanged(boolean visible, @Nullable Rect rect, int pos, int totalCount);
}
