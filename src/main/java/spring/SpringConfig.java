package spring;

/**
 * A spring's tension and friction, in the design tools' units (tension about 40..400, friction
 * about 5..50); SpringSimulation turns them into stiffness and damping.
 */
public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    /** Stiffness of the unit-mass spring for a design-tool tension. */
    public static double stiffnessOf(double tension) {
        return tension == 0 ? 0 : (tension - 30.0) * 3.62 + 194.0;
    }

    /** Damping of the unit-mass spring for a design-tool friction. */
    public static double dampingOf(double friction) {
        return friction == 0 ? 0 : (friction - 8.0) * 3.0 + 25.0;
    }
}
