/*
 * Declares the indentation settings a view exposes, read and written through paired getters and
 * setters, plus a hook for configuration changes. getIndentHelper returns the object
 * IndentHelperDelegate forwards every call to; it may be null, in which case the delegate does
 * nothing.
 */
package app.view.indent;

import android.content.res.Configuration;

/**
 * 缩进辅助接口类
 */
public interface IndentHelper {
    // 配置更新
    void onConfigChanged(Configuration config);

    // 获取自定义默认缩进
    int getCustomDefaultIndent();

    // 获取折叠屏页面边距
    int getFoldPageMargin();

    // 获取网格缩进
    int getGridIndent();

    // 缩进方式
    int getIndentType();

    // 获取偏移量
    int getOffset();

    // 获取VGridDelegate委托类
    Object getVGridDelegate();

    // 设置是否卡片样式
    void setCardStyle(boolean isCard);

    // 设置自定义默认缩进
    void setCustomDefaultIndent(int indent);

    // 设置折叠屏页面边距
    void setFoldPageMargin(int margin);

    // 设置是否网格缩进
    void setGridIndent(boolean isGrid);

    // 设置缩进方式
    void setIndentType(int type);

    // 设置分屏是否靠左
    void setLeftSplitScreen(boolean isLeft);

    // 设置偏移量
    void setOffset(int offset);

    // 设置是否分屏了
    void setSplitScreen(boolean isSplit);

    IndentHelper getIndentHelper();
}
