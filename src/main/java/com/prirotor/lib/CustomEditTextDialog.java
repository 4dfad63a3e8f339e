/*
 * Shows a full-screen translucent dialog with an emoji-filtered EditText and a commit button, and
 * passes the entered text, stripped of emoji and spaces, to Natives.NativeSetInputString. Callers
 * set the content, hint title, length and line limits, input type and chat state before the dialog
 * is shown, because onCreate reads them once while building the views. Input is committed either
 * with the button or with the keyboard's action key, and both paths close the soft keyboard and
 * dismiss. In chat state the field starts empty and a button commit appends to the accumulated
 * mContent and sends the whole buffer; otherwise the field starts with mContent and only its
 * current text is sent.
 */
package com.prirotor.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm99.qh.R;
import com.prirotor.hunter.message.EmojiFilter;
import com.prirotor.hunter.message.EmojiMsgUtil;
import com.prirotor.hunter.util.LogUtils;

public class CustomEditTextDialog extends Dialog {
    private static final String TAG = CustomEditTextDialog.class.getSimpleName();

    /**
     * Values for setInputType; any other value, including the unset default 0, takes the same
     * multi-line text branch in onCreate as INPUT_TYPE_TEXT.
     */
    public static final int INPUT_TYPE_NUMBER = 1;
    public static final int INPUT_TYPE_TEXT = 2;

    private static final int DEFAULT_EDIT_MAX_LINES = 25;

    private EditText mInputEditText;
    private String mTitle;
    private Context mContext;
    private Button mFinishButton;
    private int mMaxLength;
    private int mMaxLines;
    /**
     * Stays null until setContent runs; onCreate outside chat state, a button commit in chat state
     * and getContent all dereference it, so setContent must be called first on those paths.
     */
    private StringBuilder mContent = null;

    private int mInputType;
    /**
     * Chooses between the two commit behaviours described above; set through setChateState before
     * the dialog is shown.
     */
    private boolean isChatState;

    public CustomEditTextDialog(Context context) {
        // The translucent full-screen theme lets the game stay visible behind the dimmed window
        // background set in onCreate.
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mMaxLines = DEFAULT_EDIT_MAX_LINES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "editTestDialog onCreate");
        // Semi-transparent dark background behind the dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
        // The dialog holds an EditText and a finish button stacked vertically.
        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout fills the whole dialog.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Create the edit text that will appear inside the dialog.
        mInputEditText = new EditText(mContext);
        LogUtils.d(TAG, "chatState ? " + isChatState());

        // Outside chat state the previous content is shown for editing; in chat state the field is
        // blank because each commit is appended to mContent instead.
        if (!isChatState()) {
            mInputEditText.setText(mContent.toString());
        } else {
            mInputEditText.setText("");
        }

