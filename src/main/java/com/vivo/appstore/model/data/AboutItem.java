package com.vivo.appstore.model.data;

/**
 * One row of the About page: its title, its action type (0 privacy policy, 1 terms of use,
 * 2 silent-update agreement, 3 open-source licences, 4 delete user data) and whether the row
 * can carry a red-point badge (types 1 and 2).
 */
public class AboutItem {
    private final String title;
    private final int type;
    private final boolean redPoint;

    public AboutItem(String title, int type, boolean redPoint) {
        this.title = title;
        this.type = type;
        this.redPoint = redPoint;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean hasRedPoint() {
        return redPoint;
    }
}
