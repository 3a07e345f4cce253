package com.vivo.appstore.model.params;

import app.parser.InstalledRecommendParser;

/**
 * The processor of the installed-recommendation request: reads the "recList" apps of the answer
 * as InstalledRecommendParser does, with the download source the model puts on it.
 */
public class ExplicitAppParams extends InstalledRecommendParser {
}
