/*
 * Extends SrcEntity with an install error code and a version code and name, both of which are held
 * as strings.
 */
package com.vivo.appstore.model.data;

import androidx.annotation.Keep;

@Keep
public class InstallFailEntity extends SrcEntity {
    public int error_code;
    public String version_code;
    public String version_name;

    /**
     * Prints the inherited pkg, src_pkg, update and installTime fields together with this class's
     * three fields, which are labelled in camelCase.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SourceEntity{");
        sb.append("pkg='").append(pkg).append('\'');
        sb.append(", src_pkg='").append(src_pkg).append('\'');
        sb.append(", update=").append(update);
        sb.append(", installTime=").append(installTime);
        sb.append(", versionName=").append(version_name);
        sb.append(", versionCode=").append(version_code);
        sb.append(", error_code=").append(error_code);
        sb.append('}');
        return sb.toString();
    }
}
