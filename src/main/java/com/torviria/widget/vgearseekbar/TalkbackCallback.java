package com.torviria.widget.vgearseekbar;

/** Handed to a seekbar to take part in what TalkBack announces for it. */
public interface TalkbackCallback {
}
