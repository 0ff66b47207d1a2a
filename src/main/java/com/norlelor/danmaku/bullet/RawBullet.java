/*
 * Carries one bullet's text, timing, motion and styling, and BulletEngine.addRawBullet hands the
 * whole object to the native engine. Instances are plain mutable holders. The content id is the
 * key BulletEngine uses to detect duplicates, and an optional child bullet gets the parent's font
 * size when setFont is called.
 */
package com.norlelor.danmaku.bullet;

@SuppressWarnings("unused")
public class RawBullet {
	/**
	 * Values for the type field.
	 */
	public static final int TYPE_MOVE_BULLET = 0;
	public static final int TYPE_TIME_BULLET = 1;
	/**
	 * The alignment values are distinct single bits: 1, 2 and 4.
	 */
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = ALIGN_LEFT << 1;
	public static final int ALIGN_RIGHT = ALIGN_LEFT << 2;
	/**
	 * Values for the backgroundMode field.
	 */
	public static final int BACK_MODE_SPACING = 0;
	public static final int BACK_MODE_LEFTNOSPACING = 1;
	public static final int BACK_MODE_RIGHTNOSPACING = 2;
	private FontItalicSpan fontItalicSpan;
	private FontSizeSpan fontSizeSpan;
	private int contentType;
	private int align;
	private float font;
	private int color;
	private int strokeColor;
	private FontColorSpan fontColorSpan;
	private boolean beFiltered;
	private int position;
	/**
	 * Identifies the bullet. BulletEngine turns it into a string key for its cache, and the
	 * handler's onDrop and onClick use the ids they receive in the same key form.
	 */
	private long contentId;
	private int showTime;
	private int type;
	private int lifeTime;
	private float speedX;
	private int background;
	private int backgroundMode;
	private int opacity;
	private int textFillImage;
	/**
	 * Nested bullet; setFont is the only method here that writes into it.
	 */
	private RawBullet childBullet;
	private boolean beOutOfBounds;
	/**
	 * Opaque reference kept for the caller; nothing in this class reads it.
	 */
	private Object danmaku;
	private String content;

	public RawBullet() {
	}

	/**
	 * Sets only the id and position; every other field keeps its Java default (0, false or null)
	 * until set.
	 */
	public RawBullet(long contentId, int position) {
		this.contentId = contentId;
		this.position = position;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getBackgroundMode() {
		return backgroundMode;
	}

	public void setBackgroundMode(int backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	public boolean isBeFiltered() {
		return beFiltered;
	}

	public void setBeFiltered(boolean beFiltered) {
		this.beFiltered = beFiltered;
	}

	public boolean isBeOutOfBounds() {
		return beOutOfBounds;
	}

	public void setBeOutOfBounds(boolean beOutOfBounds) {
		this.beOutOfBounds = beOutOfBounds;
	}

	public RawBullet getChildBullet() {
		return childBullet;
	}

	public void setChildBullet(RawBullet childBullet) {
		this.childBullet = childBullet;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public Object getDanmaku() {
		return danmaku;
	}

	public void setDanmaku(Object danmaku) {
		this.danmaku = danmaku;
	}

	public float getFont() {
		return font;
	}

	public void setFont(float font) {
		// The child's font is written only if the child is present at the time of the call, so a
		// child attached afterwards does not get this value. Set the child first and then the font
		// to keep both in step.
		this.font = font;
		if (childBullet != null) {
			childBullet.font = font;
		}
	}

	public FontColorSpan getFontColorSpan() {
		return fontColorSpan;
	}

	public void setFontColorSpan(FontColorSpan fontColorSpan) {
		this.fontColorSpan = fontColorSpan;
	}

	public FontItalicSpan getFontItalicSpan() {
		return fontItalicSpan;
	}

	public void setFontItalicSpan(FontItalicSpan fontItalicSpan) {
		this.fontItalicSpan = fontItalicSpan;
	}

	public FontSizeSpan getFontSizeSpan() {
		return fontSizeSpan;
	}

	public void setFontSizeSpan(FontSizeSpan fontSizeSpan) {
		this.fontSizeSpan = fontSizeSpan;
	}

	public int getLifeTime() {
		return lifeTime;
	}

	public void setLifeTime(int lifeTime) {
		this.lifeTime = lifeTime;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getShowTime() {
		return showTime;
	}

	/**
	 * 弹幕呈现时间
	 *
	 * @param showTime 时间
	 */
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public int getTextFillImage() {
		return textFillImage;
	}

	public void setTextFillImage(int textFillImage) {
		this.textFillImage = textFillImage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
