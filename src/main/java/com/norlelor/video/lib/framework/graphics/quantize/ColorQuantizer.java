/*
 * Reduces image pixels to at most maxColors representative Swatches. Each pixel is cut to a 15-bit
 * index with 5 bits per channel and counted in a 32768-entry histogram; indices that a filter
 * rejects are dropped. If few enough distinct indices remain, each one becomes a swatch directly.
 * Otherwise the largest-volume VBoxes over ranges of the shared colors array are split until the
 * count is reached, and each box's population-weighted mean becomes a swatch. All of this runs
 * once, in the constructor, which also reorders colors in place.
 */
package com.norlelor.video.lib.framework.graphics.quantize;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.norlelor.video.lib.framework.graphics.quantize.Palette.Filter;
import com.norlelor.video.lib.framework.graphics.quantize.Palette.Swatch;
import com.norlelor.video.lib.framework.core.utils.color.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

final class ColorQuantizer {
  /**
   * Puts the box with the largest colour cube at the head of the queue; the subtraction cannot
   * overflow because a volume is at most 32 * 32 * 32 = 32768.
   */
  private static final Comparator<VBox> volumeComparator = new Comparator<VBox>() {
    public int compare(VBox lhs, VBox rhs) {
      return rhs.getVolume() - lhs.getVolume();
    }
  };
  
  /**
   * Distinct surviving indices, first in ascending order; findSplitPoint later re-sorts sub-ranges
   * of it in place.
   */
  final int[] colors;
  
  /**
   * Pixel count for each 15-bit index; entries for filtered indices are set to zero.
   */
  final int[] histogram;
  
  @Nullable
  final Filter[] filters;
  
  final List<Swatch> palette;
  
  /**
   * Scratch HSL buffer that isIgnored reuses for each index, so no array is allocated per colour.
   */
  private final float[] hsl = new float[3];
  
  ColorQuantizer(int[] pixels, int maxColors, @Nullable Filter[] filters) {
    this.filters = filters;
    int[] hist = this.histogram = new int[32768];
    int k;
    // The caller's pixel array is overwritten in place with 15-bit indices.
    for (k = 0; k < pixels.length; k++) {
      int color = pixels[k];
      pixels[k] = toIndex(color);
      hist[pixels[k]] = hist[pixels[k]] + 1;
    } 
    int distinctColorCount = 0;
    for (k = 0; k < 32768; k++) {
      // Filters run once per distinct index rather than once per pixel; a rejected index gets
      // count 0, so later passes skip it.
      if (hist[k] > 0 && isIgnored(k))
        hist[k] = 0; 
      if (hist[k] > 0)
        distinctColorCount++; 
    } 
    this.colors = new int[distinctColorCount];
    int idx = 0;
    for (k = 0; k < 32768; k++) {
      if (hist[k] > 0)
        this.colors[idx++] = k; 
    } 
    // Example: 10 distinct indices with maxColors 16 give those 10 colours with their exact
    // counts, without any averaging.
    if (distinctColorCount <= maxColors) {
      this.palette = new ArrayList<>();
      for (k = 0; k < distinctColorCount; k++) {
        int colorIndex = this.colors[k];
        this.palette.add(new Swatch(toColor(colorIndex), hist[colorIndex]));
      } 
    } else {
      this.palette = splitBoxes(maxColors);
    } 
  }
  
  private static int toColor(int index) {
    return packRgb(redOf(index), greenOf(index), blueOf(index));
  }
  
  /**
   * Example: the 5-bit component 31 becomes 31 << 3 = 248, so full intensity maps to 248, not 255.
   */
  static int packRgb(int rgb5red, int rgb5green, int rgb5blue) {
    int red = scale(rgb5red, 5, 8);
    int green = scale(rgb5green, 5, 8);
    int blue = scale(rgb5blue, 5, 8);
    return Color.rgb(red, green, blue);
  }
  
  /**
   * Boxes whose average colour fails a filter are dropped, so the result can hold fewer than
   * maxSize swatches.
   */
  private List<Swatch> toSwatches(Collection<VBox> vboxes) {
    List<Swatch> swatches = new ArrayList<>(vboxes.size());
    for (VBox vbox : vboxes) {
      Swatch swatch = vbox.getAverageColor();
      if (!isFilteredSwatch(swatch))
        swatches.add(swatch); 
    } 
    return swatches;
  }
  
