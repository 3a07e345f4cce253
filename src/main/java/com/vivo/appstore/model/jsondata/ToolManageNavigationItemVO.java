/*
 * Adds type, icon and darkIcon strings to the fields of BaseIconEntity.
 */
package com.vivo.appstore.model.jsondata;

public class ToolManageNavigationItemVO extends BaseIconEntity {
    public String type;
    public String icon;
    public String darkIcon;
}
