/*
 * Builds styled Android text. It can swap each occurrence of a tag for a drawable image, or draw
 * an image over the first character. It can also colour a leading or given range, style each
 * "label:" part of a multi-line message, or colour and size one substring. Each method wraps the
 * given string in a new span container, adds spans, and returns it; no state is shared between
 * calls.
 */
package com.zenlanor.security.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public class SpannableUtil {
    /**
     * 把string中包含tag标签的文字改成一个图片
     */
    public static Spannable getDrawableText(Drawable dra,String sourStr,String tagStr){
        SpannableStringBuilder ssb = new SpannableStringBuilder(sourStr);

        if (ssb instanceof Spannable) {
        Spannable s = ssb;
        ImageSpan   spans[] = s.getSpans(0, s.length(), ImageSpan.class);
            for (ImageSpan imageSpan : spans) {
                s.removeSpan(imageSpan);
            }
            // Slides a window the length of tagStr along the text. On a match the image span
            // covers the whole tag and i jumps past it. For "a[x]b" with tag "[x]", the match is
            // at 1, the span covers 1..4, and i becomes 3 and then 4, so 'b' is tested next.
            for(int i=0;i<ssb.length();){
                if(i+tagStr.length()>ssb.length()){
                    break;
                }
                String sub = ssb.subSequence(i, i+tagStr.length()).toString();
                if(sub.equals(tagStr)){
                    // The same Drawable instance backs every match, sized to its intrinsic bounds
                    // so it draws at natural size on the baseline.
                    dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(dra,ImageSpan.ALIGN_BASELINE);
                    s.setSpan(span,i, i+tagStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // One less than the tag length because the loop's own i++ supplies the last
                    // step.
                    i+=tagStr.length()-1;
                }
            i++;
        }
    }
        return ssb;
    }

    public static Spannable addDrawable(String str, Drawable d) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        // The span covers only index 0, so str needs at least one character; that character is
        // shown as the drawable.
        ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    public static Spannable getPrefixColorText(String str, int size, int color) {
        // size is passed as the end index, so the first size characters are coloured.
        return getSpanColorText(str, 0, size, color);
    }

    public static Spannable getSpanColorText(String str, int start, int end, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
    public static Spannable DlgMsgformat(String message){
        Spannable spannableMess = new SpannableString(message);//定义一个SpannableString对象
        int nStart = 0;

        //从开始到第一个冒号结束 设置字体大小为15 颜色为黑色
        int nEnterPos = message.indexOf(":",nStart);
        // indexOf gives -1 when there is no colon, so the increment makes 0 and the > 0 test
        // returns the text unstyled. A colon as the very last character also fails the < length
        // test.
        nEnterPos++;
        if(nEnterPos < message.length() && nEnterPos > 0)
        {
            spannableMess.setSpan(new AbsoluteSizeSpan(15,true),nStart,nEnterPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableMess.setSpan(new ForegroundColorSpan(Color.BLACK),nStart,nEnterPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Trace "Name:Tom\nAge:3": "Name:" (0..5) is styled, the newline at 8 sets nStart to
            // 9, and the loop then styles "Age:" (9..13).
            nStart = nEnterPos+1;
            nEnterPos = message.indexOf("\n",nStart);
            // Without a later newline there are no more lines whose labels can be styled.
            if(nEnterPos <= 0)
                return spannableMess;
            nStart = nEnterPos+1;
        }
        else
            return spannableMess;

        //之后每一行到冒号结束的文字 同样设置字体大小为15 颜色为黑色
        while(true)
        {
            // Repeats the same step per line and stops at the first line lacking a usable colon or
            // at the last newline.
            nEnterPos = message.indexOf(":",nStart);
            nEnterPos++;
            if(nEnterPos < message.length() && nEnterPos > 0)
            {
                spannableMess.setSpan(new AbsoluteSizeSpan(15,true),nStart,nEnterPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableMess.setSpan(new ForegroundColorSpan(Color.BLACK),nStart,nEnterPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nStart = nEnterPos+1;
                nEnterPos = message.indexOf("\n",nStart);
                if(nEnterPos <= 0)
                    break;
                nStart = nEnterPos+1;
            }
            else
                break;
        }
        return spannableMess;
    }

    /*
     * 获取字符串中制定字符串的样式  包括颜色和字体大小
     */
    public static SpannableStringBuilder getFormatString(String allText, String spanText, int textSize,int spanColor){
        SpannableStringBuilder spannableStringBuilder = null;
        // Null or empty allText returns null rather than an empty builder.
        if (allText!=null && allText.length()!=0) {
            spannableStringBuilder = new SpannableStringBuilder(allText);
            // Only the first occurrence is styled; spanText must occur in allText, otherwise start
            // is -1 and setSpan rejects the range.
            int start = allText.indexOf(spanText);
            //设置指定字符串中的字符颜色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(spanColor), start, start+spanText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置指定字符串中的字符大小
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize,true), start, start + spanText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
