/*
 * Estimates overall CPU usage by reading the aggregate line of /proc/stat twice, about 360 ms
 * apart. It divides the increase in busy time by the increase in busy plus idle time, returning 0
 * on an I/O error.
 */
package com.vivo.appstore.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuUtils {

    private static long[] readCpuTimes(RandomAccessFile reader) throws IOException {
        String load = reader.readLine();
        // The aggregate line begins with "cpu" and two spaces, so toks[1] is empty. toks[2] to
        // toks[8] are user, nice, system, idle, iowait, irq and softirq, and iowait is counted as
        // busy here.
        String[] toks = load.split(" ");
        // non-idle time
        long total = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
                + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
        // idle
        long idle = Long.parseLong(toks[5]);
        return new long[]{idle, total};
    }

    /**
     *
     * 先读取一次CPU时间，延时一段时间再读取一次CPU时间，然后通过两次CPU时间算出使用率
     * @return cpu使用率
     */
    public static float getCpuUsage() {
        float cpuUsed = 0.0f;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            long[] startTimes = readCpuTimes(reader);
            try {
                // Blocks the calling thread for the sampling window.
                Thread.sleep(360);
            } catch (Exception e) {
                AppLog.logDebugWithTag("CpuUtils", e.getMessage());
            }
            // Rewinds so the second readLine returns the first line again, now with fresh
            // counters.
            reader.seek(0);
            long[] endTimes = readCpuTimes(reader);
            // Busy delta over busy-plus-idle delta. Example: busy 1000 to 1300 and idle 5000 to
            // 5100 give 300 / 400 = 0.75.
            cpuUsed = (float) (endTimes[1] - startTimes[1])
                    / (endTimes[1] + endTimes[0] - (startTimes[1] + startTimes[0]));
            AppLog.logDebugObjects("CpuUtils", "getCpuUsed：cpuUsed=", cpuUsed);
            return cpuUsed;
        } catch (IOException e) {
            AppLog.logDebugObjects("CpuUtils", "getCpuUsed：", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return 0.0f;
    }
}
