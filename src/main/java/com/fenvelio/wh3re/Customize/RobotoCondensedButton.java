/*
 * Button that loads its text font from the RobotoCondensed-Regular asset; each of the three
 * constructors calls its superclass first and then init, so buttons made in code and buttons
 * inflated from layout XML both get the font.
 */
package com.fenvelio.wh3re.Customize;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose text is drawn in fonts/RobotoCondensed-Regular.ttf.
 */
public class RobotoCondensedButton extends Button {

    public RobotoCondensedButton(Context context) {
        super(context);
        init();
    }

    public RobotoCondensedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoCondensedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Reads the font from the assets each time it runs, so every button built loads the file
        // again rather than sharing one Typeface.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoCondensed-Regular.ttf"));
    }
}
