/*
 * Declares a single method that returns a GridRule for a given span value.
 */
package com.torviria.widget.recyclerview;

import grid2.GridRule;

public interface RuleProvider {
    GridRule getRule(int span);
}
