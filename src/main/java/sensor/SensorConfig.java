/*
 * Mutable sensor settings with defaults for sampling delay, sensor type, mode, angle, axis and
 * threshold; only angle, axis and mode can be read back here.
 */
package sensor;

import android.hardware.SensorManager;

public class SensorConfig {
    /**
     * Defaults to the framework's game-rate sampling constant.
     */
    private int delay = SensorManager.SENSOR_DELAY_GAME;
    // 类型
    private int type = 66629;
    private int mode = 1;
    // 角度
    private int angle = 3;
    // 轴
    private int axis = 0;
    // 阈值
    private int threshold = 30;

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAxis() {
        return axis;
    }

    public void setAxis(int axis) {
        this.axis = axis;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Prints delay, type, mode, angle and axis; threshold does not appear in the output.
     */
    @Override
    public String toString() {
        return "SensorConfig{" +
                "delay=" + delay +
                ", type=" + type +
                ", mode=" + mode +
                ", angle=" + angle +
                ", axis=" + axis +
                '}';
    }
}
