package com.vivo.appstore.model.parser;

import app.parser.HomeTopAdvJsonParser;

/**
 * Reads the home top-banner answer, as HomeTopAdvJsonParser does.
 */
public class TopAdvParser extends HomeTopAdvJsonParser {
}
