/*
 * Single-line name entry field whose text is kept copied into the activity's
 * uiViewControll.textInputed. After each batch edit the length cap is reset: 18 for non-empty
 * input made only of ASCII letters and digits, and 9 otherwise. A name is accepted on the Done
 * action or Enter when it has at least two characters and is not "Gunner". Acceptance stores it,
 * sends native event 30 and hides the keyboard. Delete on empty text, Back, and centre-pad with
 * text also close the keyboard. show and hide toggle visibility, focus and the soft keyboard
 * together.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentevo.cartoonwars.gunner.JNINatives;
import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

import java.util.regex.Pattern;

public class UIEditText extends EditText{

	/**
	 * Cap for names of ASCII letters and digits. Any other name gets half of it, using integer
	 * division, so 9 with the default 18.
	 */
	public static int nLengthMaxText = 18;
	
	public static long nEditTextBackEventTime = 0;
	
	public UIEditText(Context context) {
		super(context);
		setGravity(Gravity.TOP);
	}
	
	public UIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP);
	}
	
	/**
	 * Reloads the field from the shared textInputed, the reverse of the copy made on each edit.
	 */
	public void setText()
	{
		this.setText(GunnerActivity.getMyActivity().uiViewControll.textInputed);
	}
	
	public void clearText()
	{
		this.setText("");
	}

	@Override
	public void onEndBatchEdit() {
		System.out.println("[DEBUG UIEDITTEXT] onEndBatchEdit");
		GunnerActivity.getMyActivity().uiViewControll.textInputed = this.getText().toString();
		// Non-alphanumeric input gets half the maximum length
		boolean bEng = checkFormValid(GunnerActivity.getMyActivity().uiViewControll.textInputed);
		// Examples: "Ab12" gives 18. "a b" or "é" gives 9. Empty text also gives 9, because
		// checkFormValid rejects it.
		if(bEng)
			setTextLength(nLengthMaxText);
		else setTextLength(nLengthMaxText/2);
		
	}

	@Override
	public void onCommitCompletion(CompletionInfo text) {
		System.out.println("onCommitCompletion");
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		System.out.println("onDetachedFromWindow");
	}

	@Override
	public void onEditorAction(int actionCode) {
		System.out.println("[DEBUG UIEDITTEXT] onEditorAction ----- "+actionCode);
		// Done is never passed to the superclass, even when the name is rejected: a short name or
		// "Gunner" just leaves the keyboard open. Other actions go to the superclass.
		if(actionCode == EditorInfo.IME_ACTION_DONE)
		{
			String  resultStr = this.getText().toString();
			if(resultStr != null && !resultStr.equals("Gunner") && resultStr.length() >= 2)
			{
				System.out.println("[DEBUG UIEDITTEXT] onEditorAction IME_ACTION_DONE" + resultStr);
				
				GunnerActivity.getMyActivity().uiViewControll.textInputed = resultStr;
				JNINatives.nativeOnEvent(30);
				JNINatives.hideKeyboard();
			}
		}
		else
		super.onEditorAction(actionCode);
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		System.out.println("[DEBUG UIEDITTEXT] Call onKeyDown() keyCode:"+keyCode+", event:"+event);

		GunnerActivity.getMyActivity().uiViewControll.textInputed = this.getText().toString();
		// Stays true for the three keyboard-closing branches, so those keys count as handled and
		// the superclass never sees them.
		boolean canEndActivity = true;
		
		if( GunnerActivity.getMyActivity().uiViewControll.textInputed.length() <= 0 && keyCode == KeyEvent.KEYCODE_DEL )
		{
			JNINatives.hideKeyboard();
		}
		else if( GunnerActivity.getMyActivity().uiViewControll.textInputed.length() > 0 && keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			JNINatives.hideKeyboard();
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
				nEditTextBackEventTime = event.getEventTime();
				JNINatives.hideKeyboard();
		}
		else if( GunnerActivity.getMyActivity().uiViewControll.textInputed.length() > 0 && keyCode == KeyEvent.KEYCODE_ENTER)
		{
			// Same test as the Done action. For example, "Jo" is accepted, while "J" or "Gunner"
			// falls through to the superclass.
			String  resultStr = this.getText().toString();
			if(resultStr != null && !resultStr.equals("Gunner") && resultStr.length() >= 2)
			{	
				GunnerActivity.getMyActivity().uiViewControll.textInputed = resultStr;
				
				JNINatives.nativeOnEvent(30);
				JNINatives.hideKeyboard();
			}
			else
				{
					canEndActivity = super.onKeyDown(keyCode, event);
				}
			
		}
		else
		{
			canEndActivity = super.onKeyDown(keyCode, event);
		}
     
        return canEndActivity;
	}
	
	public void closeInput()
	{
		JNINatives.hideKeyboard();
	}
	
	public void showInput() {
		InputMethodManager imm = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}
	
	public void setTextLength(int len)
	{
		this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
	}
	
	private boolean checkFormValid(String str)
	{
	       // The * also matches an empty string, so the length check below is what makes empty
	       // input count as not valid.
	       boolean result = Pattern.matches("^[a-zA-Z0-9]*$", str);

	       if(str.length() > 0 && result)
	       {
	          return true;
	       }else{
	          return false;
	       }
	}
	
	/**
	 * Focus is requested before the keyboard is shown, since showSoftInput acts on the focused
	 * view.
	 */
	public void show()
	{
		this.setVisibility(VISIBLE);
		this.requestFocus();
		InputMethodManager imm = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, 0);
	}
	
	/**
	 * Clearing the text here means a later show starts with an empty field.
	 */
	public void hide()
	{
		this.setVisibility(INVISIBLE);
		this.clearText();
		InputMethodManager imm = (InputMethodManager) GunnerActivity.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		
	}
	
}
