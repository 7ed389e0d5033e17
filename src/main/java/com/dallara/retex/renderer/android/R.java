package com.dallara.retex.renderer.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
		public static final int lv_backgroundColor=0x7f010005;
		public static final int lv_foregroundColor=0x7f010004;
		public static final int lv_latexText=0x7f010000;
		public static final int lv_size=0x7f010001;
		public static final int lv_style=0x7f010002;
		public static final int lv_type=0x7f010003;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f040000;
		public static final int activity_vertical_margin=0x7f040001;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f020000;
	}
	public static final class id {
		public static final int action_settings=0x7f08000f;
		public static final int bold=0x7f080004;
		public static final int display=0x7f080000;
		public static final int italic=0x7f080005;
		public static final int latexView=0x7f08000a;
		public static final int latexView1=0x7f08000b;
		public static final int latexView2=0x7f08000c;
		public static final int latexView3=0x7f08000d;
		public static final int lv1=0x7f08000e;
		public static final int roman=0x7f080006;
		public static final int sansserif=0x7f080007;
		public static final int script=0x7f080001;
		public static final int script_script=0x7f080002;
		public static final int serif=0x7f080008;
		public static final int text=0x7f080003;
		public static final int typewriter=0x7f080009;
	}
	public static final class layout {
		public static final int activity_main=0x7f030000;
	}
	public static final class menu {
		public static final int main=0x7f070000;
	}
	public static final class string {
		public static final int action_settings=0x7f050002;
		public static final int app_name=0x7f050000;
		public static final int hello_world=0x7f050001;
		public static final int latex=0x7f050003;
		public static final int test1=0x7f050004;
		public static final int test2=0x7f050005;
		public static final int test3=0x7f050006;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f060000;
		public static final int AppTheme=0x7f060001;
	}
	public static final class styleable {
		/** Attributes that can be used with a LaTeXView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LaTeXView_lv_backgroundColor com.dallara.retex.renderer.android:lv_backgroundColor}</code></td><td>Sets the background color</td></tr>
           <tr><td><code>{@link #LaTeXView_lv_foregroundColor com.dallara.retex.renderer.android:lv_foregroundColor}</code></td><td>Sets the font color</td></tr>
           <tr><td><code>{@link #LaTeXView_lv_latexText com.dallara.retex.renderer.android:lv_latexText}</code></td><td>Sets the LaTeX input</td></tr>
           <tr><td><code>{@link #LaTeXView_lv_size com.dallara.retex.renderer.android:lv_size}</code></td><td>Sets the size of LaTeX view</td></tr>
           <tr><td><code>{@link #LaTeXView_lv_style com.dallara.retex.renderer.android:lv_style}</code></td><td>Sets the style of LaTeX entry</td></tr>
           <tr><td><code>{@link #LaTeXView_lv_type com.dallara.retex.renderer.android:lv_type}</code></td><td>Sets the type of LaTeX entry</td></tr>
           </table>
           @see #LaTeXView_lv_backgroundColor
           @see #LaTeXView_lv_foregroundColor
           @see #LaTeXView_lv_latexText
           @see #LaTeXView_lv_size
           @see #LaTeXView_lv_style
           @see #LaTeXView_lv_type
         */
		public static final int[] LaTeXView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005
		};
		/**
          <p>Sets the background color
          @attr name com.dallara.retex.renderer.android:lv_backgroundColor
        */
		public static final int LaTeXView_lv_backgroundColor = 5;
		/**
          <p>Sets the font color
          @attr name com.dallara.retex.renderer.android:lv_foregroundColor
        */
		public static final int LaTeXView_lv_foregroundColor = 4;
		/**
          <p>Sets the LaTeX input
          @attr name com.dallara.retex.renderer.android:lv_latexText
        */
		public static final int LaTeXView_lv_latexText = 0;
		/**
          <p>Sets the size of LaTeX view
          @attr name com.dallara.retex.renderer.android:lv_size
        */
		public static final int LaTeXView_lv_size = 1;
		/**
          <p>Sets the style of LaTeX entry
          @attr name com.dallara.retex.renderer.android:lv_style
        */
		public static final int LaTeXView_lv_style = 2;
		/**
          <p>Sets the type of LaTeX entry
          @attr name com.dallara.retex.renderer.android:lv_type
        */
		public static final int LaTeXView_lv_type = 3;
	};
}
