package com.vivo.appstore.model.data;

/**
 * One home entrance tile: what it shows (title, icon) and where a click goes (type, with the
 * content id, link or source that type needs). Filled from the server's JSON by field name.
 */
public class EntranceItem {
    public long contentId;
    public String title;
    public String iconUrl;
    public String type;
    public String linkUrl;
    public String source;
    public int installFilter;

    @Override
    public String toString() {
        return "EntranceItem{contentId=" + contentId + ", title='" + title + "', type='" + type
                + "', linkUrl='" + linkUrl + "'}";
    }
}
