/*
 * Removes unwanted characters from text in two ways: getNoEmojiAndNoSpaceString deletes regex
 * matches, then encodes the text to bytes and cuts out every byte sequence held in
 * specialEmojiList before decoding it again. getNoEmojiStr instead replaces each regex match with
 * a caller-given string, by repeated recursive passes. The two methods share only the REGEX_STR
 * pattern text, and the Context argument is passed along but never read.
 */
package com.prirotor.hunter.message;

import android.content.Context;

import com.prirotor.hunter.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiMsgUtil {

    private static final String REGEX_STR = "";
    private static final String TAG = EmojiMsgUtil.class.getSimpleName();


    /**
     * Byte sequences to delete from encoded text; filled once by the static initializer and only
     * read afterwards.
     */
    private static List<byte[]> specialEmojiList = new ArrayList<byte[]>();

    static {
        //特殊emoji byte
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});

        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});

        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
        specialEmojiList.add(new byte[]{});
    }

    /**
     * 去掉emoji和空格
     */
    public static String getNoEmojiAndNoSpaceString(final String origString) {
        // Both calls use replaceAll, so each argument is treated as a regular expression, not as
        // literal text.
        String targetsString = origString.replaceAll(REGEX_STR, "").replaceAll("", ""); //去掉emoji和空格
        // getBytes and the later new String(bytes) both use the platform default charset, so each
        // entry of specialEmojiList only matches if it was written in that encoding.
        byte[] bytes = targetsString.getBytes(); //去掉其它emoji
        int byteLen = bytes.length;
        if (byteLen >= 2) {
            for (byte[] emoji : specialEmojiList) {
                int emojiLen = emoji.length;
                // Sequences shorter than two bytes, or longer than what is left of the text, are
                // skipped.
                if (emojiLen < 2 || byteLen < emojiLen) {
                    continue;
                }
                boolean isFindBytes = false;
                int startNumber = 0;
                // Each pass removes the first match at or after startNumber, then restarts from
                // that same index, because the bytes after the cut have shifted into it; the loop
                // ends on a pass with no match.
                do {
                    isFindBytes = false;
                    int i = startNumber;
                    for (; i < byteLen - emojiLen + 1; i++) {
                        boolean isFindChar = false;
                        if (emoji[0] == bytes[i]) {
                            isFindChar = true;
                            for (int j = 1; j < emojiLen; j++) {
                                if (emoji[j] != bytes[i + j]) {
                                    isFindChar = false;
                                    break;
                                }
                            }
                        }
                        if (isFindChar) {
                            isFindBytes = true;
                            startNumber = i;
                            if (byteLen > emojiLen) {
                                // Example: byteLen 10, emojiLen 3, match at i 4 gives a 7-byte
                                // array holding bytes 0 to 3, then bytes 7 to 9 moved into slots 4
                                // to 6.
                                byte[] byteTemp = new byte[byteLen - emojiLen];
                                System.arraycopy(bytes, 0, byteTemp, 0, i);
                                System.arraycopy(bytes, i + emojiLen, byteTemp, i,
                                        byteLen - i - emojiLen);
                                bytes = byteTemp;
                                byteLen = bytes.length;
                            } else {
                                // The remaining text is exactly this sequence, so nothing is left.
                                return "";
                            }
                            break;
                        }
                    }
                } while (isFindBytes);
            }
            LogUtils.d("", String.format("", bytes.length));
            for (int i = 0; i < bytes.length; i++) {
                LogUtils.d("", String.format("", i, bytes[i]));
            }
            LogUtils.d("", "");
            targetsString = new String(bytes);
        }
        return targetsString;
    }

    /**
     * The pattern is compiled case-insensitively on every call, and replacement starts from offset
     * 0.
     */
    public static String getNoEmojiStr(Context context, String s, String replaceEmojiTo) {
        final Pattern sinaPatten = Pattern.compile(REGEX_STR, Pattern.CASE_INSENSITIVE);
        return replaceEmojiStrTo(context, s, sinaPatten, 0, replaceEmojiTo);
    }

    /**
     * Finds the first match at or after start, replaces every literal occurrence of that matched
     * text, including ones before start, then recurses on the new string past the inserted
     * replacement; break stops use of the matcher built on the old string.
     */
    private static String replaceEmojiStrTo(Context context, String message, Pattern patten, int start, String replaceEmojiStr) {
        Matcher matcher = patten.matcher(message);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            message = message.replace(key, replaceEmojiStr);
            // Example: a match at index 5 replaced by "*" resumes the search at index 6.
            int end = matcher.start() + replaceEmojiStr.length();
            if (end < message.length())
                message = replaceEmojiStrTo(context, message, patten, end,
                        replaceEmojiStr);
            break;
        }
        return message;
    }

}
