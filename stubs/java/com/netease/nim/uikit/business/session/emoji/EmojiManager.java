// Stand-in for the NetEase IM UI kit (never published): the emoticon table (code -> Unicode emoji) and
// the span drawing an emoji in place of its code.
package com.netease.nim.uikit.business.session.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class EmojiManager {
    static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    private static final Map<String, String> TABLE = new LinkedHashMap<>();

    static {
        String[][] rows = {{"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[可爱]", "\uD83D\uDE0A"},
                {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[害羞]", "\u263A"}, {"[得意]", "\uD83D\uDE0E"},
                {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE2E"},
                {"[睡]", "\uD83D\uDE34"}, {"[偷笑]", "\uD83E\uDD2D"}, {"[调皮]", "\uD83D\uDE1C"}, {"[疑问]", "\u2753"},
                {"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"},
                {"[胜利]", "\u270C"}, {"[爱心]", "\u2764"}, {"[心碎]", "\uD83D\uDC94"}, {"[玫瑰]", "\uD83C\uDF39"},
                {"[礼物]", "\uD83C\uDF81"}};
        for (String[] row : rows) {
            TABLE.put(row[0], row[1]);
        }
    }

    private EmojiManager() {
    }

    public static List<String> codes() {
        return new ArrayList<>(TABLE.keySet());
    }

    public static String emojiOf(String code) {
        return TABLE.get(code);
    }

    /** Draws an emoji over the characters of its code. */
    public static final class EmojiSpan extends ReplacementSpan {
        private final String emoji;
        private final int size;

        EmojiSpan(String emoji, int size) {
            this.emoji = emoji;
            this.size = size;
        }

        private Paint paintFor(Paint paint) {
            Paint p = new Paint(paint);
            if (size > 0) {
                p.setTextSize(size);
            }
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = paintFor(paint);
            if (fm != null) {
                p.getFontMetricsInt(fm);
            }
            return (int) Math.ceil(p.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(emoji, x, y, paintFor(paint));
        }
    }
}
