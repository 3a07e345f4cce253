package app.install.guide;

/**
 * presenter的生命周期
 * 抽象出对模型的的访问，初始化model和对model访问的开启
 * 已经不在使用
 */
@Deprecated
public interface LifecyclePresenter {
    /**
     * Model初始化，初始化动作在构造方法完成
     */
    void start();

    /**
     * Model的取消访问的时机
     */
    void destroy();
}
