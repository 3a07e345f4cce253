/*
 * Holds the newer radio button drawables and their flag tables, each returned by its
 * SelectionStyle getter as the shared static array.
 */
package app.selection.style;

import com.torviria.widget.selection.R;

/**
 * SelectionResources.createRadioButtonStyle returns this when compatType equals VCheckBox.n0 or
 * VRomStyleUtils.isVos6Style(context) holds. It has one row only.
 */
public class RadioButtonStyle implements SelectionStyle {

    public static final int[][] resourceIds = new int[][]{{R.drawable.torviria_vradiobutton_on_normal_light_13_5, R.drawable.torviria_vradiobutton_off_normal_light_13_5, R.drawable.torviria_vradiobutton_light_anim_on_13_5, R.drawable.torviria_vradiobutton_light_anim_off_13_5}};

    /**
     * Every table has two flags, half the width of the four-id resourceIds row. disabledStates
     * inverts enabledStates, hoverStates repeats enabledStates, and checkedStates repeats
     * disabledStates.
     */
    public static final boolean[][] enabledStates = new boolean[][]{{false, true}};

    public static final boolean[][] disabledStates = new boolean[][]{{true, false}};

    public static final boolean[][] hoverStates = new boolean[][]{{false, true}};

    /**
     * checkableStates and layoutStates are all true here. The check box styles give these two
     * tables three- or five-flag rows or null rows.
     */
    public static final boolean[][] checkableStates = new boolean[][]{{true, true}};

    public static final boolean[][] checkedStates = new boolean[][]{{true, false}};

    public static final boolean[][] layoutStates = new boolean[][]{{true, true}};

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
