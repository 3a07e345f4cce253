/*
 * Holds one process-wide instance of each search collaborator, created once in the static
 * initializer and reached through the INSTANCE getters. The build order follows the dependencies:
 * the rankings model takes the reporter and config, the first-click listener takes the model, and
 * the fetcher takes all of them. Each getter returns the same object on every call, so any state
 * inside these objects is shared by every caller.
 */
package com.vivo.appstore.search;

import recommend.RecommendReporter;

import search.RankingsFetcher;

import search.report.MultiRankingsModel;
import search.report.SearchActiveReportImpl;
import search.report.SearchConfig;
import search.report.SearchTabReportImpl;

/**
 * 为搜索模块提供必要的依赖
 */
public final class SearchDependencies {
    public static final SearchDependencies INSTANCE = new SearchDependencies();
    private static final SearchConfig searchConfig;
    private static final RecommendReporter recommendReporter;
    private static final MultiRankingsModel rankingsModel;
    private static final RankingsFetcher rankingsFetcher;
    private static final SearchTabReportImpl tabReport;
    private static final SearchActiveReportImpl activeReport;
    private static final FirstClickDownloadListener firstClickListener;

    static {
        searchConfig = new SearchConfig();
        recommendReporter = new RecommendReporter();
        tabReport = new SearchTabReportImpl();
        activeReport = new SearchActiveReportImpl();
        rankingsModel = new MultiRankingsModel(recommendReporter, searchConfig);
        firstClickListener = new FirstClickDownloadListener(rankingsModel);
        rankingsFetcher = new RankingsFetcher(searchConfig, recommendReporter, firstClickListener, rankingsModel);
    }

    private SearchDependencies() {
    }

    public final MultiRankingsModel getSearchRouter() {
        return rankingsModel;
    }

    public final RankingsFetcher getSearchStateStore() {
        return rankingsFetcher;
    }

    public final SearchActiveReportImpl getSearchNetworkSource() {
        return activeReport;
    }

    public final SearchConfig getSearchReporter() {
        return searchConfig;
    }

    public final SearchTabReportImpl getSearchLogger() {
        return tabReport;
    }
}
