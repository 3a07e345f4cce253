package com.vivo.analytics.internal.report.diagnosis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Findings about the SDK's state (e.g. config values out of range) that go up with a report: each
 * one a level, the name of the thing and its value.
 */
public final class Diagnostics {
    private final List<String> items;

    private Diagnostics(List<String> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public List<String> getItems() {
        return items;
    }

    public static final class DiagnosticBuilder {
        private final List<String> items = new ArrayList<>();

        public DiagnosticBuilder add(int level, String name, String value) {
            items.add(level + ":" + name + "=" + value);
            return this;
        }

        public Diagnostics build() {
            return new Diagnostics(new ArrayList<>(items));
        }
    }
}
