package grid;

import android.content.Context;
import android.content.res.Configuration;

import grid2.GridRule;
import grid2.GridRuleHost;

/**
 * What a view with a responsive grid hands to its grid delegate: the grid rule, the responsive
 * state, and the indent (padding or margins) set from the window width, split screen and cutout.
 */
public interface GridContainer extends ResponsiveView, GridRuleHost {
    void setGridRule(GridRule gridRule);

    GridRule getGridRule();

    boolean dispatchResponsiveLayout(int type, Configuration configuration, ConfigInfo2 state, Object data);

    void onBindResponsive(ConfigInfo2 state);

    void onResponsiveLayout(Configuration configuration, ConfigInfo2 state, boolean changed);

    BaseStateManager getBaseStateManager();

    int getCalculateBarHeight();

    int getCustomDefaultIndent();

    int getFoldPageMargin();

    int getGridIndent();

    int getIndentType();

    boolean getIsDisplayCutout();

    int getOffset();

    ConfigInfo2 getResponsiveState();

    void resetIndent();

    void setCardStyle(boolean isCardStyle);

    void setCustomDefaultIndent(int customDefaultIndent);

    void setCustomResponsiveState(ConfigInfo2 customState);

    void setFoldPageMargin(int foldPageMargin);

    void setFullColumn(boolean useFullColumn);

    void setGridIndent(boolean isGridIndent);

    void setGridIndentListener(GridIndentListener listener);

    void setIndentStyle(int indentStyle);

    void setIndentType(int indentType);

    void setLeftSplitScreen(boolean isLeftSplitScreen);

    void setOffset(int offset);

    void setSplitScreen(boolean isSplitScreen);

    void setUseDisplayCutout(boolean useDisplayCutout);

    boolean isSystemIndentSupport();

    @Override
    default void apply(GridRule gridRule) {
        setGridRule(gridRule);
    }

    @Override
    default boolean onConfigChanged(int windowSizeClass, Configuration configuration, ConfigFlags flags, Object responsiveStates) {
        return dispatchResponsiveLayout(windowSizeClass, configuration,
                flags instanceof ConfigInfo2 ? (ConfigInfo2) flags : getResponsiveState(), responsiveStates);
    }

    @Override
    default void onWindowInfoChanged(ConfigInfo2 config) {
        onBindResponsive(config);
    }

    @Override
    default void onResponsiveConfigChanged(Configuration newConfig, ConfigInfo2 config, boolean widthChanged) {
        onResponsiveLayout(newConfig, config, widthChanged);
    }
}
