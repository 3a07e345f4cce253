/*
 * Describes one size constraint: a value and type set by withValue, hug and compression
 * priorities, min and max bounds, a weight with a default of 65536 and a per-instance key. isValid
 * checks the priority ranges and the bounds, and toString prints every field in a compact form.
 */
package ui.sizing;

import android.text.TextUtils;

public class SizeSpec {
    private int type;
    private float value;
    private int hug = 0; // 抗压缩
    private int compression = 0; // 压缩
    private float min = 0;
    private float max = 0;
    private float weight = 65536.0F;
    /**
     * hashCode is not overridden here, so the key comes from the identity hash of the new object
     * at construction time.
     */
    private String key = "k_" + hashCode();

    public int getCompression() {
        return compression;
    }

    public float getWeight() {
        return weight;
    }

    public int getHug() {
        return hug;
    }

    public String getKey() {
        return key;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    /**
     * hug and compression must each be in 1..10000, key non-empty, min and max positive and max
     * not less than min. Example: hug 5, compression 5, min 10, max 10 passes; max 9 fails. With
     * the default of 0 a new instance fails the hug check.
     */
    public boolean isValid() {
        if (getHug() > 10000 || getHug() < 1) {
            return false;
        }
        if (getCompression() > 10000 || getCompression() < 1) {
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (getMin() <= 0) {
            return false;
        }
        if (getMax() <= 0) {
            return false;
        }
        return !(getMax() < getMin());
    }

    /**
     * Changes this instance and returns it, so calls can be chained instead of creating a new
     * spec.
     */
    public SizeSpec withValue(float value, int type) {
        this.type = type;
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("hug= ").append(hug)
                .append(", com= ").append(compression)
                .append(", min= ").append(min)
                .append(", max= ").append(max)
                .append(", dv= ").append(weight)
                .append(", v= ").append(value)
                .append(", t= ").append(type)
                .append(", k= ").append(key).append('}');
        String text = builder.toString();
        builder.setLength(0);
        return text;
    }
}
