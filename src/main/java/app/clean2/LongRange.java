/*
 * Holds an inclusive range of long values, tested here as version codes, with bounds fixed at
 * construction.
 */
package app.clean2;

public class LongRange {

    private long lowerBound;
    private long upperBound;

    /**
     * The bounds are not checked for order; if lowerBound exceeds upperBound, isWithinRange is
     * false for every value.
     */
    public LongRange(long lowerBound, long upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public boolean isBeyondUpperBound(long versionCode){

        return versionCode > upperBound;
    }

    public boolean isWithinRange(long versionCode){
        return versionCode >= lowerBound && versionCode <= upperBound;
    }

}
