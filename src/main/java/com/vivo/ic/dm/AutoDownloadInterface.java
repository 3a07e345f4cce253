/*
 * Contract for running automatic download logic, which reports an int result.
 */
package com.vivo.ic.dm;

public interface AutoDownloadInterface {
    /**
     * 执行自动下载逻辑
     */
    int autoExecute();
}
