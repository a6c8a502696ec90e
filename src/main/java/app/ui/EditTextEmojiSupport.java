/*
 * Connects an EditText to emoji2's EmojiEditTextHelper. Key listeners and input connections that
 * the widget supplies are passed through the helper. loadAttributes reads the emojiCompatEnabled
 * style attribute and switches the helper on or off through setEnabled.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

import ru.fenromex.Visitors.R;

public class EditTextEmojiSupport {

    public final EmojiEditTextHelper mHelper;
    public final EditText mEditText;

    public EditTextEmojiSupport(EditText editText) {
        mEditText = editText;
        mHelper = new EmojiEditTextHelper(mEditText, false);
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        // Number key listeners are handed back unchanged, so numeric fields keep their own digit
        // filtering; every other listener is wrapped by the helper.
        if (shouldWrap(keyListener)) {
            return mHelper.getKeyListener(keyListener);
        } else {
            return keyListener;
        }
    }

    public InputConnection onCreateInputConnection(final InputConnection inputConnection,
                                            final EditorInfo editorInfo) {
        return mHelper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void loadAttributes(final AttributeSet attrs, final int defStyleAttr) {
        final Context context = mEditText.getContext();
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AppCompatTextView,
                defStyleAttr,
                0);
        boolean hasValue = false;
        // Starts as true, so a missing attribute, or a lookup that never reaches getBoolean,
        // leaves emoji support enabled.
        boolean value = true;
        try {
            int attrIndex = R.styleable.AppCompatTextView_emojiCompatEnabled;
            hasValue = attributes.hasValue(attrIndex);
            if (hasValue) {
                value = attributes.getBoolean(attrIndex, true);
            }
        } finally {
            // Recycling in finally returns the TypedArray even when hasValue or getBoolean throws.
            attributes.recycle();
        }

        // enabled unless the attribute says otherwise
        setEnabled(value);
    }

    public void setEnabled(boolean enabled) {
        mHelper.setEnabled(enabled);
    }

    /**
     * Only NumberKeyListener and its subclasses are excluded; a null listener is not an instance,
     * so it counts as wrappable.
     */
    public boolean shouldWrap(final KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener);
    }
}
