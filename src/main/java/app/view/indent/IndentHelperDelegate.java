/*
 * Static forwarders that let a class implementing IndentHelper pass each call on to the object its
 * getIndentHelper returns. Every method checks that result for null and forwards only when it is
 * present. Otherwise setters do nothing, int getters return 0 and getVGridDelegate2 returns null.
 * The helper argument itself is not checked and must be non-null.
 */
package app.view.indent;

import android.content.res.Configuration;

// 缩进辅助代理类
public final class IndentHelperDelegate {
    /**
     * getIndentHelper is called once for the null check and again for the forwarded call.
     */
    public static void applyConfiguration(IndentHelper helper, Configuration config) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().onConfigChanged(config);
        }
    }

    public static int getCustomDefaultIndent2(IndentHelper helper) {
        if (helper.getIndentHelper() != null) {
            return helper.getIndentHelper().getCustomDefaultIndent();
        }
        // Callers cannot tell a missing helper from one whose custom default indent really is 0.
        return 0;
    }

    public static int getFoldPageMargin2(IndentHelper helper) {
        if (helper.getIndentHelper() != null) {
            return helper.getIndentHelper().getFoldPageMargin();
        }
        return 0;
    }

    public static int getGridIndent2(IndentHelper helper) {
        if (helper.getIndentHelper() != null) {
            return helper.getIndentHelper().getGridIndent();
        }
        return 0;
    }

    public static int getIndentType2(IndentHelper helper) {
        if (helper.getIndentHelper() != null) {
            return helper.getIndentHelper().getIndentType();
        }
        return 0;
    }

    public static int getOffset2(IndentHelper helper) {
        if (helper.getIndentHelper() != null) {
            return helper.getIndentHelper().getOffset();
        }
        return 0;
    }

    public static Object getVGridDelegate2(IndentHelper helper) {
        if (helper.getIndentHelper() != null) {
            return helper.getIndentHelper().getVGridDelegate();
        }
        // Null here means that no inner helper was returned.
        return null;
    }

    /**
     * With no inner helper, the value is dropped rather than kept. A setting made before
     * getIndentHelper returns an object is lost and must be set again afterwards.
     */
    public static void setCardStyle2(IndentHelper helper, boolean cardStyle) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setCardStyle(cardStyle);
        }
    }

    public static void setCustomDefaultIndent2(IndentHelper helper, int indent) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setCustomDefaultIndent(indent);
        }
    }

    public static void setFoldPageMargin2(IndentHelper helper, int margin) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setFoldPageMargin(margin);
        }
    }

    public static void setGridIndent2(IndentHelper helper, boolean gridIndent) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setGridIndent(gridIndent);
        }
    }

    public static void setIndentType2(IndentHelper helper, int indentType) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setIndentType(indentType);
        }
    }

    /**
     * The flag is passed through unchanged; only the inner helper decides what left or right
     * means.
     */
    public static void setLeftSplitScreen2(IndentHelper helper, boolean splitScreen) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setLeftSplitScreen(splitScreen);
        }
    }

    public static void setOffset2(IndentHelper helper, int offset) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setOffset(offset);
        }
    }

    public static void setSplitScreen2(IndentHelper helper, boolean splitScreen) {
        if (helper.getIndentHelper() != null) {
            helper.getIndentHelper().setSplitScreen(splitScreen);
        }
    }
}
