package com.youth.picker;

public final class R {
	public static final class anim {
		/**
		 * activity切换动画
		 */
		public static final int slide_in_from_bottom = 0x7f04000d;
		/**
		* activity切换动画
		*/
		public static final int slide_out_to_bottom = 0x7f04000f;
	}
	public static final class color {
		/**
		* 
		 *底部框颜色
		*/
		public static final int picker_border_color = 0x7f0a003b;
		/**
		* 
		 *选中字体颜色
		*/
		public static final int picker_select_text_color = 0x7f0a003c;
		/**
		* 
		 *普通字体颜色
		*/
		public static final int picker_text_color = 0x7f0a003d;
		/**
		* 
		 *标题字体颜色
		*/
		public static final int picker_title_text_color = 0x7f0a003e;
	}
	public static final class drawable {
		public static final int picker_close = 0x7f020148;
		/**
		 * tab样式
		 */
		public static final int tab_indicator = 0x7f0201e7;
		public static final int tab_indicator_selector = 0x7f0201e8;
		public static final int text_selecter = 0x7f0201eb;
		public static final int white_background = 0x7f0201f7;
		public static final int xly_1n26 = 0x7f020213;
	}
	public static final class id {
		public static final int data_iv = 0x7f0c01bf;
		public static final int data_text = 0x7f0c01be;
		public static final int empty_data_hints = 0x7f0c042e;
		public static final int groupSelect = 0x7f0c042a;
		/**
		* 
		 *tab选择
		*/
		public static final int mTextFirst = 0x7f0c042b;
		public static final int mTextSecond = 0x7f0c042c;
		public static final int mTextThird = 0x7f0c042d;
		public static final int pickerConfirm = 0x7f0c0429;
		public static final int pickerList = 0x7f0c042f;
		public static final int pickerList2 = 0x7f0c0430;
		public static final int pickerTitleName = 0x7f0c0428;
		public static final int picker_list_empty_data = 0x7f0c0431;
	}
	public static final class layout {
		public static final int data_textview = 0x7f030077;
		public static final int picker_view = 0x7f0300d3;
	}
	public static final class string {
		/** 
	* 默认文字
	 *Default string value
	 */
		public static final int text_no_song = 0x7f060122;
	}
	public static final class style {
		public static final int AnimBottom = 0x7f0800aa;
	}
}
