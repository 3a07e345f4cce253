/*
 * Reads a device temperature from Linux sysfs thermal zones and compares it against a charging or
 * non-charging threshold from AppConfigManager. The first getTemperature call scans
 * /sys/class/thermal, recording each zone's temp file path and the index of a zone whose type
 * matches one of four sensor names. Later calls read only that file. The scan is repeated only
 * when the directory listing came back null or empty. One lazily created instance is shared
 * through SingletonHolder.
 */
package com.vivo.appstore.autoupdate;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.SingletonHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TemperatureMonitor {
    private static SingletonHolder<TemperatureMonitor> INSTANCE_HOLDER
            = new SingletonHolder<TemperatureMonitor>() {
        @Override
        protected TemperatureMonitor newInstance() {
            return new TemperatureMonitor();
        }
    };
    /**
     * -1 until a matching zone is found; if several zones match, the last one in listing order
     * wins.
     */
    private int sensorIndex = -1;
    private String[] tempPaths = null;
    /**
     * Cleared at the start of each scan, so a missing directory or an exception never triggers a
     * rescan; only a null or empty listing sets it back to true.
     */
    private boolean needsScan = true;

    private TemperatureMonitor(){

    }

    public static TemperatureMonitor getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    private void scanThermalZones() {
        try {
            needsScan = false;
            File tzDir = new File("/sys/class/thermal/");
            if (tzDir.exists() && tzDir.isDirectory() ) {
                File[] zoneDirs = tzDir.listFiles();
                if (zoneDirs != null && zoneDirs.length != 0) {
                    int dirCount = 0;
                    for (File zoneDir : zoneDirs) {
                        if (zoneDir.isDirectory()) {
                            ++dirCount;
                        }
                    }
                    // Sized to every entry, not only directories, so indices match zoneDirs and
                    // slots for non-directories stay null.
                    tempPaths = new String[zoneDirs.length];
                    for (int i = 0; i < zoneDirs.length; ++i) {
                        if (zoneDirs[i].isDirectory()) {
                            String zonePath = zoneDirs[i].getAbsolutePath();
                            tempPaths[i] = zonePath + "/temp";
                            String typePath = zonePath + "/type";
                            String typeRes = readFirstLine(typePath);
                            // remember the zone whose type is one of the known sensors
                            if (typeRes != null && typeRes.matches("case_therm|board_therm|quiet_therm|mtktsAP")) {
                                sensorIndex = i;
                            }
                        }
                    }
                } else {
                    needsScan = true;
                    AppLog.logInfo("TemperatureManager", "directory access permission err");
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException("TemperatureManager", "Exception", e);
        }
    }

    /**
     * Returns null on any exception, including a missing or unreadable file, and also when the
     * file is empty.
     */
    private String readFirstLine(String path) {
        try {
            File file = new File(path);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String firstLine = reader.readLine();
                return firstLine;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            AppLog.logErrorException("TemperatureManager", "readLine " + path + " error:", e);
            return null;
        }
    }

    public boolean isTemperatureValid(boolean isCharging) {
        AppConfigManager appConfigManager = AppConfigManager.getInstance();
        int temperatureThreshold =  isCharging ? appConfigManager.getChargingTemperature() : appConfigManager.getUnChargeTemperature();
        int temp = getTemperature();
        AppLog.logInfoObjects("TemperatureManager", "checkTemperatureValid temp:",temp," temperatureThreshold:", temperatureThreshold," isChargeing:",isCharging);
        // An unreadable sensor yields -1, which is below any threshold above -1. Example:
        // threshold 45 with reading -1 returns true.
        return temp < temperatureThreshold;
    }

    public int getTemperature() {
        int temp = -1;
        try {
            if (needsScan) {
                scanThermalZones();
            }
            if (sensorIndex >= 0 && tempPaths != null && sensorIndex < tempPaths.length) {
                String res = readFirstLine(tempPaths[sensorIndex]);
                // A null line makes parseInt throw; the catch below turns that into -1.
                temp = Integer.parseInt(res);
                // values above 1000 are scaled down by 1000
                if (temp > 1000) {
                    // Integer division truncates: 42500 becomes 42, while a reading of exactly
                    // 1000 is kept unchanged.
                    temp /= 1000;
                }
                AppLog.logDebugWithTag("TemperatureManager", "getTemp " + temp);
                return temp;
            } else {
                AppLog.logDebugWithTag("TemperatureManager", "getTemp " + temp);
                return temp;
            }
        } catch (Exception e) {
            AppLog.logErrorException("TemperatureManager", "getTemp failed ", e);
            AppLog.logDebugWithTag("TemperatureManager", "getTemp -1");
            return -1;
        }
    }
}
