package com.torviria.widget.vgearseekbar;

/** The TalkBack callback as the seekbar containers (VSeekbarCompat, VSeekbarBaseCompat) take it. */
public interface SeekbarTalkbackCallback extends TalkbackCallback {
}
