/*
 * Edit field whose input connection wraps the default one: it copies the field's text into
 * inputStr each time composing text is finished and logs commit and key events, passing every call
 * through unchanged.
 */
package com.prirotor.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.prirotor.hunter.util.LogUtils;

public class CustomEditText extends EditText {
	private final String TAG = CustomEditText.class.getSimpleName();
	/**
	 * Text seen at the last finished composition; empty until then.
	 */
	private String inputStr = "";

	public CustomEditText(Context context) {
		super(context);
		LogUtils.d(TAG, "editTest init!");
		inputStr = "";
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		LogUtils.d(TAG, "onCreateInputConnection!");
		CustomInputConnection mInputConnection = new CustomInputConnection(
				super.onCreateInputConnection(outAttrs), false, this);
		return mInputConnection;
	}

	class CustomInputConnection extends InputConnectionWrapper {
		private final String TAB = CustomInputConnection.class.getSimpleName();
		public CustomEditText cet = null;

		public CustomInputConnection(InputConnection target, boolean mutable,
				CustomEditText cet) {
			super(target, mutable);
			this.cet = cet;
		}

		@Override
		public boolean finishComposingText() {
			LogUtils.d(TAG, "finishComposingText!");
			
			// Read before delegating, so it holds the text as it was when the call arrived, before
			// the wrapped connection finishes composition.
			inputStr = cet.getText().toString();
			System.out.println("finishComposingText = " + inputStr);
			
			return super.finishComposingText();
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			LogUtils.d(TAG, "commitText!");
			
			return super.commitText(text, newCursorPosition);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			LogUtils.d(TAB, "sendKeyEvent");
			
			return super.sendKeyEvent(event);
		}

	}
}
