package com.melrolia.odf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.garraro.notes.NotesApplication;
import com.garraro.sc002.view.text.spans.BulletSpan;
import com.garraro.sc002.view.text.spans.BulletStyle;
import com.garraro.sc002.view.text.spans.DecorationSpan;
import com.garraro.sc002.view.text.spans.PlaceholderSpan;
import com.melrolia.d.odf.DrawPage;
import com.melrolia.d.odf.OdfStyle;
import com.melrolia.odf.document.OdfDocument;
import com.melrolia.odf.document.part.MetaDocument;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OdfDocumentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String baseDir;

    @Before
    public void setUp() {
        baseDir = folder.getRoot().getPath() + File.separator;
        // OdfPackage lists the template's Android assets through NotesApplication.getInstance().
        NotesApplication app = new NotesApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        ReflectionHelpers.setStaticField(NotesApplication.class, "instance", app);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(NotesApplication.class, "instance", null);
    }

    /** A note made from the notebook template keeps its title, text, bullet and to-do box. */
    @Test
    public void noteFromTemplateSavesAndLoadsTitleTextBulletAndTodoBox() throws Exception {
        OdfDocument doc = new OdfDocument(baseDir, "note1", "/assets/Notebook_8/");
        SpannableStringBuilder text = new SpannableStringBuilder("Shopping\nMilk\nBread");
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new BulletSpan(BulletStyle.FilledSquare), 9, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        DecorationSpan.applyTodo(RuntimeEnvironment.getApplication(), text, 16);
        ((DrawPage) doc.getPages().get(0)).getNotes().setText(text);
        doc.setMetaTitle("Groceries");
        doc.save();

        MetaDocument meta = new MetaDocument(new FileInputStream(baseDir + "note1/meta.xml"));
        meta.load();
        assertEquals("Groceries", meta.getMetaInfo().getMaskName());

        OdfDocument reread = new OdfDocument(baseDir, "note1", null);
        assertEquals("Notebook_8", reread.getPresentationType());
        SpannableStringBuilder back = ((DrawPage) reread.getPages().get(0)).getNotes().getText();
        assertEquals("Shopping\nMilk\n\uFFFCBread", back.toString());
        StyleSpan[] bold = back.getSpans(0, back.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(8, back.getSpanEnd(bold[0]));
        BulletSpan[] bullets = back.getSpans(0, back.length(), BulletSpan.class);
        assertEquals(1, bullets.length);
        assertEquals(BulletStyle.FilledSquare, bullets[0].getStyle());
        assertEquals(9, back.getSpanStart(bullets[0]));
        assertEquals(13, back.getSpanEnd(bullets[0]));
        PlaceholderSpan[] boxes = back.getSpans(14, 15, PlaceholderSpan.class);
        assertEquals(1, boxes.length);
        assertEquals("todo", boxes[0].getPlaceholderText());
        assertEquals(1, back.getSpans(14, 15, DecorationSpan.class).length);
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
