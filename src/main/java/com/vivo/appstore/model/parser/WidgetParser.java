package com.vivo.appstore.model.parser;

import app.parser.HomeWidgetJsonParser;

/**
 * Reads the home widget (pendant) answer, as HomeWidgetJsonParser does.
 */
public class WidgetParser extends HomeWidgetJsonParser {
}
