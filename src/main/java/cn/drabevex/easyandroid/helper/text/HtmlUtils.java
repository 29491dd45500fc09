package cn.drabevex.easyandroid.helper.text;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

/**
 * Turns simple HTML (font colours, bold, line breaks) into styled text.
 */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
