package app.cache2;

/**
 * 字符串处理类
 */
public interface StringResolver {
    /**
     * 根据ID处理字符串
     * @param id 处理ID
     * @return 字符串
     */
    String resolve(String id);
}
