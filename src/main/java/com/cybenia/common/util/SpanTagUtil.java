/*
 * Turns text marked with <c>…</c> into a SpannableString in which the marked runs are colored and
 * bold and the tags are removed. One pass strips the tags and records each run's start and end in
 * the cleaned text; a second pass applies a ForegroundColorSpan and a bold StyleSpan to each
 * range.
 */
package com.cybenia.common.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

public class SpanTagUtil {
    private static final String START = "<c>";
    private static final String END   = "</c>";

    /**
     * 解析字符串中带 <c>…</c> 标签的部分，
     * 将它们替换成实际的字符并同时应用 ForegroundColorSpan + StyleSpan.BOLD，
     * 但不带来默认的下划线。
     *
     * @param src      原字符串，其中需要加粗+变色的部分用 <c>…</c> 包围
     * @param colorInt 要用的颜色，如 0xFF4CAF50 或活动从 Resources.getColor(...) 拿到的 int
     * @return         处理后的 SpannableString
     */
    public static SpannableString colorBoldC(String src, int colorInt) {
        if (src == null) return new SpannableString("");
        StringBuilder clean = new StringBuilder(src.length());
        List<int[]> ranges = new ArrayList<>();

        int pos = 0;
        // Counts characters kept in clean, so recorded ranges index the tag-free text rather than
        // src.
        int visualIndex = 0;
        int startVisual = -1;
        boolean inTag = false;

        while (pos < src.length()) {
            // A second <c> before any </c> restarts the run at the later position.
            if (src.startsWith(START, pos)) {
                inTag = true;
                startVisual = visualIndex;
                pos += START.length();
            } else if (src.startsWith(END, pos)) {
                // A </c> with no open <c> adds no range, and an unclosed <c> at the end adds none
                // either.
                if (inTag && startVisual >= 0) {
                    // For "a<c>bc</c>d" the clean text is "abcd" and this records [1, 3).
                    ranges.add(new int[]{startVisual, visualIndex});
                }
                inTag = false;
                startVisual = -1;
                pos += END.length();
            } else {
                clean.append(src.charAt(pos));
                visualIndex++;
                pos++;
            }
        }

        SpannableString spannable = new SpannableString(clean.toString());

        for (int[] range : ranges) {
            int start = range[0];
            int end = range[1];
            // 添加日志，打印将要应用 Span 的范围和文字
            LoggerUtil.d("apply span [" + start + "," + end + "): " + clean.substring(start, end));
            // Both spans share the same end-exclusive range, covering exactly the characters that
            // were between the tags.
            spannable.setSpan(new ForegroundColorSpan(colorInt),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }
}
