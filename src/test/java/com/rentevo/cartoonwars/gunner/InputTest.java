/*
 * Drives the name and number fields the way a soft keyboard and the engine would, then checks what
 * the UI controller keeps, what the engine log records and what the JNI getters hand back.
 * shownName puts the UI into the name-entry state and clears the log afterwards, so every check
 * for nativeOnEvent(30) sees only events raised after that point. Caps on length are checked by
 * typing in two commits, so the second commit is the one that runs into the limit.
 */
package com.rentevo.cartoonwars.gunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentevo.cartoonwars.gunner.cn.R;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.UIEditNumber;

import org.junit.Test;

public class InputTest extends GameTestBase {

	/**
	 * Commits text through the field's own input connection, as an IME does, so the result shows
	 * what the field does with committed input.
	 */
	private static void type(EditText field, String text) {
		field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}

	/**
	 * changeUIStatus(16) brings up the name field here; idle runs the posted UI change before the
	 * view is looked up, and the log is cleared only after that, dropping anything logged while
	 * switching.
	 */
	private EditText shownName() {
		Natives.changeUIStatus(16);
		idle();
		clearEngineLog();
		return (EditText) activity.findViewById(R.id.text_edit);
	}

	@Test
	public void nameEntryKeepsNameAndRaisesEvent() throws Exception {
		EditText name = shownName();
		type(name, "Ann");
		// Done from the editor action is one submit path; Enter through onKeyDown is the other,
		// used in refusedNamesRaiseNothing.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		// An accepted name is kept by the UI controller, raises event 30, hides the field and
		// becomes the bytes the engine reads through getInputKeyboardResult.
		assertEquals("Ann", activity.uiViewControll.textInputed);
		assertTrue(engineLog().contains("nativeOnEvent(30)"));
		assertEquals(View.INVISIBLE, name.getVisibility());
		assertArrayEquals("Ann".getBytes(), (byte[]) callStatic(JNINatives.class, "getInputKeyboardResult"));
	}

	@Test
	public void refusedNamesRaiseNothing() throws Exception {
		EditText name = shownName();
		// The first attempt submits "Gunner" and the second a single letter; neither may raise the
		// event, and the field must still be showing afterwards.
		type(name, "Gunner");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		name.setText("A");
		name.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertFalse(engineLog().contains("nativeOnEvent(30)"));
		assertEquals(View.VISIBLE, name.getVisibility());

		// A two-letter name after both refusals goes through, so the refusals left the field
		// usable.
		name.setText("Bo");
		name.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals("Bo", activity.uiViewControll.textInputed);
		assertTrue(engineLog().contains("nativeOnEvent(30)"));
	}

	@Test
	public void nameCapIsHalvedForNonAlphanumeric() {
		EditText name = shownName();
		// Twenty-six ASCII letters go in but only 18 stay; with Hangul the same field keeps 9,
		// half that cap.
		type(name, "A");
		type(name, "BCDEFGHIJKLMNOPQRSTUVWXYZ");
		assertEquals(18, name.getText().length());

		name.setText("");
		type(name, "가");
		type(name, "나다라마바사아자차카");
		assertEquals(9, name.getText().length());
	}

	@Test
	public void nameBytesSetTextAndClear() throws Exception {
		EditText name = shownName();
		// NexusSetText fills the field directly, and getPlayerNameByte returns the same name
		// encoded as KSC5601 rather than the platform default.
		Natives.NexusSetText("용사");
		assertEquals("용사", name.getText().toString());
		assertArrayEquals("용사".getBytes("KSC5601"), (byte[]) callStatic(Natives.class, "getPlayerNameByte"));
		// After clearPlayerName the name is an empty string and the keyboard result an empty
		// array, not null.
		callStatic(Natives.class, "clearPlayerName");
		assertEquals("", callStatic(Natives.class, "getPlayerName"));
		assertArrayEquals(new byte[0], (byte[]) callStatic(JNINatives.class, "getInputKeyboardResult"));
	}

	@Test
	public void numberEntryKeepsNumberUnderItsCap() throws Exception {
		// changeUIStatus(26) brings up the number field here; the cap is set after the field is
		// found and before anything is typed.
		Natives.changeUIStatus(26);
		idle();
		EditText number = (EditText) activity.findViewById(R.id.number_edit);
		Natives.NexusSetMaxLengthNumberInput(4);
		try {
			type(number, "1");
			// With a cap of 4, typing 1 and then 23456 keeps 1234 and drops 56.
			type(number, "23456");
			assertEquals("1234", number.getText().toString());
			number.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertEquals("1234", activity.uiViewControll.numberInputed);
			assertArrayEquals("1234".getBytes(), (byte[]) callStatic(Natives.class, "getPlayerNumberByte"));
			callStatic(Natives.class, "clearNumber");
			assertEquals("", activity.uiViewControll.numberInputed);
		} finally {
			// nLengthMaxNumber is static, so it outlives this test unless it is put back to 0
			// here.
			UIEditNumber.nLengthMaxNumber = 0;
		}
	}
}
