package grid2;

import java.util.ArrayList;

import breakpoint.BreakPointInfo;
import breakpoint.BreakPointListener;

/**
 * Grid layout rule descriptor.
 *
 * <p>Instances of this class hold the list of {@link BreakPointInfo} entries
 * (one per breakpoint), the adapter name, the reference frame, the auto-fit
 * mode and a list of {@link BreakPointListener} callbacks that are notified
 * whenever a breakpoint is applied.</p>
 *
 * <p>Use the nested {@link Builder} to compose a rule.</p>
 */
public class GridRule {

    /** ID of the view measured when the reference is {@code "component"}; 0 means the host view itself. */
    private int viewId;
    /** Adapter name: {@code "spring"} / {@code "indent"} / {@code "permut"}. */
    private String adapter = "spring";
    /** Coordinate reference frame: {@code "window"} / {@code "component"} / {@code "none"}. */
    private String reference = "window";

    /** Rule mode, scene, type ("window" for a rule resolved on the window) and tag, kept with the rule. */
    private int mode;
    private String scene;
    private String type;
    private String tag;

    /** Rule type used by {@link GridRuleController} to decide how breakpoints are applied. */
    public int ruleType = 1;
    /** Value passed to {@code ScreenUtils.calculateAutoFit} when resolving a breakpoint. */
    public int spacing = 1;
    /** Auto-fit mode; 1 applies the values computed by {@code ScreenUtils.calculateAutoFit}. */
    public int autoFit = 1;

    /** Ordered list of per-breakpoint grid operations. */
    private final ArrayList<BreakPointInfo> gridOps = new ArrayList<>();
    /** Listeners notified whenever a breakpoint is applied. */
    private final ArrayList<BreakPointListener> listeners = new ArrayList<>();

    /**
     * Builder that fills five breakpoint items (created with 1, 2, 4, 8 and 16)
     * and adds them to a new {@link GridRule} on {@link #build()}.
     */
    public static class Builder {

        /**
         * All setters write into this one rule and the five items below. build() adds the items to
         * it and returns it, so each call of build() appends five more entries to the same
         * instance.
         */
        GridRule rule = new GridRule();

        BreakPointInfo.GridOpItem opBit1 = new BreakPointInfo.GridOpItem(1);
        BreakPointInfo.GridOpItem opBit2 = new BreakPointInfo.GridOpItem(2);
        BreakPointInfo.GridOpItem opBit4 = new BreakPointInfo.GridOpItem(4);
        BreakPointInfo.GridOpItem opBit8 = new BreakPointInfo.GridOpItem(8);
        BreakPointInfo.GridOpItem opBit16 = new BreakPointInfo.GridOpItem(16);

        /**
         * The three-value setters touch only the items created with 2, 4 and 8, and the items
         * created with 1 and 16 keep their values.
         */
        public Builder withMin3(int min1, int min2, int min3) {
            opBit2.setMin(min1);
            opBit4.setMin(min2);
            opBit8.setMin(min3);
            return this;
        }

        public Builder withMax3(int max1, int max2, int max3) {
            opBit2.setMax(max1);
            opBit4.setMax(max2);
            opBit8.setMax(max3);
            return this;
        }

        public Builder withStep3(int step1, int step2, int step3) {
            opBit2.setStep(step1);
            opBit4.setStep(step2);
            opBit8.setStep(step3);
            return this;
        }

        /**
         * Later calls overwrite earlier ones, so withMin5 after withMin3 decides the minimum of
         * every item.
         */
        public Builder withMin5(int min1, int min2, int min3, int min4, int min5) {
            opBit1.setMin(min1);
            opBit2.setMin(min2);
            opBit4.setMin(min3);
            opBit8.setMin(min4);
            opBit16.setMin(min5);
            return this;
        }

        public Builder withMax5(int max1, int max2, int max3, int max4, int max5) {
            opBit1.setMax(max1);
            opBit2.setMax(max2);
            opBit4.setMax(max3);
            opBit8.setMax(max4);
            opBit16.setMax(max5);
            return this;
        }

        public Builder withStep5(int step1, int step2, int step3, int step4, int step5) {
            opBit1.setStep(step1);
            opBit2.setStep(step2);
            opBit4.setStep(step3);
            opBit8.setStep(step4);
            opBit16.setStep(step5);
            return this;
        }

        /**
         * The same adapter is written into the rule and every item so that they agree.
         * GridRuleController.apply switches on the rule's adapter: an unknown name falls back to
         * the spring animator, and null throws NullPointerException, as a switch on a null String
         * does.
         */
        public Builder withAdapter(String adapter) {
            rule.setAdapter(adapter);
            opBit1.setAdapter(adapter);
            opBit2.setAdapter(adapter);
            opBit4.setAdapter(adapter);
            opBit8.setAdapter(adapter);
            opBit16.setAdapter(adapter);
            return this;
        }

        public Builder withRatio1(float ratio1) {
            opBit1.setRatio(ratio1);
            return this;
        }

        public Builder withRatio2(float ratio2) {
            opBit2.setRatio(ratio2);
            return this;
        }

        public Builder withRatio4(float ratio4) {
            opBit4.setRatio(ratio4);
            return this;
        }

        public Builder withRatio8(float ratio8) {
            opBit8.setRatio(ratio8);
            return this;
        }

