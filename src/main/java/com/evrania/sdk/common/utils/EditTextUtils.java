/*
 * Focuses an EditText with the cursor after its last character, or switches whether it can be
 * focused and edited; a null view is ignored.
 */
package com.evrania.sdk.common.utils;

import android.widget.EditText;

public class EditTextUtils {

	public static void setETend(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Setting the selection to the text length puts the cursor at the end.
		editText.setSelection(editText.getText().length());
	}

	public static void setETCompileCondition(EditText editText,
			boolean editable) {
		if (editText == null) {
			return;
		}
		if (editable) {
			editText.setFocusable(true);
			editText.setEnabled(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		} else {
			editText.setFocusable(false);
			editText.setEnabled(false);
			editText.setFocusableInTouchMode(false);
		}
	}
}
