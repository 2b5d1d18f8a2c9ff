/*
 * A LinearLayout row with a phone number field and a minus button. Pressing minus hides the soft
 * keyboard if the field has focus, then empties the Main_Minus container and marks the row as
 * removed. The accessors read, write and focus the number field, and isExist reports whether minus
 * has not yet been pressed.
 */
package com.android.settings_ex.fmm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.settings_ex.R;

public class RecipientsMinusView extends LinearLayout{

    private LinearLayout CurrentView;
    /**
     * True from inflation until minus is pressed; nothing sets it back to true.
     */
    private boolean VisibleView;

    public RecipientsMinusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientsMinusView(Context context) {
        super(context);
    }

    protected void onFinishInflate(){
        super.onFinishInflate();
        VisibleView = true;
        // The child lookups happen here because the children exist only once inflation is
        // complete.
        CurrentView = (LinearLayout)findViewById(R.id.Main_Minus);
        ImageView MinusButton = (ImageView)findViewById(R.id.MinusButton);

        MinusButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText PhoneNumber = (EditText)findViewById(R.id.phone_number_edit_text);
                // The keyboard is hidden only when this row's field has focus, so a keyboard
                // opened by another field stays up.
                if((imm != null) && (PhoneNumber != null) && (PhoneNumber.hasFocus())){
                    imm.hideSoftInputFromWindow(PhoneNumber.getWindowToken(), 0);
                }

                // Only the children of Main_Minus are removed, so this view stays attached to its
                // parent but shows nothing.
                CurrentView.removeAllViews();
                VisibleView = false;
            }
        });
    }

    /**
     * The field is looked up again on every call instead of being kept in a field.
     */
    public String getPhoneNumber(){
        EditText PhoneNumber = (EditText)findViewById(R.id.phone_number_edit_text);
        return PhoneNumber.getText().toString();
    }
    public void setPhoneNumber(String Number){
        EditText PhoneNumber = (EditText)findViewById(R.id.phone_number_edit_text);
        PhoneNumber.setText(Number);
    }
    public void setFocus(){
        EditText PhoneNumber = (EditText)findViewById(R.id.phone_number_edit_text);
        PhoneNumber.requestFocus();
        // Puts the cursor at the very start of the existing text.
        PhoneNumber.setSelection(0);
    }
    public boolean isExist(){
        return VisibleView;
    }
}