  // Reorders the packed components so that the chosen dimension is the most significant one;
  // applying it twice restores the original order.
  static void rotateBits(int[] a, int whichRed, int from, int to) {
    int i;
    // -3 (red) matches no case and leaves the values unchanged, since red is already in the top
    // bits; -2 swaps the red and green fields and -1 swaps red and blue, e.g. r=1, g=2, b=3
    // becomes (3<<10)|(2<<5)|1.
    switch (whichRed) {
      case -2:
        for (i = from; i <= to; i++) {
          int color = a[i];
          int red = greenOf(color) << 10;
          int green = redOf(color) << 5;
          int blue = blueOf(color);
          a[i] = red | green | blue;
        } 
        break;
      case -1:
        for (i = from; i <= to; i++) {
          int color = a[i];
          int red = blueOf(color) << 10;
          int green = greenOf(color) << 5;
          int blue = redOf(color);
          a[i] = red | green | blue;
        } 
        break;
    } 
  }
  
  /**
   * Keeps the top 5 bits of each 8-bit channel and ignores alpha: (255, 200, 8) gives 31, 25 and
   * 1, so the index is 31*1024 + 25*32 + 1 = 32545.
   */
  private static int toIndex(int color) {
    int red = scale(Color.red(color), 8, 5);
    int green = scale(Color.green(color), 8, 5);
    int blue = scale(Color.blue(color), 8, 5);
    return red << 10 | green << 5 | blue;
  }
  
  /**
   * Red sits in bits 10-14, green in bits 5-9 and blue in bits 0-4.
   */
  static int redOf(int index) {
    return index >> 10 & 0x1F;
  }
  
  static int greenOf(int index) {
    return index >> 5 & 0x1F;
  }
  
  static int blueOf(int index) {
    return index & 0x1F;
  }
  
  private List<Swatch> splitBoxes(int maxSize) {
    // maxSize must be at least 1, or the PriorityQueue constructor throws
    // IllegalArgumentException; splitting starts from one box over every colour.
    PriorityQueue<VBox> priorityQueue = new PriorityQueue<>(maxSize, volumeComparator);
    priorityQueue.offer(new VBox(0, this.colors.length - 1));
    splitUntil(priorityQueue, maxSize);
    return toSwatches(priorityQueue);
  }
  
  private boolean isIgnored(int color) {
    int rgb = toColor(color);
    ColorUtils.colorToHsl(rgb, this.hsl);
    return matchesFilters(rgb, this.hsl);
  }
  
  /**
   * Returns true as soon as one filter disallows the colour; with a null or empty filter array
   * nothing is rejected.
   */
  private boolean matchesFilters(int rgb, float[] hsl) {
    Filter[] localFilters = this.filters;
    if (localFilters != null && localFilters.length > 0) {
      int count = localFilters.length;
      for (int i = 0; i < count; i++) {
        if (!this.filters[i].isAllowed(rgb, hsl))
          return true; 
      } 
    } 
    return false;
  }
  
  private boolean isFilteredSwatch(Swatch swatch) {
    return matchesFilters(swatch.getRgb(), swatch.getHsl());
  }
  
  /**
   * Each pass splits the largest-volume box in two and puts both halves back in the queue; the
   * loop stops when maxSize boxes exist or when the head box holds a single colour.
   */
  private void splitUntil(PriorityQueue<VBox> queue, int maxSize) {
    while (queue.size() < maxSize) {
      VBox vbox = queue.poll();
      if (vbox != null && vbox.canSplit()) {
        queue.offer(vbox.split());
        queue.offer(vbox);
        continue;
      } 
      break;
    } 
  }
  
  List<Swatch> getSwatches() {
    return this.palette;
  }
  
  // Rescales a colour component from one bit width to another.
  private static int scale(int l, int n, int value) {
    // Here n is the source width and value the target width: scale(200, 8, 5) = 200 >> 3 = 25, and
    // the mask (1 << 5) - 1 = 31 keeps the result within 5 bits.
    return ((value > n) ? (l << value - n) : (l >> n - value)) & ((1 << value) - 1);
  }
  
  /**
   * A box covers the inclusive range lowIndex..highIndex of colors, together with per-channel
   * bounds and a pixel population that fitBox recomputes whenever the range changes.
   */
  private class VBox {
    private int lowIndex;
    
    private int highIndex;
    
    private int population;
    
    private int minRed;
    
    private int maxRed;
    
    private int minGreen;
    
    private int maxGreen;
    
    private int minBlue;
    
    private int maxBlue;
    
    VBox(int lowIndex, int highIndex) {
      this.lowIndex = lowIndex;
      this.highIndex = highIndex;
      fitBox();
    }
    
    final int getVolume() {
      // Both ends are counted, so a box that spans red 0..31 only has volume 32 * 1 * 1 = 32.
      return (this.maxRed - this.minRed + 1) * (this.maxGreen - this.minGreen + 1) * (this.maxBlue - this.minBlue + 1);
    }
    
    /**
     * Splitting needs at least two distinct indices; the pixel population does not matter.
     */
    final boolean canSplit() {
      return (getColorCount() > 1);
    }
    
