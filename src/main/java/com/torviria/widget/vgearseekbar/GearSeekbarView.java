package com.torviria.widget.vgearseekbar;

/** A seekbar that can step in gears (ticks): the tick count, the current tick and gear mode. */
public interface GearSeekbarView {
    int getTickCount();

    int getCurrentTickLevel();

    void setCurrentTickLevel(int level);

    void enableGearMode(boolean enable);

    boolean setProgressWithFlags(int progress, boolean fromUser, boolean withAnimation);
}
