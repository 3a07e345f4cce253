/*
 * Response wrapper whose public value field carries one parsed SearchAtmosphere.
 */
package com.vivo.appstore.search.data;

import androidx.annotation.Keep;

import com.vivo.appstore.model.jsondata.BaseResponseEntity;

@Keep
public class SearchAtmosphereEntity extends BaseResponseEntity {
    public SearchAtmosphere value;
}
