package com.vivo.analytics.internal.report.diagnosis;

import java.util.ArrayList;
import java.util.List;

/**
 * Findings about the SDK's state (e.g. config values out of range) that go up with a report: each
 * one a level, the name of the thing and its value.
 */
public final class Diagnostics {
    private Diagnostics() {
    }

    public static final class DiagnosticBuilder {
        private final List<String> items = new ArrayList<>();

        public DiagnosticBuilder add(int level, String name, String value) {
            items.add(level + ":" + name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            return items.toString();
        }
    }
}
