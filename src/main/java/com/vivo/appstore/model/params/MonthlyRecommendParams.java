package com.vivo.appstore.model.params;

import app.parser.MonthlyRecommendParser;

/**
 * The processor of the monthly-recommendation request: reads the answer's value as
 * MonthlyRecommendParser does.
 */
public class MonthlyRecommendParams extends MonthlyRecommendParser {
}
