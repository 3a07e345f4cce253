/*
 * Reuses the parent's trace-event parsing and changes only execution, so the parsed event goes to
 * the immediate path instead of the delayed one.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;

public class ImmediateEventCommand extends TraceEventCommand {

    public ImmediateEventCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void doExcute() {
        VivoTracker.onImmediateEvent(this.traceEvent);
    }
}
