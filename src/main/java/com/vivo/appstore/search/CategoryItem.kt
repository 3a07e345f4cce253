/*
 * One filter option: label resource, selection flag and order parameter.
 */
package com.vivo.appstore.search

class CategoryItem(val textResId: Int,
                   var selected: Boolean,
                   val orderParam: String)
