package com.vivo.appstore.model.data;

import androidx.annotation.Keep;

/**
 * One install-source record: the package, the package that installed it, whether it was an update
 * (update 1, else 0) and its install time (0 or less while unknown).
 */
@Keep
public class BaseSourceEntity {
    public String pkg;
    public String src_pkg;
    public int update;
    public long installTime;
}
