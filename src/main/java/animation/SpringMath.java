package animation;

public class SpringMath {

    /**
     * This is 2π / ln 2, about 6.283 / 0.693 ≈ 9.065.
     */
    private static final float dampingConstant = (float) (2 * StrictMath.PI / Math.log(2));

    /**
     * @param x float 入参
     * @return f(x)=1/(x+1)
     */
    public static float inverseOnePlus(float x) {
        return 1 / (x + 1);
    }


    /**
     * 由收敛时长和阻尼比换算弹簧参数
     *
     * @param duration    弹性运动的收敛时长
     * @param springRatio 阻尼比，大于 1 时抛出异常
     * @return springRatio 为 1 时返回 dampingConstant / duration
     */
    public static float computeSpringDuration(float duration, float springRatio) {
        //入参检查
        if (springRatio > 1) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        }
        // Critical damping has its own formula because sqrt(1 - k²) would be 0 below. For example,
        // a duration of 0.5 gives about 18.13.
        if (springRatio == 1) {
            return dampingConstant / duration;
        }

        float tau = duration; //收敛时长
        float k = springRatio; //阻尼比
        float omegaNA = (float) Math.sqrt(1 - k * k);
        // This is the settling threshold. The result is ln(k / (sqrt(1 - k²) · 0.001)) / (k ·
        // duration).
        double deltaY = 0.001;
        return (float) (Math.log(k / (omegaNA * deltaY)) / (k * tau));
    }


    /**
     * 通过刚度系数和阻尼系数计算阻尼比
     *
     * @param stiffnessValue float 刚度
     * @param dampingCoeff   float 阻尼系数
     * @return dampingRatio float 阻尼比
     */
    public static float computeDampingRatio(float stiffnessValue, float dampingCoeff) {
        float naturalFrequency = naturalFrequency(stiffnessValue);
        float dampingCoeffPositive = dampingCoeff;
        // For example, stiffness 100 and damping 10 give 10 / (2 · 10) = 0.5.
        float dampingRatio = dampingCoeffPositive / (2 * naturalFrequency);
        return dampingRatio;
    }

    //计算固有频率
    public static float naturalFrequency(float stiffnessValue) {
        return (float) Math.sqrt(stiffnessValue);
    }

}//end of class
