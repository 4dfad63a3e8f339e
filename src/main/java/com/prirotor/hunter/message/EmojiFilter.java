/*
 * Android input filter that rejects an insertion whenever it contains a surrogate or other-symbol
 * character; otherwise it rebuilds the inserted range, keeping spans for spanned input and passing
 * plain input through EmojiMsgUtil.
 */
package com.prirotor.hunter.message;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 表情过滤
 */
public class EmojiFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			int type = Character.getType(source.charAt(i));
			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				// Returning an empty string drops the whole insertion, so typing "ab😀" inserts
				// nothing.
				return "";
			}
		}

		CharSequence result = null;

		StringBuilder buffer = new StringBuilder(end - start);
		buffer.append(source, start, end);
		if (source instanceof Spanned) {
			SpannableString sp = new SpannableString(buffer);
			// Span offsets are shifted so that position start in source maps to 0 in the copy.
			TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
			result = sp;
		} else {
			result = EmojiMsgUtil.getNoEmojiAndNoSpaceString(buffer.toString());
		}

		return result;
	}
}
