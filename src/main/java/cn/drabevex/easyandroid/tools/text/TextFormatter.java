package cn.drabevex.easyandroid.tools.text;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Turns text that may carry simple HTML markup (as the server's texts do) into styled text.
 */
public class TextFormatter {

    /**
     * Text with markup (a "&lt;" tag or an "&amp;" entity) becomes styled text; other text is kept as
     * it is. Null gives "".
     */
    public static CharSequence format(Context context, String text) {
        if (text == null) {
            return "";
        }
        if (text.contains("<") || text.contains("&")) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return text;
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(format(textView.getContext(), text == null ? null : text.toString()));
        }
    }
}
