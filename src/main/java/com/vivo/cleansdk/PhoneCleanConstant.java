/*
 * An annotation type used only to hold int data categories, from important through gray and
 * rubbish to other, plus OTHER_DATA_U at -1; it declares no annotation elements.
 */
package com.vivo.cleansdk;

import androidx.annotation.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
@Keep
public @interface PhoneCleanConstant {
    /**
     * 重要数据
     */
    int IMPORTANT_DATA = 0;
    /**
     * 灰色数据
     */
    int GRAY_DATA = 1;
    /**
     * 垃圾数据
     */
    int RUBBISH_DATA = 2;
    /**
     * 其他数据
     */
    int OTHER_DATA = 3;
    int OTHER_DATA_U = -1;
}
