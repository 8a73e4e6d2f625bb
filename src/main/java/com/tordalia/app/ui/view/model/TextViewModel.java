/*
 * Public-field holder of text styling for a label: text, normal and focused colors, size, typeface
 * flag, alignment, width, height, margins and a tag. Each constructor fills a different subset,
 * and fields it skips keep Java defaults of zero or false. So an unset alignment equals
 * TEXT_CENTER, an unset typeface equals FONT_DEFAULT, and an unset color is 0. setText either
 * replaces only the label or resets label, colors, size and typeface together.
 */
package com.tordalia.app.ui.view.model;

import android.graphics.Color;
import android.view.Gravity;

public class TextViewModel {
	public String label;
	public boolean isEdit;
	public int normalColor;
	public int focusColor;
	public int size;
	public int typeface;
	public int alignment ;
	public int width;
	public int height;
	public int margin_left;
	public int margin_Right;
	public int margin_Top;
	public int margin_Bottom;
	public String tag;
	/**
	 * BOTTOM is 0x50 and CENTER is 0x11, so this is 0x51, the same as BOTTOM with horizontal
	 * centering, because BOTTOM already contains the vertical-center bit.
	 */
	public final static int TEXT_BOTTOM_CENTER = (Gravity.BOTTOM | Gravity.CENTER);
	public final static int TEXT_TOP_CENTER = 6;
	public final static int TEXT_ALIGNMENT_LEFT = 3;
	public final static int TEXT_ALIGNMENT_RIGHT = Gravity.RIGHT;
	public final static int TEXT_CENTER = 0;
	public final static int TEXT_CENTER_VERTICAL = 3;
	public final static int FONT_DEFAULT=0;
	public final static int FONT_BOLD=1;
	
	/**
	 * Alignment stays 0, which is TEXT_CENTER.
	 */
	public TextViewModel(String text) {
		super();
		this.label = text;
		this.normalColor = Color.WHITE;
		this.focusColor = Color.WHITE;
		this.size = 16;
		this.typeface = FONT_DEFAULT;
	}
	/**
	 * Left-aligned, with only the left margin set; the other margins stay 0.
	 */
	public TextViewModel(String text,int margin_left) {
		super();
		this.label = text;
		this.normalColor = Color.WHITE;
		this.focusColor = Color.WHITE;
		this.typeface = FONT_DEFAULT;
		this.alignment=TEXT_ALIGNMENT_LEFT;
		this.margin_left=margin_left;
		this.size = 16;
	}
	public TextViewModel(String text, int normalColor, int focusColor,
			int size, int typeface) {
		super();
		this.label = text;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.size = size;
		this.typeface=typeface;
	}
	public TextViewModel(String text, int normalColor, int focusColor,
			int size, int typeface,int alignment,int margin_left,int margin_Right) {
		super();
		this.label = text;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.size = size;
		this.typeface=typeface;
		this.alignment=alignment;
		this.margin_left=margin_left;
		this.margin_Right=margin_Right;
	}
	public TextViewModel(String text, int normalColor, int focusColor,
			int size, int typeface,int alignment,Object object) {
		super();
		this.label = text;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.size = size;
		this.typeface=typeface;
		this.alignment=alignment;
	}
	/**
	 * focusColor is left at 0 here, unlike the four-argument form below, which copies normalColor
	 * into it.
	 */
	public TextViewModel(String text,int normalColor,int size, int typeface,boolean isEdit) {
		super();
		this.label = text;
		this.normalColor = normalColor ;
		this.isEdit=isEdit;
		this.size = size;
		this.typeface=typeface;
	}
	public TextViewModel(String text, int normalColor,int size, int typeface){
		super();
		this.label = text;
		this.normalColor = normalColor ;
		this.focusColor = normalColor ;
		this.size = size;
		this.typeface=typeface;
	}
	/**
	 * Width comes before size here, while the next constructor takes size before width; swapping
	 * them silently swaps the values.
	 */
	public TextViewModel(String text,int normalColor,int focusColor,int width,int size,Object object){
		super();
		this.label = text;
		this.normalColor = normalColor ;
		this.focusColor = focusColor ;
		this.size = size;
		this.width=width;
		this.alignment=TEXT_ALIGNMENT_LEFT;
	}
	public TextViewModel(String text,int normalColor,int size,int width,Object object){
		super();
		this.label = text;
		this.normalColor = normalColor ;
		this.focusColor = normalColor ;
		this.size = size;
		this.width=width;
		this.alignment=TEXT_ALIGNMENT_LEFT;
	}
	/**
	 * Size is fixed at 16; typeface and alignment stay 0.
	 */
	public TextViewModel(String text,int normalColor,int focusColor,int width,int height,boolean hasChilds) {
		super();
		this.label = text;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.width = width;
		this.height = height;
		this.size = 16;
	}

	public TextViewModel(String text,int size,int typeface){
		super();
		this.label = text;
		this.normalColor = Color.WHITE ;
		this.focusColor = Color.WHITE ;
		this.size = size;
		this.typeface=typeface;
	}
	/**
	 * The focused color copies the normal color, and typeface stays FONT_DEFAULT.
	 */
	public TextViewModel(String text, int normalColor, int size,
			int alignment, int width, int height) {
		super();
		this.label = text;
		this.normalColor = normalColor;
		this.focusColor = normalColor;
		this.size =size;
		this.width = width;
		this.height = height;
		this.alignment=alignment;
	}
	/**
	 * Typeface is reset to FONT_DEFAULT, while alignment, width, height and margins keep their
	 * current values.
	 */
	public void setText(String text,int normalColor,int focusColor,int size) {
		this.label = text;
		this.normalColor = normalColor;
		this.focusColor = focusColor;
		this.size =size;
		this.typeface=TextViewModel.FONT_DEFAULT;
		
	}
	/**
	 * Only the label changes; every styling field keeps its value.
	 */
	public void setText(String text) {
		this.label = text;
	}
	

}
