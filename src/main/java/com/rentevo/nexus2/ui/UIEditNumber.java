/*
 * Keeps the number field's text copied into the activity's uiViewControll.numberInputed, so other
 * code reads the latest digits from there rather than from the view. The copy is made after every
 * batch edit, on the IME Done action and on every key press. Batch edits also re-apply a length
 * cap taken from the static nLengthMaxNumber. A Back key press records its event time in a static
 * field.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentevo.cartoonwars.gunner.cn.GunnerActivity;

public class UIEditNumber extends EditText {

	/**
	 * Cap applied through a LengthFilter at the end of each batch edit, so a change made here
	 * takes effect on the next edit rather than at once.
	 */
	public static int nLengthMaxNumber = 0;
	
	/**
	 * Event time of the last Back key press seen by any instance, since the field is static.
	 */
	public static long nEditNumberBackEventTime = 0;
	
	
	public UIEditNumber(Context context) {
		super(context);
		setGravity(Gravity.TOP);
	}
	
	public UIEditNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP);
	}
	
	public void clearText()
	{
		this.setText("");
	}

	/**
	 * Does not call the superclass; it only copies the text and then re-applies the cap read from
	 * nLengthMaxNumber at this moment.
	 */
	@Override
	public void onEndBatchEdit() {
		System.out.println("[DEBUG UIEDITNUMBER] onEndBatchEdit");
		GunnerActivity.getMyActivity().uiViewControll.numberInputed = this.getText().toString();
		setTextLength(nLengthMaxNumber);
		
	}

	@Override
	public void onCommitCompletion(CompletionInfo text) {
		System.out.println("[DEBUG UIEDITNUMBER] onCommitCompletion");
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		System.out.println("[DEBUG UIEDITNUMBER] onDetachedFromWindow");
	}

	@Override
	public void onEditorAction(int actionCode) {
		System.out.println("[DEBUG UIEDITNUMBER] onEditorAction ----- "+actionCode);
		if(actionCode == EditorInfo.IME_ACTION_DONE)
		{
			System.out.println("[DEBUG UIEDITNUMBER] onEditorAction IME_ACTION_DONE" + this.getText());
			
			GunnerActivity.getMyActivity().uiViewControll.numberInputed = this.getText().toString();
		}
		
		super.onEditorAction(actionCode);
	}

	
	/**
	 * Back always reaches the time stamp, because the outer test only fails for Delete on empty
	 * text. Every key, Back included, is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		System.out.println("[DEBUG UIEDITNUMBER] Call onKeyDown() keyCode:"+keyCode+", event:"+event);

		GunnerActivity.getMyActivity().uiViewControll.numberInputed = this.getText().toString();
		
		//del
		if(GunnerActivity.getMyActivity().uiViewControll.numberInputed.length() > 0 || keyCode != KeyEvent.KEYCODE_DEL )
		{
			//enter
			if( GunnerActivity.getMyActivity().uiViewControll.numberInputed.length() > 0 && keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
			}
			//back
			else if(keyCode == KeyEvent.KEYCODE_BACK)
			{
					nEditNumberBackEventTime = event.getEventTime();
			}
		}
     
        return super.onKeyDown(keyCode, event);
	}
	
	public void setTextLength(int len)
	{
		this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
	}
	
}
