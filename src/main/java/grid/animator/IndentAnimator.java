package grid.animator;

import breakpoint.GridAttributes;
import grid.AnimationConfig;

/** Changes only the side indent of the grid: the column count stays that of the window band. */
public class IndentAnimator extends GridAnimator {
    @Override
    protected String type() {
        return "indent";
    }

    @Override
    public AnimationConfig createConfig(int widthDp, GridAttributes attributes) {
        AnimationConfig config = super.createConfig(widthDp, attributes);
        int columns = AnimationConfig.columnsOf(config.getLayoutType());
        config.setEndColumns(columns);
        config.setStartColumns(columns / 2);
        return config;
    }
}
