package app.selection.style;

/**
 * The check box look of the current ROMs: the same six rows of drawables and state tables as
 * CheckBoxStyle, which SelectionResources picks for the latest compat type.
 */
public class LatestCheckBoxStyle extends CheckBoxStyle {
}
