/*
 * Describes one ordered game: its on-sale time, title, icon and two flags, all kept in public
 * fields that callers read and write directly.
 */
package com.vivo.appstore.model.jsondata;

public class OrderedGameInfo {

    /**
     * 上线时间
     **/
    public long onSaleDate;

    /**
     * 游戏标题
     **/
    public String gameTitle;

    /**
     * 游戏图标
     **/
    public String gameIcon;

    /**
     * 是否有商业化游戏
     **/
    public boolean isCommercialGame;

    /**
     * 是否可直接使用移动网络下载
     **/
    public boolean canDlByMobile;

    /**
     * Sets only the time, title and icon. isCommercialGame and canDlByMobile stay false until
     * assigned.
     */
    public OrderedGameInfo(long onSaleDate, String gameTitle, String gameIcon) {
        this.onSaleDate = onSaleDate;
        this.gameTitle = gameTitle;
        this.gameIcon = gameIcon;
    }

    @Override
    public String toString() {
        // Prints the two booleans inside single quotes, so a line reads like
        // isCommercialGame='false'.
        return "OrderedGameInfo{"
                + "onSaleDate=" + onSaleDate
                + ", gameTitle='" + gameTitle + '\''
                + ", gameIcon='" + gameIcon + '\''
                + ", isCommercialGame='" + isCommercialGame + '\''
                + ", canDlByMobile='" + canDlByMobile + '\''
                + '}';
    }
}
