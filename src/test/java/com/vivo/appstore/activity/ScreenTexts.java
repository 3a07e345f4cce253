package com.vivo.appstore.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** What a screen shows: the texts of its shown views, and waiting until a text or an activity shows. */
public final class ScreenTexts {
    private ScreenTexts() {
    }

    /** Runs the main looper, 100 ms at a time (background work goes on meanwhile), until text shows, at most 60 s. */
    public static String waitForText(View view, String text) throws InterruptedException {
        String texts = "";
        for (int i = 0; i < 600 && !texts.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts = texts(view);
        }
        return texts;
    }

    /** Runs the main looper until the app starts an activity of the class, at most 60 s; its intent, or null. */
    public static Intent waitForStart(Application app, Class<?> activity) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (activity.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
        }
        return null;
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
