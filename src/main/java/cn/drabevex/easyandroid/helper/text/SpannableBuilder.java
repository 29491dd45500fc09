package cn.drabevex.easyandroid.helper.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A SpannableStringBuilder that appends text with any number of spans over it, in a chain.
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder() {
        super();
    }

    /**
     * Starts with the text, each span laid over all of it.
     */
    public SpannableBuilder(CharSequence text, Object... spans) {
        super();
        append(text, spans);
    }

    @Override
    public SpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Appends the text with each span laid over just that text.
     */
    public SpannableBuilder append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text == null ? "" : text);
        if (spans != null) {
            for (Object span : spans) {
                if (span != null) {
                    setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return this;
    }
}