        public Builder withRatio16(float ratio16) {
            opBit16.setRatio(ratio16);
            return this;
        }

        /**
         * GridRuleController compares this with "window", "component" and "none". Any other value,
         * including null, makes every breakpoint lookup return false.
         */
        public Builder withReference(String reference) {
            rule.setReference(reference);
            opBit1.setReference(reference); opBit2.setReference(reference); opBit4.setReference(reference);
            opBit8.setReference(reference); opBit16.setReference(reference);
            return this;
        }

        public Builder withRatio1Flag(float ratio1, int flag1) {
            opBit1.setRatio(ratio1).setFlag(flag1);
            return this;
        }

        public Builder withRatio1Full(float ratio1, int flag1, int full1) {
            opBit1.setRatio(ratio1).setFlag(flag1).setFull(full1);
            return this;
        }

        public Builder withRatio2Flag(float ratio2, int flag2) {
            opBit2.setRatio(ratio2).setFlag(flag2);
            return this;
        }

        public Builder withRatio2Full(float ratio2, int flag2, int full2) {
            opBit2.setRatio(ratio2).setFlag(flag2).setFull(full2);
            return this;
        }

        public Builder withRatio4Flag(float ratio4, int flag4) {
            opBit4.setRatio(ratio4).setFlag(flag4);
            return this;
        }

        public Builder withRatio4Full(float ratio4, int flag4, int full4) {
            opBit4.setRatio(ratio4).setFlag(flag4).setFull(full4);
            return this;
        }

        public Builder withRatio8Flag(float ratio8, int flag8) {
            opBit8.setRatio(ratio8).setFlag(flag8);
            return this;
        }

        public Builder withRatio8Full(float ratio8, int flag8, int full8) {
            opBit8.setRatio(ratio8).setFlag(flag8).setFull(full8);
            return this;
        }

        public Builder withRatio16Flag(float ratio16, int flag16) {
            opBit16.setRatio(ratio16).setFlag(flag16);
            return this;
        }

        /**
         * The order added here is the lookup order. GridRuleController takes the first entry whose
         * max width is at or above the width, so max widths should rise from the item built with 1
         * to the one built with 16.
         */
        public GridRule build() {
            rule.addGridOp(opBit1.build());
            rule.addGridOp(opBit2.build());
            rule.addGridOp(opBit4.build());
            rule.addGridOp(opBit8.build());
            rule.addGridOp(opBit16.build());
            return rule;
        }
    }

    /** Appends a breakpoint operation to the internal list. */
    private void addGridOp(BreakPointInfo gridOp) {
        gridOps.add(gridOp);
    }

    /** Adds a listener unless it is already registered. */
    public void addListener(BreakPointListener listener) {
        // Duplicates are detected with equals(). A null listener is stored once and skipped by
        // notifyListeners.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Replaces the existing listener list with {@code listeners}. */
    public void setListeners(ArrayList<BreakPointListener> listeners) {
        // The list is cleared before copying, so passing the list returned by getListeners()
        // leaves no listeners, because it is the same object. A null argument throws
        // NullPointerException after the list is already cleared.
        this.listeners.clear();
        this.listeners.addAll(listeners);
    }

    public String getAdapter() {
        return adapter;
    }

    /**
     * This is the live list, so changes made through it affect who is notified.
     */
    public ArrayList<BreakPointListener> getListeners() {
        return listeners;
    }

    /**
     * GridRuleController handles 1 as a width-only lookup and 2 as a width-and-height lookup. With
     * any other value it applies nothing.
     */
    public int getRuleType() {
        return ruleType;
    }

    public ArrayList<BreakPointInfo> getGridOps() {
        return gridOps;
    }

    /** The breakpoints, the same live list as getGridOps(). */
    public ArrayList<BreakPointInfo> getBreakPoints() {
        return gridOps;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getAutoFit() {
        return autoFit;
    }

    public String getReference() {
        return reference;
    }

    /**
     * 0 selects the host view itself for the "component" reference. Any other value is looked up
     * by ID from the host's root view.
     */
    public int getViewId() {
        return viewId;
    }

    public int getSpacing() {
        return spacing;
    }

    /** Broadcasts {@code gridOp} to every registered listener. */
    public void notifyListeners(BreakPointInfo gridOp) {
        // A listener that adds or replaces listeners from inside onBreakPointChanged changes this
        // list during the for-each loop, which throws ConcurrentModificationException.
        for (BreakPointListener listener : listeners) {
            if (listener != null) {
                listener.onBreakPointChange(gridOp);
            }
        }
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GridRule{");

        // Only non-null entries are counted, so numbering skips nulls: ops [a, null, b] print as
        // gridOp0 and gridOp1.
        int i = 0;
        for (BreakPointInfo gridOp : gridOps) {
            if (gridOp == null) {
                continue;
            }

            sb.append("gridOp");
            sb.append(i);
            sb.append("=");
            sb.append(gridOp.toString());
            sb.append("\n");
            i++;
        }

        if (reference != null) {
            sb.append(", reference=");
            sb.append(reference.toString());
            sb.append("\n");
        }

        if (adapter != null) {
            sb.append(", adapter=");
            sb.append(adapter.toString());
            sb.append("\n");
        }

        sb.append('}');
        return sb.toString();
    }
}
