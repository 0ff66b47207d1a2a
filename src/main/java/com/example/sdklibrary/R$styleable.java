package com.example.sdklibrary;

/**
 * Attribute index table for DanmakuStrokeTextView. Each offset constant below indexes the array
 * above, so they must stay in step with its order.
 */
final class styleable {
    /** Attributes that can be used with a DanmakuStrokeTextView.
       <p>Includes the following attributes:</p>
       <table>
       <colgroup align="left" />
       <colgroup align="left" />
       <tr><th>Attribute</th><th>Description</th></tr>
       <tr><td><code>{@link #DanmakuStrokeTextView_stroke_border_color com.example.sdklibrary:stroke_border_color}</code></td><td></td></tr>
       <tr><td><code>{@link #DanmakuStrokeTextView_stroke_border_width com.example.sdklibrary:stroke_border_width}</code></td><td></td></tr>
       </table>
       @see #DanmakuStrokeTextView_stroke_border_color
       @see #DanmakuStrokeTextView_stroke_border_width
     */
    public static final int[] DanmakuStrokeTextView = {
            0x7f0400d0, 0x7f0400d1
        };
    /**
          <p>This symbol is the offset where the stroke_border_color
          attribute's value can be found in the {@link #DanmakuStrokeTextView} array.

          @attr name app:stroke_border_color
        */
    public static final int DanmakuStrokeTextView_stroke_border_color = 0;
    /**
          <p>This symbol is the offset where the stroke_border_width
          attribute's value can be found in the {@link #DanmakuStrokeTextView} array.

          @attr name app:stroke_border_width
        */
    public static final int DanmakuStrokeTextView_stroke_border_width = 1;

    /**
     * Holder of constants only; never instantiated.
     */
    private styleable() {}
}
