/*
 * Public fields that SourceEntity inherits: package, source package, update flag string and
 * install time.
 */
package com.vivo.appstore.model.data;

import androidx.annotation.Keep;

@Keep
public class SrcEntity {
    public String pkg;
    public String src_pkg;
    public String update;
    public long installTime;
}
