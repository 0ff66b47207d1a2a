/*
 * Holds one NAL type value, -1 after construction or reset, and answers fixed membership tests on
 * it without changing it.
 */
package app.media.sample;

public final class NaluState {

    private int nalType;

    NaluState() {
        reset();
    }

    void reset() {
        nalType = -1;
    }

    void setType(int nalType) {
        this.nalType = nalType;
    }

    int getType() {
        return nalType;
    }

    /**
     * The reset value -1 also counts as below 256.
     */
    boolean isLowRange() {
        return nalType < 256;
    }

    boolean isSpecialRange() {
        return nalType == 256
                || nalType == 257
                || nalType == 258;
    }

    /**
     * Also true for the reset value -1.
     */
    boolean isNotIdrOrSei() {
        return nalType != 1
                && nalType != 17
                && nalType != 257;
    }

    boolean isNotSliceType() {
        return nalType != 0
                && nalType != 16
                && nalType != 256;
    }

    boolean isIdrOrCra() {
        return nalType == 17
                || nalType == 18;
    }
}
