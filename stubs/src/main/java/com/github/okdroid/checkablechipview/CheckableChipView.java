/*
 * Stand-in for CheckableChipView (com.github.okdroid.checkablechipview.CheckableChipView): the
 * library is not served here. A CheckBox does what the report dialog needs: its text comes from
 * android:text, a click toggles it, and isChecked()/getText() read it.
 */
package com.github.okdroid.checkablechipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckableChipView extends CheckBox {

    public CheckableChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
