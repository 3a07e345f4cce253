/*
 * Supplies a single-row style built from the radio button drawables and returns the static arrays
 * themselves. SelectionResources.createRadioButtonStyle falls back to it when neither the latest
 * compat type nor the vos6 style applies, and it is the only style isLegacyStyle can report as
 * legacy.
 */
package app.selection.style;

import com.torviria.widget.selection.R;

/**
 * 单选按钮兼容模式 图标
 */
public class LegacyCheckBoxStyle implements SelectionStyle {

    public static final int[][] resourceIds = new int[][]{{R.drawable.torviria_vradiobutton_on_normal_light_5_0, R.drawable.torviria_vradiobutton_off_normal_light_5_0, R.drawable.torviria_vradiobutton_light_anim_on_5_0, R.drawable.torviria_vradiobutton_light_anim_off_5_0}};

    /**
     * enabledStates and disabledStates are element-wise opposites over the same four positions.
     */
    public static final boolean[][] enabledStates = new boolean[][]{{false, true, false, true}};

    public static final boolean[][] disabledStates = new boolean[][]{{true, false, true, false}};

    /**
     * The tables differ in width: three flags here and in checkedStates, four in the enabled and
     * disabled tables, five in checkableStates and layoutStates, so code reading them cannot
     * assume one length.
     */
    public static final boolean[][] hoverStates = new boolean[][]{{false, true, false}};

    /**
     * isLegacyStyle reports this class as legacy only when VRomStyleUtils.isBaseStyle(context) is false.
     */
    public static final boolean[][] checkableStates = new boolean[][]{{true, false, true, false, false}};

    public static final boolean[][] checkedStates = new boolean[][]{{true, false, true}};

    public static final boolean[][] layoutStates = new boolean[][]{{false, true, false, true, true}};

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
