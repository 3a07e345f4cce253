/*
 * Holds the current Euler angles, per-axis deltas, baseline angles, a quaternion and a timestamp
 * for one sensor reading, and turns them into a single clamped rotation angle. computeRotateAngle
 * compares the current angles with the baselines captured at construction. At a pitch of 85
 * degrees or more in either direction, it uses the deltas to correct angleY and shift the
 * baselines. Because that call changes angleY, initY and initZ, repeated calls with the same
 * deltas need not return the same value.
 */
package sensor;

import java.util.Locale;

import geometry.AngleMath;

import effect.EffectLogger;

public class SensorAngleData {
    private float angleX;
    private float angleY;
    private float angleZ;
    private float deltaX;
    private float deltaY;
    private float deltaZ;
    private float initX;
    private float initY;
    private float initZ;
    private final float[] quaternion = new float[4];
    private long timestamp = 0;

    /**
     * The first argument is angleY and the second is angleX; the initial angles also become the
     * baselines, and values must hold at least four floats.
     */
    public SensorAngleData(float angleY, float angleX, float angleZ, float[] values, long timestamp) {
        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;
        this.deltaX = 0f;
        this.deltaY = 0f;
        this.deltaZ = 0f;
        this.initX = angleX;
        this.initY = angleY;
        this.initZ = angleZ;
        setQuaternion(values);
        this.timestamp = timestamp;
    }
    private String formatVector(float x, float y, float z) {
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f]", x, y, z);
    }

    private String formatQuaternion() {
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f, %.7f]",
                quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
    }

    public float getAngleX() {
        return angleX;
    }

    public float getAngleY() {
        return angleY;
    }

    /**
     * 综合计算旋转角度，结合绕X、Y、Z轴的变化量
     *
     * @return 旋转角度（单位：度）
     */
    public float computeRotateAngle() {
        float targetAngleY = angleY;
        // 由于欧拉角在正负 90 度时会丢失一个自由度，即欧拉角在两个不同位置会表示为两个相同的值
        float pitch = angleX;
        // Example at pitch -88: deltaY 3 and deltaZ -1 give 2, the same sign as deltaY, so angleY
        // later becomes angleY + 2; with deltaZ -5 the sum is -2 and angleY stays. The baselines
        // move by the deltas either way.
        if (pitch <= -85f) {
            float sumDeltaX = deltaY + deltaZ;
            float origSymbol = Math.signum(deltaY);
            float currSymbol = Math.signum(sumDeltaX);
            if (currSymbol == origSymbol) {
                targetAngleY = angleY + sumDeltaX;
            }
            initY = AngleMath.normalizeAngle(initY + deltaY);
            initZ = AngleMath.normalizeAngle(initZ + deltaZ);
        } else if (pitch >= 85f) {
            float sumDeltaX = deltaY - deltaZ;
            float origSymbol = Math.signum(deltaY);
            float currSymbol = Math.signum(sumDeltaX);
            if (currSymbol == origSymbol) {
                targetAngleY = angleY + sumDeltaX;
            }
            initY = AngleMath.normalizeAngle(initY + deltaY);
            initZ = AngleMath.normalizeAngle(initZ + deltaZ);
        }
        // 计算各轴变化量
        float dx = AngleMath.shortestDelta(angleX - initX);
        float dy = -AngleMath.shortestDelta(angleY - initY);
        float dz = -AngleMath.normalizeAngle(angleZ - initZ);

        // 约束旋转角度范围
        float rotateAngle = AngleMath.clampRotateAngle((dx + dy) * 1.5f + dz);
        if (AngleMath.debugEnabled) {
            EffectLogger.log("SensorAngleData", "getRotateAngle(): " + rotateAngle + ", changePitch=" + dx + ", changeRoll=" + dy + ", changeYaw=" + dz + ", " + this);
        }
        // Applied after the angle is computed, so the corrected angleY affects only the next call.
        angleY = targetAngleY;
        return rotateAngle;
    }

    public float getAngleZ() {
        return angleZ;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public void setDeltaZ(float deltaZ) {
        this.deltaZ = deltaZ;
    }

    public void setAngleX(float angleX) {
        this.angleX = angleX;
    }

    /**
     * Copies the first four values into the owned array; fewer than four throws.
     */
    public void setQuaternion(float[] values) {
        System.arraycopy(values, 0, quaternion, 0, 4);
    }

    public void setAngleY(float angleY) {
        this.angleY = angleY;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAngleZ(float angleZ) {
        this.angleZ = angleZ;
    }

    @Override
    public String toString() {
        return "SensorData{" +
                "angle=" + formatVector(angleX, angleY, angleZ) +
                ", deltaAngle=" + formatVector(deltaX, deltaY, deltaZ) +
                ", initAngle=" + formatVector(initX, initY, initZ) +
                ", quaternion=" + formatQuaternion() +
                ", timestamp=" + timestamp +
                '}';
    }
}
