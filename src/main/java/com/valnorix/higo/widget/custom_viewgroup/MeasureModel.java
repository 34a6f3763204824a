package com.valnorix.higo.widget.custom_viewgroup;

/**
 * How a container child gets one of its sizes: MATCHPARENT a part (value) of the container's
 * width, DIMENSION a fixed size in dp, WEIGHT a share of its row's free width (for a width) or
 * the value relative to the width's (for a height).
 */
public class MeasureModel {

    /**
     * MATCHPARENT is a fraction of the width (0.5 is half), DIMENSION is dp, and WEIGHT is a
     * share.
     */
    public enum SizeMode {
        MATCHPARENT, DIMENSION, WEIGHT
    }

    /** The older name of the size modes. */
    public enum Pattern {
        MATCHPARENT(SizeMode.MATCHPARENT), DIMENSION(SizeMode.DIMENSION), WEIGHT(SizeMode.WEIGHT);

        final SizeMode mode;

        Pattern(SizeMode mode) {
            this.mode = mode;
        }
    }

    private final SizeMode sizeMode;
    private final float value;

    public MeasureModel(SizeMode sizeMode, float value) {
        this.sizeMode = sizeMode;
        this.value = value;
    }

    /**
     * Each Pattern maps to the SizeMode of the same name, so both constructors build equal models.
     */
    public MeasureModel(Pattern pattern, float value) {
        this(pattern.mode, value);
    }

    public SizeMode getSizeMode() {
        return sizeMode;
    }

    public float getValue() {
        return value;
    }
}
