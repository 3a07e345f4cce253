/*
 * Controller contract with start and destroy lifecycle calls.
 */
package pagecontrol;

/**
 * Controller 负责逻辑处理以及调度
 */
public interface PageController {
    void start();

    void destroy();
}
