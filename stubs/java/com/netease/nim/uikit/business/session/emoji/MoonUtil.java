// Stand-in for the NetEase IM UI kit (never published): turns emoticon codes such as "[微笑]" in text
// into emoji. The kit's emoji pictures are not part of the app, so each code is drawn as the matching
// Unicode emoji (EmojiManager's table).
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.regex.Matcher;

public final class MoonUtil {
    private MoonUtil() {
    }

    /** size: text size in px of the emoji (0: the text's own size). */
    public static SpannableString replaceEmoticons(Context context, String value, int size) {
        SpannableString s = new SpannableString(value == null ? "" : value);
        Matcher m = EmojiManager.PATTERN.matcher(s);
        while (m.find()) {
            String emoji = EmojiManager.emojiOf(m.group());
            if (emoji != null) {
                s.setSpan(new EmojiManager.EmojiSpan(emoji, size), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /** Converts the codes in the count characters typed at start (an EditText being edited). */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        if (count <= 0 || editable.length() < start + count) {
            return;
        }
        CharSequence typed = editable.subSequence(start, start + count);
        Matcher m = EmojiManager.PATTERN.matcher(typed);
        while (m.find()) {
            int from = start + m.start();
            int to = start + m.end();
            String emoji = EmojiManager.emojiOf(m.group());
            if (emoji != null && editable.getSpans(from, to, EmojiManager.EmojiSpan.class).length == 0) {
                editable.setSpan(new EmojiManager.EmojiSpan(emoji, 0), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
