package com.garraro.sc002.note.data;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A page name that is part of one already listed is still listed; a repeated one is not. */
    @Test
    public void aShortNameInsideALongerOneIsStillCollected() {
        TextStyleData ts = new TextStyleData();
        ts.setLanguage("en");
        ts.getSpans().add(new NamedEntry(1, "page12"));
        ts.getSpans().add(new NamedEntry(2, "page1"));
        ts.getSpans().add(new NamedEntry(3, "page12"));
        String[] names = ParseUtils.collectResourceNames(tmp.getRoot().getPath(), ts);
        assertEquals("__page12_page1", names[0]);
        assertEquals("__page12.png_page1.png", names[1]);
    }
}
