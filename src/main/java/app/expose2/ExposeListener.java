/*
 * A callback that receives a ReportManager2 report type and any number of ExposeAppDataProvider
 * items.
 */
package app.expose2;

import app.analytics.ExposeAppDataProvider;
import app.analytics.ReportManager2;

public interface ExposeListener {

    void onExpose(ReportManager2 reportType, ExposeAppDataProvider... apps);
}
