package app.view.indent;

/**
 * 按位置提供显示文本的接口
 */
public interface IndexedTextProvider {
    /**
     * 获取指定位置的文本
     *
     * @param position 位置
     * @return 当前位置显示文本
     */
    CharSequence getText(int position);

}
