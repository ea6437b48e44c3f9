/*
 * A RadioButton that carries an int value, read from the MyRadioButton value attribute, and a
 * string value that only the setter fills. Code that reads a selected button can use these values
 * instead of the button's text.
 */
package com.renronix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.renronix.android.R2;

public class MyRadioButton extends RadioButton {
    private int value;
    /**
     * This field is never read from attributes, so it stays null until setStringValue is called.
     */
    private String stringValue;
    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only this inflation constructor reads the attribute, defaulting to 0. An exception is
     * printed and swallowed, leaving value at 0.
     */
    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R2.styleable.MyRadioButton);
            value = array.getInt(R2.styleable.MyRadioButton_value,0);
            array.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
