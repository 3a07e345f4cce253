package com.vivo.appstore.model.data

/**
 * @description 创建主列表
 * [majorList] 列表
 * [expended] 是否展开
 */
fun createMajorAppList(majorList: List<BaseAppInfo>, expended: Boolean): EmptyData {
    // Both factories return the EmptyData supertype; check for MajorAppList or OtherAppList to
    // read the list.
    return MajorAppList(majorList, expended)
}

/**
 * @description 创建其他列表
 * [otherList] 列表
 * [expended] 是否展开
 */
fun createOtherAppList(otherList: List<BaseAppInfo>, expended: Boolean): EmptyData {
    return OtherAppList(otherList, expended)
}
