package callback2;

/**
 * 布尔类型的回调接口
 */
public interface BooleanCallback {
    /**
     * 开关变化回调
     *
     * @param isOpen 开关状态
     */
    void onEnabledChanged(boolean isOpen);
}
