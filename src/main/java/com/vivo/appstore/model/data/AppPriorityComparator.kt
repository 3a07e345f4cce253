package com.vivo.appstore.model.data

/**
 * @discription 搜索结果，根据排序规则，对搜索数据进行排序
 */
class AppPriorityComparator : Comparator<SearchAppResultInfo?> {
    /** pageNo越小，priority越小*/
    override fun compare( /*所有app的顺序应该按照moduleType、pageNo和priority一起判断 */ o1: SearchAppResultInfo?, o2: SearchAppResultInfo?): Int {
        // A null on either side compares equal.
        if (o1 == null || o2 == null) {
            return 0
        }
        // Same moduleType, pageNo and priority compares equal, so a stable sort keeps their incoming order.
        if (o1.moduleType == o2.moduleType && o1.pageNo == o2.pageNo && o1.moduleEntity.priority == o2.moduleEntity.priority) {
            return 0
        }
        when {
            //优先比较pageNo
            o1.pageNo != o2.pageNo -> {
                return o1.pageNo.compareTo(o2.pageNo)
            }
            // pageNo相同的情况下，比较priority
            else -> {
                return o1.moduleEntity.priority.compareTo(o2.moduleEntity.priority)
            }
        }
    }
}
