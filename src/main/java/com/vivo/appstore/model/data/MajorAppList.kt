package com.vivo.appstore.model.data

/**
 * @description 主列表
 */
class MajorAppList(val majorList: List<BaseAppInfo>, val isExpanded: Boolean) : EmptyData()