        mInputEditText.setHint(mTitle);
        // Allow for multiple lines of edit text.
        mInputEditText.setMaxLines(this.mMaxLines);
        // No full-screen extract UI; the action key finishes input.
        mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        mInputEditText.setBackgroundResource(R.drawable.bg_exitdialog);
        mInputEditText.setTextColor(mContext.getResources().getColor(
                R.color.appfw_white));
        // A length of 0 or less means no LengthFilter, so only emoji are filtered while typing.
        if (this.mMaxLength > 0) {
            mInputEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(this.mMaxLength), new EmojiFilter() });
        } else {
            mInputEditText.setFilters(new InputFilter[] { new EmojiFilter() });
        }

        switch (mInputType) {
            case INPUT_TYPE_NUMBER:
                mInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            case INPUT_TYPE_TEXT:
                mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                break;

            default:
                mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // Init edit text layout params.
        final LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are in dips; on a density of 3.0 the 10 dip sides become 30 px and the 20 dip
        // top becomes 60 px.
        editTextParams.setMargins(convertDipsToPixels(10), convertDipsToPixels(20),
                convertDipsToPixels(10), 0);
        // Add the edit text widget to the dialog.
        layout.addView(mInputEditText, editTextParams);

        mFinishButton = new Button(mContext);
        mFinishButton.setText(mContext.getResources().getString(R.string.on_input_text_commit));
        mFinishButton.setBackgroundResource(R.drawable.dialog_btn_ok_selector);
        mFinishButton.setTextColor(mContext.getResources().getColor(
                R.color.appfw_white));
        mFinishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is read and sent before the keyboard is hidden and the dialog
                // dismissed, so the commit sees the final edit.
                sendMessage(mInputEditText.getEditableText().toString());
                CustomEditTextDialog.this.closeKeyboard();
                CustomEditTextDialog.this.dismiss();
            }

            private void sendMessage(final String msg) {

                // With mContent "ab" and typed text "c", the buffer becomes "abc" and "abc" is
                // sent; each later commit keeps growing the same buffer.
                if (isChatState()) {
                    // 每次输入都追加上去
                    mContent.append(msg);
                    SetInputString(mContent.toString());

                } else {
                    SetInputString(msg);
                }
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry, because the setText call below fires afterTextChanged again
            // on this same watcher.
            private boolean ignoreChange_ = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (ignoreChange_)
                        return;
                    String originStr = mInputEditText.getEditableText().toString();
                    // Emoji and spaces are removed from the live text as the user types, not only
                    // at commit time.
                    String newString = EmojiMsgUtil.getNoEmojiAndNoSpaceString(mInputEditText
                            .getEditableText().toString());
                    // Returning when nothing was removed is what ends the cycle after the cleaned
                    // text is written back.
                    if (originStr.equals(newString))
                        return;

                    // The nested afterTextChanged triggered by setText returns at once while the
                    // flag is true.
                    ignoreChange_ = true;
                    mInputEditText.setText(newString);
                    mInputEditText.append("");

                    int len = mInputEditText.getEditableText().length();
                    // setText moves the cursor, so it is put back at the end for typing to
                    // continue after the cleaned text.
                    mInputEditText.setSelection(len);
                    ignoreChange_ = false;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Resets the flag even if the rewrite throws, so later edits are still
                    // cleaned.
                    ignoreChange_ = false;
                }
            }
        });

        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT;
        buttonParams.rightMargin = convertDipsToPixels(10);
        layout.addView(mFinishButton, buttonParams);
        setContentView(layout, layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Focus the edit text and open the keyboard after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputEditText.requestFocus();
                mInputEditText.setSelection(mInputEditText.length());
                openKeyboard();
            }
        }, 200);
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {

                boolean handled = false;

                // Any real action id such as IME_ACTION_DONE commits; IME_NULL, as sent for a
                // hardware Enter, commits only on its key-down event, so the matching key-up does
                // not commit a second time.
                if (actionId != EditorInfo.IME_NULL
                        || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    SetInputString(mInputEditText.getText().toString());
                    CustomEditTextDialog.this.closeKeyboard();
                    CustomEditTextDialog.this.dismiss();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Throws if setContent has never been called, since mContent starts null.
     */
    public String getContent() {
        return mContent.toString();
    }

    /**
     * 设置默认dialog 内显示的字符串
     */
    public void setContent(String content) {
        // Replaces the buffer, discarding any text accumulated by chat-state commits.
        mContent = new StringBuilder(content);
    }

    public String getDialogTitle() {
        return mTitle;
    }

    public void setDialogTitle(String title) {
        this.mTitle = title;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    public void setMaxLines(int maxLines) {
        this.mMaxLines = maxLines;
    }

    public int getMaxLines() {
        return this.mMaxLines;
    }

    public int getInputType() {
        return mInputType;
    }

    public void setInputType(int mInputType) {
        this.mInputType = mInputType;
    }

    /**
     * Rounds to the nearest pixel; 10 dips at density 2.75 gives 27.5, rounded to 28.
     */
    private int convertDipsToPixels(float pDIPs) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return Math.round(pDIPs * scale);
    }

    private void openKeyboard() {

        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(mInputEditText, 0);
    }

    private void closeKeyboard() {

        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    private boolean isChatState() {
        return isChatState;
    }

    public void setChateState(boolean state) {
        isChatState = state;
    }

    /**
     * Both commit paths end here, so the text is stripped of emoji and spaces once more before it
     * reaches the native call.
     */
    private void SetInputString(String outStr) {

        String str = EmojiMsgUtil.getNoEmojiAndNoSpaceString(outStr);
        Natives.NativeSetInputString(str);
    }

}