    final int getColorCount() {
      return 1 + this.highIndex - this.lowIndex;
    }
    
    final void fitBox() {
      int[] colors = ColorQuantizer.this.colors;
      int[] hist = ColorQuantizer.this.histogram;
      // These extremes are replaced by the first colour scanned, so the range must not be empty.
      int minRed = 2147483647;
      int maxRed = -2147483648;
      int minGreen = 2147483647;
      int maxGreen = -2147483648;
      int minBlue = 2147483647;
      int maxBlue = -2147483648;
      int count = 0;
      for (int i = this.lowIndex; i <= this.highIndex; i++) {
        int color = colors[i];
        count += hist[color];
        int r = ColorQuantizer.redOf(color);
        int g = ColorQuantizer.greenOf(color);
        int b = ColorQuantizer.blueOf(color);
        if (r > maxRed)
          maxRed = r; 
        if (r < minRed)
          minRed = r; 
        if (g > maxGreen)
          maxGreen = g; 
        if (g < minGreen)
          minGreen = g; 
        if (b > maxBlue)
          maxBlue = b; 
        if (b < minBlue)
          minBlue = b; 
      } 
      this.minRed = minRed;
      this.maxRed = maxRed;
      this.minGreen = minGreen;
      this.maxGreen = maxGreen;
      this.minBlue = minBlue;
      this.maxBlue = maxBlue;
      this.population = count;
    }
    
    /**
     * This box keeps lowIndex..splitPoint and the new box takes splitPoint + 1..highIndex; because
     * findSplitPoint returns at most highIndex - 1, neither half is empty.
     */
    final VBox split() {
      if (!canSplit())
        throw new IllegalStateException("Can not split a box with only 1 color"); 
      int splitPoint = findSplitPoint();
      VBox newBox = new VBox(splitPoint + 1, this.highIndex);
      this.highIndex = splitPoint;
      fitBox();
      return newBox;
    }
    
    /**
     * Returns -3, -2 or -1 for red, green or blue, the codes rotateBits reads; ties go to red,
     * then to green.
     */
    final int getLongestColorDimension() {
      int redLength = this.maxRed - this.minRed;
      int greenLength = this.maxGreen - this.minGreen;
      int blueLength = this.maxBlue - this.minBlue;
      if (redLength >= greenLength && redLength >= blueLength)
        return -3; 
      if (greenLength >= redLength && greenLength >= blueLength)
        return -2; 
      return -1;
    }
    
    final int findSplitPoint() {
      int longestDimension = getLongestColorDimension();
      int[] colors = ColorQuantizer.this.colors;
      int[] hist = ColorQuantizer.this.histogram;
      // Sorting the rotated values orders the range by the longest channel first; rotating back
      // restores the real indices in that new order.
      ColorQuantizer.rotateBits(colors, longestDimension, this.lowIndex, this.highIndex);
      Arrays.sort(colors, this.lowIndex, this.highIndex + 1);
      ColorQuantizer.rotateBits(colors, longestDimension, this.lowIndex, this.highIndex);
      // Counts are added along the sorted range until half the population is reached. Example:
      // counts 5, 1, 4 give midPoint 5, which is reached at the first entry, so that colour alone
      // becomes the lower half.
      int midPoint = this.population / 2;
      for (int i = this.lowIndex, count = 0; i <= this.highIndex; i++) {
        count += hist[colors[i]];
        if (count >= midPoint)
          return Math.min(this.highIndex - 1, i); 
      } 
      return this.lowIndex;
    }
    
    /**
     * The weighted mean of 5-bit channels is expanded back to 8 bits. Example: two pixels at red
     * 30 and two at red 20 give round(100 / 4) = 25, and 25 << 3 = 200.
     */
    final Swatch getAverageColor() {
      int[] colors = ColorQuantizer.this.colors;
      int[] hist = ColorQuantizer.this.histogram;
      int redSum = 0;
      int greenSum = 0;
      int blueSum = 0;
      int totalPopulation = 0;
      for (int i = this.lowIndex; i <= this.highIndex; i++) {
        int color = colors[i];
        int colorPopulation = hist[color];
        totalPopulation += colorPopulation;
        redSum += colorPopulation * ColorQuantizer.redOf(color);
        greenSum += colorPopulation * ColorQuantizer.greenOf(color);
        blueSum += colorPopulation * ColorQuantizer.blueOf(color);
      } 
      int redMean = Math.round(redSum / (float) totalPopulation);
      int greenMean = Math.round(greenSum / (float) totalPopulation);
      int blueMean = Math.round(blueSum / (float) totalPopulation);
      return new Swatch(ColorQuantizer.packRgb(redMean, greenMean, blueMean), totalPopulation);
    }
  }
}
