/*
 * Interface for binding exposure tracking to list item views and comparing rank lists. A shared
 * holder reads a title string resource once.
 */
package search.report;

import android.view.View;

import app.recommend3.RankInfo;

import com.vivo.appstore.R;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.StringUtil;

import java.util.List;

public interface ItemExposureCallback {
    /**
     * Interface fields are implicitly public static final, so every implementer sees this one
     * holder.
     */
    TitleHolder holder = TitleHolder.INSTANCE;

    void bindExposure(View view, BaseAppInfo appInfo);

    boolean isSameList(List<RankInfo> list1, List<RankInfo> list2);

    final class TitleHolder {
        static final TitleHolder INSTANCE = new TitleHolder();
        private static final String title;

        static {
            // Read once, during class initialization; a null result becomes an empty string.
            String s = StringUtil.getStringResource(R.string.local_rank);
            title = s == null ? "" : s;
        }

        private TitleHolder() {}

        public final String getTitle() {
            return title;
        }
    }
}
