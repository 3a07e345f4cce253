package com.vivo.appstore.model.data

/**
 * @description 其他列表
 */
class OtherAppList(val otherList: List<BaseAppInfo>, val isExpanded: Boolean) : EmptyData()
