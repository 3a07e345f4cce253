/*
 * Supplies check box drawables and their boolean flag tables through the SelectionStyle getters,
 * each returning the shared static array itself, so a caller writing into one changes it for every
 * instance. Every table has six rows; rows 0 to 2 use the plain icons and rows 3 to 5 their
 * picture counterparts.
 */
package app.selection.style;

import com.torviria.widget.selection.R;

public class CheckBoxStyle implements SelectionStyle {

    /**
     * Each row holds four ids: an on icon and an off icon, then an animation-on and an
     * animation-off drawable named for the move between them. For example, row 1 pairs on_normal
     * with part_on_normal through the all_part animations.
     */
    public static final int[][] resourceIds = new int[][]{{R.drawable.torviria_vcheckbox_on_normal_light_5_0, R.drawable.torviria_vcheckbox_off_normal_light_5_0, R.drawable.torviria_vcheckbox_all_none_anim_on_light_5_0, R.drawable.torviria_vcheckbox_all_none_anim_off_light_5_0}, {R.drawable.torviria_vcheckbox_on_normal_light_5_0, R.drawable.torviria_vcheckbox_part_on_normal_light_5_0, R.drawable.torviria_vcheckbox_all_part_anim_on_light_5_0, R.drawable.torviria_vcheckbox_all_part_anim_off_light_5_0}, {R.drawable.torviria_vcheckbox_part_on_normal_light_5_0, R.drawable.torviria_vcheckbox_off_normal_light_5_0, R.drawable.torviria_vcheckbox_part_none_anim_on_light_5_0, R.drawable.torviria_vcheckbox_part_none_anim_off_light_5_0}, {R.drawable.torviria_vcheckbox_picture_on_normal_light_5_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_5_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_5_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_5_0}, {R.drawable.torviria_vcheckbox_picture_on_normal_light_5_0, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_5_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_5_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_5_0}, {R.drawable.torviria_vcheckbox_picture_part_on_normal_light_5_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_5_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_5_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_5_0}};

    /**
     * Four flags per row, the same width as a resourceIds row; rows 1, 3, 4 and 5 are identical
     * here, and rows 1 to 5 are identical in disabledStates.
     */
    public static final boolean[][] enabledStates = new boolean[][]{{false, true, true, false}, {true, false, false, true}, {false, true, false, true}, {true, false, false, true}, {true, false, false, true}, {true, false, false, true}};

    public static final boolean[][] disabledStates = new boolean[][]{{false, false, true, false}, {true, false, false, true}, {true, false, false, true}, {true, false, false, true}, {true, false, false, true}, {true, false, false, true}};

    /**
     * Rows 3 and 5 are all false, rows 1 and 4 match, and rows 0 and 2 match.
     */
    public static final boolean[][] hoverStates = new boolean[][]{{false, false, false, true}, {true, false, true, false}, {false, false, false, true}, {false, false, false, false}, {true, false, true, false}, {false, false, false, false}};

    /**
     * Only rows 0 and 2 exist, with three flags each; the other rows are null, so a reader must
     * check a row before indexing it. layoutStates has the same shape.
     */
    public static final boolean[][] checkableStates = new boolean[][]{{true, false, false}, null, {true, false, false}, null, null, null};

    /**
     * Every row is the same alternating pattern.
     */
    public static final boolean[][] checkedStates = new boolean[][]{{true, false, true, false}, {true, false, true, false}, {true, false, true, false}, {true, false, true, false}, {true, false, true, false}, {true, false, true, false}};

    public static final boolean[][] layoutStates = new boolean[][]{{false, true, true}, null, {false, true, false}, null, null, null};

    @Override
    public boolean[][] getCheckableStates() {
        return checkableStates;
    }

    @Override
    public boolean[][] getEnabledStates() {
        return enabledStates;
    }

    @Override
    public int[][] getResourceIds() {
        return resourceIds;
    }

    @Override
    public boolean[][] getDisabledStates() {
        return disabledStates;
    }

    @Override
    public boolean[][] getLayoutStates() {
        return layoutStates;
    }

    @Override
    public boolean[][] getHoverStates() {
        return hoverStates;
    }

    @Override
    public boolean[][] getCheckedStates() {
        return checkedStates;
    }
}
