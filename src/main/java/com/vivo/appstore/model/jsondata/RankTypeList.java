/*
 * Describes one rank tab: a title, a type string, a selected flag and its list of categories. Each
 * category has an id, a name, an icon and its own selected flag.
 */
package com.vivo.appstore.model.jsondata;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RankTypeList {
    @Keep
    public static class CategoryList {
        public int categoryId;
        public String categoryName;
        /*
        *icon图标
         */
        public String icon;
        /*
        *是否选中
         */
        public boolean selected;

    }

    /*
    *名称
     */
    public String title;
    /*
    * 分类列表
     */
    public List<CategoryList> categoryList;
    /*
    *类型
     */
    public String type;
    /*
    *该项是否选中
     */
    public boolean selected;
}
