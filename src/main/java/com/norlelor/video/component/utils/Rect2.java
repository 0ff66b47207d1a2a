/*
 * Mutable integer rectangle whose width is right - left and whose height is bottom - top, plus
 * extraX and extraY margins. The six-argument constructor clamps negative margins to zero and
 * set() clears them. split() cuts a block from the top-left corner and returns the leftovers as
 * new rectangles, leaving this one unchanged.
 */
package com.norlelor.video.component.utils;

public class Rect2 {
    public int bottom;
    /**
     * Margin counted inside the width and height; RectAllocator sets these when it places a block
     * away from the left or top edge of its bounds.
     */
    public int extraX;
    public int extraY;
    public int left;
    public int right;
    public int top;

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void extendBottom(int longer) {
        this.bottom += longer;
    }

    public final int getHeight() {
        return this.bottom - this.top;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("Rect(");
        sb.append(this.left);
        sb.append(", ");
        sb.append(this.top);
        sb.append(" - ");
        sb.append(this.right);
        sb.append(", ");
        sb.append(this.bottom);
        sb.append(", ");
        sb.append(this.extraX);
        sb.append(", ");
        sb.append(this.extraY);
        sb.append(")");
        return sb.toString();
    }

    public final int getWidth() {
        return this.right - this.left;
    }

    /**
     * Cuts a w x h block off the top-left corner and returns the remaining
     * parts (right part first, then the part below), or null if it does not fit.
     */
    public Rect2[] split(int w, int h) {
        // A zero size, or one larger than this rectangle, also gives null.
        if (w == 0 || h == 0 || h > getHeight() || w > getWidth()) {
            return null;
        }
        // The right part spans the full height and the lower part only the cut width, so the parts
        // never overlap; for example, (0,0,100,50) split(30,20) gives right (30,0,100,50) and
        // lower (0,20,30,50).
        Rect2 lower = new Rect2(this.left, this.top + h, this.left + w, this.bottom);
        Rect2 rightPart = new Rect2(this.left + w, this.top, this.right, this.bottom);
        // A cut as wide as the rectangle leaves only the lower part, and a cut as tall leaves only
        // the right part.
        if (getWidth() == w) {
            return new Rect2[]{lower};
        } else if (getHeight() == h) {
            return new Rect2[]{rightPart};
        } else {
            return new Rect2[]{rightPart, lower};
        }
    }

    public Rect2(int left, int top, int right, int bottom, int extraX, int extraY) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if (extraX <= 0) {
            extraX = 0;
        }
        this.extraX = extraX;
        if (extraY <= 0) {
            extraY = 0;
        }
        this.extraY = extraY;
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.extraX = 0;
        this.extraY = 0;
    }
}
