/*
 * Packs blocks into a bounding area by first fit over a list of free rectangles. reset() must come
 * first to set the bounds, the margins and one free area. Each successful allocate() cuts its
 * block from the first free rectangle big enough and swaps in the split leftovers. It then sorts
 * the list by top and left and joins side-by-side free rectangles on the same row.
 */
package com.norlelor.video.component.utils;

import java.util.ArrayList;

public class RectAllocator {
    private Rect2 bounds = new Rect2(0, 0, 0, 0);
    private ArrayList<Rect2> freeRects = new ArrayList();
    private int stepX;
    private int stepY;

    private Rect2 tryAllocate(int w, int h) {
        for (Rect2 free : this.freeRects) {
            // Rects not on the left/top edge need room for the margin as well.
            int width = w;
            int extraX = 0;
            if (free.left > this.bounds.left) {
                extraX = this.stepX;
                width = w + this.stepX;
            }
            int height = h;
            int extraY = 0;
            if (free.top > this.bounds.top) {
                extraY = this.stepY;
                height = h + this.stepY;
            }
            if (free.getWidth() >= width && free.getHeight() >= height) {
                // With bounds (0,0,1000,600) and steps of 10, a first 200x100 block gets
                // (0,0,200,100) and leaves free (200,0,1000,600) and (0,100,200,600). The next
                // block starts at left 200, so it becomes (200,0,410,100) with extraX 10.
                Rect2 ret = new Rect2(free.left, free.top, free.left + width, free.top + height, extraX, extraY);
                int id = this.freeRects.indexOf(free);
                Rect2[] rects = free.split(width, height);
                int i = 0;
                // The first leftover takes the used rectangle's slot and a second one is inserted
                // right after it, so the split order is kept.
                while (i < rects.length) {
                    int id2;
                    if (i == 0) {
                        this.freeRects.set(id, rects[i]);
                        id2 = id + 1;
                    } else {
                        this.freeRects.add(id, rects[i]);
                        id2 = id + 1;
                    }
                    i++;
                    id = id2;
                }
                return ret;
            }
        }
        return null;
    }

    /** Sorts the free rects by top, then left, and merges horizontal neighbours of equal height. */
    private void mergeFreeRects() {
        int i = 0;
        while (i < this.freeRects.size()) {
            boolean noSort = true;
            int j = 0;
            // Bubble-sort pass; a pass with no swap and no merge ends the method early.
            while (j < this.freeRects.size() - i - 1) {
                Rect2 rect1 = this.freeRects.get(j);
                Rect2 rect2 = this.freeRects.get(j + 1);
                if (rect1.top > rect2.top || (rect2.top == rect1.top && rect1.left > rect2.left)) {
                    this.freeRects.set(j, rect2);
                    this.freeRects.set(j + 1, rect1);
                    noSort = false;
                    Rect2 tmp = rect2;
                    rect2 = rect1;
                    rect1 = tmp;
                }
                // Only list neighbours are compared, and sorting brings same-top rectangles
                // together; e.g. (0,100,200,600) and (200,100,1000,600) become (0,100,1000,600).
                if (rect1.top == rect2.top && rect1.bottom == rect2.bottom && rect1.right == rect2.left) {
                    rect1.set(rect1.left, rect1.top, rect2.right, rect1.bottom);
                    this.freeRects.remove(rect2);
                    // The list is now shorter; i-- cancels the coming i++, so the next pass keeps
                    // the same range and restarts from the front.
                    i--;
                    noSort = false;
                    break;
                }
                j++;
            }
            if (noSort) {
                return;
            }
            i++;
        }
    }

    public void reset(Rect2 all, int margin_x, int margin_y) {
        this.bounds.set(all.left, all.top, all.right, all.bottom);
        this.stepX = margin_x;
        this.stepY = margin_y;
        this.freeRects.clear();
        this.freeRects.add(all);
    }

    public int getRight() {
        return this.bounds.right;
    }

    public int getFreeBottom() {
        Rect2 last = getLastFreeRect();
        // Returns -1 with no free rectangle left; otherwise the top of the last entry, which after
        // sorting has the greatest top.
        return last == null ? -1 : last.top;
    }

    public Rect2 getLastFreeRect() {
        int size = this.freeRects.size();
        if (size == 0) {
            return null;
        }
        return this.freeRects.get(size - 1);
    }

    public Rect2 allocate(int width, int height) {
        if (this.freeRects.size() == 0) {
            return null;
        }
        Rect2 rc = tryAllocate(width, height);
        // A failed attempt leaves the list unchanged, so merging is only needed after a success.
        if (rc != null) {
            mergeFreeRects();
        }
        return rc;
    }

    public int getFirstTop() {
        if (this.freeRects.size() == 0) {
            return 0;
        }
        return this.freeRects.get(0).top;
    }

    public int getLeft() {
        return this.bounds.left;
    }
}
