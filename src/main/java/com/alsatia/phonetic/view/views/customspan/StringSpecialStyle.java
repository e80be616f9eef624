/*
 * Turns a string with inline markup into a SpannableString. Seven-character digit markers such as
 * [*0 1*] become slash or arc marks over neighbouring characters, [*w*] and [*j*] become a boxed
 * letter, and [b]...[/b] and [c=n]...[/c] sections become coloured text. getSpan calls getBUIIdx
 * on the current string to find the leftmost marker, rewrites the string without that marker's
 * tags, corrects the entry's end offset for the removed characters and stores the entry. It
 * repeats until EXTRA_INDEX comes back, then applies one span per stored entry to the final plain
 * text.
 */
package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.alsatia.phonetic.model.SpanStrEntity;
import com.alsatia.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringSpecialStyle {

    //斜线、弧线类型
    public final static int STYLE_1 = 1;
    /**
     * Span type codes stored in SpanStrEntity; getBUIIdx assigns them and getSpan switches on
     * them.
     */
    public final static int STYLE_2 = 2;
    public final static int STYLE_3 = 3;
    public final static int STYLE_4 = 4;
    public final static int STYLE_5 = 5;
    public final static int STYLE_6 = 6;
    public final static int STYLE_7 = 7;
    public final static int STYLE_8 = 8;
    public final static int STYLE_9 = 9;
    public final static int STYLE_10 = 10;

    //粗体
    public final static int B_INDEX = 11;

    //颜色
    public final static int C1_INDEX = 12;
    public final static int C2_INDEX = 13;
    public final static int C3_INDEX = 14;

    /**
     * Marks that no known marker was found, which ends getSpan's loop.
     */
    public final static int EXTRA_INDEX = -1;

    // 类型一 斜线划一个单词  *0 1*  [*0 1*]
    //类型二 斜线划一个单词  *1 0*  [*1 0*]
    private static String style1 = "[*0 1*]";
    private static String style2 = "[*1 0*]";

    /**
     * Each digit marker is seven characters long, and getSpan relies on that length when it swaps
     * one for a single space.
     */
    private static String style3 = "[*0 2*]";
    private static String style4 = "[*2 0*]";

    private static String style5 = "[*1 1*]";
    private static String style6 = "[*1 2*]";
    private static String style7 = "[*2 1*]";
    private static String style8 = "[*2 2*]";


    /**
     * These five-character markers are swapped for a three-character word with a space on each
     * side.
     */
    private static String style9 = "[*w*]";
    private static String style10 = "[*j*]";

    //粗体
    private static String STYLE_BSTART = "[b]";
    /**
     * The tag lengths, three for [b] and four for [/b], are hard-coded in getSpan's substring
     * offsets.
     */
    private static String STYLE_BEND = "[/b]";

    //颜色
    private static String STYLE_C1START = "[c=1]";
    /**
     * Each colour start tag is five characters and the end tag four, and these lengths are also
     * hard-coded in getSpan.
     */
    private static String STYLE_C2START = "[c=2]";
    private static String STYLE_C3START = "[c=3]";
    private static String STYLE_CEND = "[/c]";


    /**
     * Finds the leftmost match in s and fills an entry with its offsets, the number of characters
     * marked before and after it, and its type. When nothing matches, or when the leftmost match
     * is a marker outside the known set such as [*3 0*], the type is EXTRA_INDEX.
     */
    public static SpanStrEntity getBUIIdx(String s) {
        // The alternatives, in order, are a digit marker, any [*...*] marker, a bold section and a
        // colour section. The lazy .*? stops each at its first closing tag, and . does not match
        // line breaks, so a section split across lines is not found.
        String reg = "\\[\\*[0-9] [0-9]\\*\\]|(\\[\\*.*?\\*\\])|(\\[b\\].*?\\[/b\\])|(\\[c=[0-9]\\].*?\\[/c\\])";

        Pattern p = Pattern.compile(reg);
        Matcher me = p.matcher(s);

        SpanStrEntity spanStrEntity = new SpanStrEntity();
        if (me.find()) {
            LogUtil.i("StringSpecialStyle spanStrEntity s= " + s);
            LogUtil.i("StringSpecialStyle spanStrEntity = " + me.group());
            // A digit or box marker must be the whole match, so a bold or colour section holding
            // one is still taken as that section. preCount and nextCount hold the two digits
            // inside the marker.
            if (me.group(0).equals(style1)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(0);
                spanStrEntity.setNextCount(1);
                spanStrEntity.setSpanType(STYLE_1);
                return spanStrEntity;
            } else if (me.group(0).equals(style2)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(1);
                spanStrEntity.setNextCount(0);
                spanStrEntity.setSpanType(STYLE_2);
                return spanStrEntity;
            } else if (me.group(0).equals(style3)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(0);
                spanStrEntity.setNextCount(2);
                spanStrEntity.setSpanType(STYLE_3);
                return spanStrEntity;
            } else if (me.group(0).equals(style4)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(2);
                spanStrEntity.setNextCount(0);
                spanStrEntity.setSpanType(STYLE_4);
                return spanStrEntity;
            } else if (me.group(0).equals(style5)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(1);
                spanStrEntity.setNextCount(1);
                spanStrEntity.setSpanType(STYLE_5);
                return spanStrEntity;
            } else if (me.group(0).equals(style6)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(1);
                spanStrEntity.setNextCount(2);
                spanStrEntity.setSpanType(STYLE_6);
                return spanStrEntity;
            } else if (me.group(0).equals(style7)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(2);
                spanStrEntity.setNextCount(1);
                spanStrEntity.setSpanType(STYLE_7);
                return spanStrEntity;
            } else if (me.group(0).equals(style8)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(2);
                spanStrEntity.setNextCount(2);
                spanStrEntity.setSpanType(STYLE_8);
                return spanStrEntity;

            } else if (me.group(0).equals(style9)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(0);
                spanStrEntity.setNextCount(0);
                spanStrEntity.setWord(" w ");
                spanStrEntity.setSpanType(STYLE_9);
                return spanStrEntity;
            } else if (me.group(0).equals(style10)) {
                spanStrEntity.setRegularStart(me.start());
                spanStrEntity.setRegularEnd(me.end());
                spanStrEntity.setPreCount(0);
                spanStrEntity.setNextCount(0);
                spanStrEntity.setWord(" j ");
                spanStrEntity.setSpanType(STYLE_10);
                return spanStrEntity;
            } else if (me.group(0).contains(STYLE_BSTART)) {
                spanStrEntity.setRegularStart(s.indexOf(STYLE_BSTART));
                spanStrEntity.setRegularEnd(s.indexOf(STYLE_BEND));
                spanStrEntity.setSpanType(B_INDEX);
                //粗体
                return spanStrEntity;
            } else if (me.group(0).contains(STYLE_C1START)) {
                spanStrEntity.setRegularStart(s.indexOf(STYLE_C1START));
                spanStrEntity.setRegularEnd(s.indexOf(STYLE_CEND));
                spanStrEntity.setSpanType(C1_INDEX);

                return spanStrEntity;
            } else if (me.group(0).contains(STYLE_C2START)) {
                spanStrEntity.setRegularStart(s.indexOf(STYLE_C2START));
                spanStrEntity.setRegularEnd(s.indexOf(STYLE_CEND));
                spanStrEntity.setSpanType(C2_INDEX);

                return spanStrEntity;
            } else if (me.group(0).contains(STYLE_C3START)) {
                spanStrEntity.setRegularStart(s.indexOf(STYLE_C3START));
                spanStrEntity.setRegularEnd(s.indexOf(STYLE_CEND));
                spanStrEntity.setSpanType(C3_INDEX);

                return spanStrEntity;
            }
        }
        // Reached when there is no match or an unrecognised one, so getSpan stops here and any
        // markers to the right of an unrecognised one stay as literal text.
        spanStrEntity.setSpanType(EXTRA_INDEX);
        return spanStrEntity;
    }

    /**
     * Returns the text with all recognised markup removed and spans applied; text without markup
     * comes back unchanged as a SpannableString.
     */
    public static CharSequence getSpan(String fromStr) {
        List<SpanStrEntity> list = new ArrayList<>();
        String tempStr = fromStr;
        SpanStrEntity spanStrEntity = getBUIIdx(tempStr);
        while (spanStrEntity.getSpanType() != EXTRA_INDEX) {
            list.add(spanStrEntity);
            StringBuffer stringBuffer = new StringBuffer();
            if (spanStrEntity.getSpanType() == STYLE_9 || spanStrEntity.getSpanType() == STYLE_10) {
                stringBuffer.append(tempStr.substring(0, spanStrEntity.getRegularStart()));
                stringBuffer.append(spanStrEntity.getWord());
                stringBuffer.append(tempStr.substring(spanStrEntity.getRegularEnd(), tempStr.length()));
                // For "a[*w*]b" the marker runs from 1 to 6, the text becomes "a w b", and
                // regularEnd drops by 4 to 2.
                spanStrEntity.setRegularEnd(spanStrEntity.getRegularEnd() - 4);
            } else {
                if (spanStrEntity.getSpanType() == B_INDEX) {
                    //去掉标签符号
                    stringBuffer.append(tempStr.substring(0, spanStrEntity.getRegularStart()));
                    // For "x[b]hi[/b]y" start is 1 and the closing tag is at 6, so the pieces are
                    // "x", "hi" from 4 to 6, and "y" from 10, giving "xhiy". regularEnd then moves
                    // back 3 to 3, so the range 1 to 3 covers "hi".
                    stringBuffer.append(tempStr.substring(spanStrEntity.getRegularStart() + 3, spanStrEntity.getRegularEnd()));
                    stringBuffer.append(tempStr.substring(spanStrEntity.getRegularEnd() + 4, tempStr.length()));
                    spanStrEntity.setRegularEnd(spanStrEntity.getRegularEnd() - 3);

                } else if (spanStrEntity.getSpanType() == C1_INDEX || spanStrEntity.getSpanType() == C2_INDEX
                        || spanStrEntity.getSpanType() == C3_INDEX) {
                    //去掉标签符号
                    stringBuffer.append(tempStr.substring(0, spanStrEntity.getRegularStart()));
                    // For "a[c=2]ok[/c]" start is 1 and the closing tag is at 8, giving "aok" with
                    // regularEnd 8 - 5 = 3.
                    stringBuffer.append(tempStr.substring(spanStrEntity.getRegularStart() + 5, spanStrEntity.getRegularEnd()));
                    stringBuffer.append(tempStr.substring(spanStrEntity.getRegularEnd() + 4, tempStr.length()));
                    spanStrEntity.setRegularEnd(spanStrEntity.getRegularEnd() - 5);
                } else {
                    stringBuffer.append(tempStr.substring(0, spanStrEntity.getRegularStart()));
                    stringBuffer.append(" ");
                    stringBuffer.append(tempStr.substring(spanStrEntity.getRegularEnd(), tempStr.length()));
                    // The seven-character marker becomes one space and regularEnd falls back to
                    // the marker start, so "ab[*0 1*]cd" becomes "ab cd" with start and end both
                    // 2.
                    spanStrEntity.setRegularEnd(spanStrEntity.getRegularEnd() - 7);
                }
            }
            tempStr = stringBuffer.toString();
            Log.i("TAG", "tempStr = " + tempStr);
            spanStrEntity = getBUIIdx(tempStr);
        }
        // Each entry's offsets refer to the string as it stood when that entry was found, and all
        // entries are applied to this last string.
        SpannableString styledText = new SpannableString(tempStr);
        for (SpanStrEntity s : list) {

            // Entries whose range does not fit the final text are skipped. Ranges that reach past
            // regularEnd are still checked by setSpan, which throws IndexOutOfBoundsException,
            // caught below.
            if (s.getRegularStart() <= s.getRegularEnd() && s.getRegularEnd() <= tempStr.length()) {
                try {
                    switch (s.getSpanType()) {
                        case STYLE_1:
                        case STYLE_3:
                            ObliqueLineSpan lineSpanStyle3 = new ObliqueLineSpan(Color.parseColor("#FF8800"), 4);
                            // Marks the nextCount characters after the space: for "ab cd" from [*0
                            // 1*], start 2 gives the range 3 to 4, which is "c".
                            styledText.setSpan(lineSpanStyle3, s.getRegularStart() + 1, s.getRegularStart() + s.getNextCount() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case STYLE_2:
                        case STYLE_4:
                            ObliqueLineSpan lineSpanStyle4 = new ObliqueLineSpan(Color.parseColor("#FF8800"), 4);
                            // Marks the preCount characters before the space: "ab[*1 0*]cd" gives
                            // the range 1 to 2, which is "b".
                            styledText.setSpan(lineSpanStyle4, s.getRegularStart() - s.getPreCount(), s.getRegularStart(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case STYLE_5:
                        case STYLE_6:
                        case STYLE_7:
                        case STYLE_8:
                            ArcLineSpan arcLineSpan = new ArcLineSpan(Color.parseColor("#FF8800"), 4);
                            // Covers preCount characters before the space, the space itself, and
                            // nextCount characters after it: [*1 1*] in "ab cd" gives 1 to 4,
                            // which is "b c".
                            styledText.setSpan(arcLineSpan, s.getRegularStart() - s.getPreCount(), s.getRegularStart() + s.getNextCount() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case STYLE_9:
                        case STYLE_10:
                            SquareSpan squareSpan = new SquareSpan(Color.parseColor("#FF8800"), 2);
                            // Boxes the middle letter of " w " or " j "; in "a w b", start 1 gives
                            // the range 2 to 3.
                            styledText.setSpan(squareSpan, s.getRegularStart() + 1, s.getRegularStart() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        // Bold sections get the same colour span as colour 1, covering the text
                        // between the removed tags.
                        case B_INDEX:
                        case C1_INDEX:
                            //##FDA900 黄色
                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FDA900")), s.getRegularStart(), s.getRegularEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case C2_INDEX:
                            //##6FA8FF #蓝色
                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA8FF")), s.getRegularStart(), s.getRegularEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case C3_INDEX:
                            //##FF5883 粉色
                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5883")), s.getRegularStart(), s.getRegularEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage() + "StringSpaceUtile数组越界异常");
                }
            }
        }
        return styledText;
    }

}
