/*
 * Callbacks for search and hot-key statistics: search start, click and result, key clicks and
 * exposures, page status, position selection, and hot-key display and click.
 */
package search.report;

import com.vivo.appstore.model.jsondata.HotKeyInfo;

public interface HotKeyStatListener {
    void onSearchStart(String source);

    void onSearchClick(String source);

    void onSearchResult(String source, String keyword, int totalCount);

    void onKeyClick(String source, String content);

    void onKeyExpose(String keys);

    /**
     * Here source is an int, while the other callbacks take it as a String.
     */
    void onPageStatus(int totalCount, String keys, int source);

    void onPositionSelected(int lastPosition);

    void onHotKeyShow(String keys, String referKeys);

    void onHotKeyClick(String keys, String refer, HotKeyInfo hotKeyInfo);
}
