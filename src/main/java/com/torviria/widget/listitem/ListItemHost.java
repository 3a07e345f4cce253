/*
 * Member-less interface that ListItemBase implements and every ListItemUtils method takes as its
 * target.
 */
package com.torviria.widget.listitem;

public interface ListItemHost {
}
