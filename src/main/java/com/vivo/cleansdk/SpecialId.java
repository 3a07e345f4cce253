/*
 * A non-instantiable holder of a fixed item id, read through a static constant.
 */
package com.vivo.cleansdk;

import androidx.annotation.Keep;

/*
 * 用以规定那些没有实体依附的子项ID应有值
 */
@Keep
public class SpecialId {
    private SpecialId() {}

    /**{@code -8}: "相册推荐"清理项 */
    public static final int DATA_ALBUMS_RECOMMEND_CLEAN_ID = -8;
}
