package app.screen;

import com.vivo.appstore.model.data.SourceEntity;
import com.vivo.appstore.model.data.UninstallSourceEntity;

/**
 * Title: 数据来源回调<p>
 */

public interface SourceCallback {
    /**
     * 数据加载完成
     *
     * @param data 加载完成的数据
     */
    void onDataLoaded(UninstallSourceEntity data);

    /**
     * 来源修改，切换来源
     *
     * @param to 切换到的来源
     */
    void onSourceChanged(SourceEntity to);
}
