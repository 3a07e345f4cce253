/*
 * VigourSeekbarHelper is a final class declared with no fields or methods.
 */
package com.torviria.widget.vgearseekbar;

public final class VigourSeekbarHelper {
    
}
