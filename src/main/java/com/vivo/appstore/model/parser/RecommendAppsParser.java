package com.vivo.appstore.model.parser;

import app.parser.HomeRecommendAppJsonParser;

/**
 * Reads the home feed's recommended apps and topics, as HomeRecommendAppJsonParser does.
 */
public class RecommendAppsParser extends HomeRecommendAppJsonParser {
}
