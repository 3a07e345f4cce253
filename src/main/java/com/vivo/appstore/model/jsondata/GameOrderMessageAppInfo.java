/*
 * Plain record of one game order entry: game id, package name and integer status, all public
 * fields that default to 0 or null.
 */
package com.vivo.appstore.model.jsondata;

public class GameOrderMessageAppInfo {
    public int gameId;
    public String packageName;
    public int status;

    @Override
    public String toString() {
        return "GameOrderMessageAppInfo{" +
                "gameId=" + gameId +
                ", packageName='" + packageName + '\'' +
                ", status=" + status +
                '}';
    }
}
