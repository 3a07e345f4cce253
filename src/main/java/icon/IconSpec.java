package icon;

/**
 * The symbol-font icon families that the icon getters pass with a code point (toolbar icons, list
 * arrows, list icons). Each family names the glyph set a code point is looked up in.
 */
public enum IconSpec {
    VTOOLBAR_ICON,
    VTOOLBAR_ICON_SLIDE,
    VLISTITEM_ARROW,
    VLISTITEM_ICON
}
