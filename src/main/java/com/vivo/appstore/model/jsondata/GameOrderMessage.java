/*
 * Response wrapper holding the list of game order app entries; toString prints the list through
 * each element's toString.
 */
package com.vivo.appstore.model.jsondata;

import java.util.ArrayList;

public class GameOrderMessage extends BaseResponseEntity {
    public ArrayList<GameOrderMessageAppInfo> value;

    @Override
    public String toString() {
        return "GameOrderMessage{" +
                "value=" + value +
                '}';
    }
}
