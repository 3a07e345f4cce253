/*
 * Serializable holder for a game's reservation data: an id, on-sale time, status, reservation
 * count and two flags, each set and read through plain accessors. An app counts as a reservation
 * game only when its id is positive, so an instance left at its defaults reports false from
 * isOrderGameApp.
 */
package com.vivo.appstore.model.data;

import java.io.Serializable;

/**
 * 游戏预约实体类
 */
public class OrderGameInfo implements Serializable {

    /**
     * Fixed serial version so serialized copies stay readable while the field layout stays
     * compatible; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -1366994830969129167L;

    //游戏预约id
    private int mOrderGameId;

    //游戏预约上架时间
    private long mOrderOnSaleTime;

    //预约游戏状态
    private int mOrderGameStatus;

    //预约人数
    private long mOrderNum;

    //是否是商业化游戏
    private boolean mIsCommercialGame;

    //是否可在非Wifi情况下下载,true可以,false不可以
    private boolean mCanDlByMobile;

    public boolean canDlByMobile() {
        return mCanDlByMobile;
    }

    public int getOrderGameId() {
        return mOrderGameId;
    }

    public int getOrderGameStatus() {
        return mOrderGameStatus;
    }

    public long getOrderNum() {
        return mOrderNum;
    }

    public long getOrderOnSaleTime() {
        return mOrderOnSaleTime;
    }

    public boolean isCommercialGame() {
        return mIsCommercialGame;
    }

    /**
     * True only for ids above zero. The default 0 and any negative id both give false: id 1024
     * gives true, and id -1 gives false.
     */
    public boolean isOrderGameApp() {
        return mOrderGameId > 0;
    }

    public void setCanDlByMobile(boolean canDlByMobile) {
        mCanDlByMobile = canDlByMobile;
    }

    public void setIsCommercialGame(boolean isCommercialGame) {
        mIsCommercialGame = isCommercialGame;
    }

    public void setOrderGameId(int orderGameId) {
        mOrderGameId = orderGameId;
    }

    public void setOrderGameStatus(final int orderGameStatus) {
        mOrderGameStatus = orderGameStatus;
    }

    public void setOrderNum(final long orderNum) {
        mOrderNum = orderNum;
    }

    public void setOrderOnSaleTime(final long orderOnSaleTime) {
        mOrderOnSaleTime = orderOnSaleTime;
    }

    @Override
    public String toString() {
        return "OrderGameInfo{" + "mOrderGameId=" + mOrderGameId + ", mOrderOnSaleTime="
                + mOrderOnSaleTime + ", mOrderGameStatus=" + mOrderGameStatus + ", mOrderNum="
                + mOrderNum + ", mIsCommercialGame=" + mIsCommercialGame + ", mCanDlByMobile="
                + mCanDlByMobile + '}';
    }
}
