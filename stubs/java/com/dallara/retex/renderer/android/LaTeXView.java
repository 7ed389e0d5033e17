// Stand-in for the LaTeX renderer's view (com.dallara.retex.renderer.android.LaTeXView): no
// renderer here, so it shows the given LaTeX source as plain text.
package com.dallara.retex.renderer.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LaTeXView extends TextView {

    public LaTeXView(Context context) {
        super(context);
    }

    public LaTeXView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLatexText(String latex) {
        setText(latex);
    }

    /** Font size in sp. */
    public void setSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** The TeX math style (display, text, script...): plain text has only one, so this changes nothing. */
    public void setStyle(int style) {
    }
}
