package com.melrolia.odf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.BulletStyle;
import com.melrolia.d.odf.OdfStyle;
import com.melrolia.odf.document.OdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OdfDocumentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String baseDir;

    @Before
    public void setUp() {
        baseDir = folder.getRoot().getPath() + File.separator;
    }

    /**
     * Character and paragraph spans written into a style come back from the stored element as
     * the same formatting: bold and italic join in one StyleSpan, a see-through highlight keeps
     * its alpha, alignment comes before the bullet.
     */
    @Test
    public void styleWritesAndReadsFormatting() {
        OdfDocument doc = new OdfDocument(baseDir, "note2", "/assets/Notebook_8/");
        OdfStyle chars = doc.createStyle(new ArrayList(Arrays.asList(new AbsoluteSizeSpan(42),
                new StyleSpan(Typeface.BOLD), new StyleSpan(Typeface.ITALIC), new UnderlineSpan(),
                new ForegroundColorSpan(0xff336699), new BackgroundColorSpan(0x80ffff00))));
        OdfStyle paragraph = doc.createStyle(new ArrayList(Arrays.asList(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                new BulletSpan(BulletStyle.HollowTriangle))));

        ArrayList spans = new OdfStyle(chars.getNode(), doc).getSpans();
        assertEquals(5, spans.size());
        assertEquals(42, ((AbsoluteSizeSpan) spans.get(0)).getSize());
        assertEquals(Typeface.BOLD_ITALIC, ((StyleSpan) spans.get(1)).getStyle());
        assertTrue(spans.get(2) instanceof UnderlineSpan);
        assertEquals(0xff336699, ((ForegroundColorSpan) spans.get(3)).getForegroundColor());
        assertEquals(0x80ffff00, ((BackgroundColorSpan) spans.get(4)).getBackgroundColor());

        spans = new OdfStyle(paragraph.getNode(), doc).getSpans();
        assertEquals(2, spans.size());
        assertEquals(Layout.Alignment.ALIGN_CENTER, ((AlignmentSpan) spans.get(0)).getAlignment());
        assertEquals(BulletStyle.HollowTriangle, ((BulletSpan) spans.get(1)).getStyle());
    }
}
