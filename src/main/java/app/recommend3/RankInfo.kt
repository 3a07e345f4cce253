package app.recommend3

/**
 * One ranking list (chart) of the search page: its chart code, sent as rank_code/searchChartCode,
 * and the title its tab shows. Two entries are the same list when both values match.
 */
data class RankInfo @JvmOverloads constructor(val rankCode: Int, val title: String = "")
