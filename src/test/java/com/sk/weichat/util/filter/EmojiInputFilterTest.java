package com.sk.weichat.util.filter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.style.ImageSpan;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiInputFilterTest {

    @Test
    public void anEmojiTagShowsItsImageAndPlainTextPassesUnchanged() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        field.setFilters(new InputFilter[]{new EmojiInputFilter(context)});
        field.setText("hi ");
        Editable text = field.getText();
        text.insert(text.length(), "[smile]");
        text.append("!");

        assertEquals("hi [smile]!", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));

        // pasted lines: a tag after a line break shows its image too
        text.append("\n[smile]");
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
