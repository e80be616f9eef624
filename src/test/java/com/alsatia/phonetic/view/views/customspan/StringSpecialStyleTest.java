/*
 * Checks that StringSpecialStyle.getSpan turns inline markup into a Spanned text whose markers are
 * removed or replaced and whose spans sit on exact characters. The helper covered maps a span back
 * to the text it spans, and only asserts that exactly one span of a type exists. Worked cases:
 * "ab[*1 0*]cd" becomes "ab cd" with a slash over "b", "[*0 1*]" instead slashes the character
 * after the space, and a "[*w*]" box becomes " w " with the square only over "w". Bold and colour
 * sections become foreground colour spans, and digit or box markers still work inside them.
 */
package com.alsatia.phonetic.view.views.customspan;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * StringSpecialStyle.getSpan: markers are removed and each kind becomes its span.
 */
@RunWith(RobolectricTestRunner.class)
public class StringSpecialStyleTest {

    /**
     * Returns the part of the output between the span's start and end, so the assertions compare
     * visible text rather than offsets.
     */
    private static String covered(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    private static Object only(Spanned text, Class<?> type) {
        // The search covers the whole text, so a marker that made no span, or more than one, fails
        // the test here.
        Object[] spans = text.getSpans(0, text.length(), type);
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void eachMarkupKindBecomesItsSpan() {
        Spanned slash = (Spanned) StringSpecialStyle.getSpan("ab[*1 0*]cd");
        assertEquals("ab cd", slash.toString());
        assertEquals("b", covered(slash, only(slash, ObliqueLineSpan.class)));

        // With a second digit of 1 the arc covers the character before the marker, the inserted
        // space and the character after it: "k a".
        Spanned arc = (Spanned) StringSpecialStyle.getSpan("look[*1 1*]at");
        assertEquals("look at", arc.toString());
        assertEquals("k a", covered(arc, only(arc, ArcLineSpan.class)));

        // The box marker's word is padded with a space on each side, giving "a w b", while the
        // square span covers only "w".
        Spanned box = (Spanned) StringSpecialStyle.getSpan("a[*w*]b");
        assertEquals("a w b", box.toString());
        assertEquals("w", covered(box, only(box, SquareSpan.class)));

        Spanned colours = (Spanned) StringSpecialStyle.getSpan("[b]bo[/b] [c=2]ca[/c]");
        assertEquals("bo ca", colours.toString());
        // The assertions below expect getSpans to return the bold span before the "[c=2]" span, in
        // text order.
        ForegroundColorSpan[] spans = colours.getSpans(0, colours.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("bo", covered(colours, spans[0]));
        assertEquals(Color.parseColor("#FDA900"), spans[0].getForegroundColor());
        assertEquals("ca", covered(colours, spans[1]));
        assertEquals(Color.parseColor("#6FA8FF"), spans[1].getForegroundColor());
    }

    /** [*0 n*] slashes the n characters after the marker's space. */
    @Test
    public void slashAfterMarkerCoversTheNextCharacters() {
        Spanned one = (Spanned) StringSpecialStyle.getSpan("ab[*0 1*]cd");
        assertEquals("c", covered(one, only(one, ObliqueLineSpan.class)));
    }

    /** A digit or box marker inside a bold or colour section keeps the section's text. */
    @Test
    public void markerInsideSectionKeepsItsText() {
        // Inside "[b]...[/b]" the marker still becomes a space and slashes the "b" after it, so
        // the section tags and the digit marker both take effect.
        Spanned bold = (Spanned) StringSpecialStyle.getSpan("[b]a[*0 1*]b[/b]");
        assertEquals("a b", bold.toString());
        assertEquals("b", covered(bold, only(bold, ObliqueLineSpan.class)));
        assertEquals("x w y", StringSpecialStyle.getSpan("[c=2]x[*w*]y[/c]").toString());
    }
}
