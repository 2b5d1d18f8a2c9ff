/*
 * A CheckBoxPreference drawn with a radio-button row layout, which also carries an int value and
 * position for callers to read back. Binding pushes the checked state and the title into the row's
 * views.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.settings_ex.R;

public class RadioButtonPreference extends CheckBoxPreference {
    
	/**
	 * Set only by the (context, value, position) constructor; it stays 0 when the preference is
	 * inflated from XML.
	 */
	private int value;
	private int position;
    private Resources res;
    
    
    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	setLayoutResource(R.layout.preference_category_radiobutton);
    }
    
    public RadioButtonPreference(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    
    public RadioButtonPreference(Context context, int value, int position) {
    	// Passing null attrs means the appearance comes entirely from the row layout set in the
    	// three-argument constructor.
    	this(context, null);
    	this.value = value;
    	this.position = position;
    	
    	res = context.getResources();
    	
    }
    
    	
	@Override
    protected void onBindView(View view) {
        super.onBindView(view);
        boolean checked = isChecked();
        final View checkboxView = view.findViewById(R.id.checkbox);
        // The state is pushed on every bind, so the view matches isChecked at bind time.
        if (checkboxView != null && checkboxView instanceof Checkable) {
            ((Checkable) checkboxView).setChecked(checked);
        }
        
        
        
        TextView mName = (TextView) view.findViewById(android.R.id.text1);
        
        if (mName != null) {
        	
        	// The title goes into android.R.id.text1 only when the layout has that view; otherwise
        	// it is skipped.
        	mName.setText(getTitle());	
		}
        
    }
	
	public int getValue()
	{
		return value;
	}
	
	public int getPosition()
	{
		return position;
	}
	
}
