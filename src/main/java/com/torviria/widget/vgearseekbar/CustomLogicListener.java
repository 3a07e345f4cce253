package com.torviria.widget.vgearseekbar;

/**
 * Lets a caller take over a seekbar's own touch/step logic. The seekbars only hand it to their
 * setters; no caller of the tree calls a member on it yet.
 */
public interface CustomLogicListener {
}
