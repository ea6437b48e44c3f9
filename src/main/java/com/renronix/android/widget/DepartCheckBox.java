/*
 * A CheckBox that carries four department strings (id, name, state and length) alongside its
 * checked state, for code that reads them back through the getters. The values come from the
 * DepartCheckBox XML attributes or from the setters; any value not supplied stays null.
 */
package com.renronix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.renronix.android.R2;

public class DepartCheckBox extends CheckBox {
    private String departId;
    private String departName;
    private String departState;
    private String departLen;
    public DepartCheckBox(Context context) {
        super(context);
    }

    /**
     * This constructor and the one-argument constructor read no attributes, so all four department
     * fields start as null until a setter is called.
     */
    public DepartCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is the constructor that layout inflation uses, so XML-declared boxes are the only ones
     * whose fields are filled from attributes.
     */
    public DepartCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception while reading attributes is printed and swallowed, leaving the fields read
        // so far set and the rest null; the box is still created.
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R2.styleable.DepartCheckBox);
            departId = array.getString(R2.styleable.DepartCheckBox_departId);
            departName = array.getString(R2.styleable.DepartCheckBox_departName);
            departState = array.getString(R2.styleable.DepartCheckBox_departState);
            departLen = array.getString(R2.styleable.DepartCheckBox_departLen);
            array.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDepartState() {
        return departState;
    }

    public void setDepartState(String departState) {
        this.departState = departState;
    }

    public String getDepartLen() {
        return departLen;
    }

    public void setDepartLen(String departLen) {
        this.departLen = departLen;
    }

}
