/*
 * Converts a stored note folder at notePath into pages and items of a NoteFile. Page backgrounds,
 * screenshots and the first voice recording are copied into a sibling folder named notePath plus
 * "_odf". exportNoteToOdf drives the work: it loads the style and contents lists through
 * ParseUtils and parses one page file per style span. Each chapter record becomes a NoteItem whose
 * type comes from toNoteType and whose bounds come from computeItemRect. It returns true on
 * success, and false when the style is missing or a page fails to parse.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.garraro.sc002.note.data.DocumentInfo;
import com.garraro.sc002.note.data.ElementList;
import com.garraro.sc002.note.data.NamedEntry;
import com.garraro.sc002.note.data.ParseUtils;
import com.garraro.sc002.note.data.StyleRecord;
import com.garraro.sc002.note.data.TextMeta;
import com.garraro.sc002.note.data.TextStyleData;
import com.garraro.sc002.model.NoteFile;
import com.garraro.sc002.model.NoteFiles;
import com.garraro.sc002.model.NoteItem;
import com.garraro.sc002.model.NoteObjectType;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.template.FileNameGenerator;

import java.io.File;
import java.util.ArrayList;

public class NoteExporter
{
    /**
     * Pages are appended in the order of the style's span list, and each span names a file under
     * notePath/pages. Item i of mainEntry supplies the background of page i, so the contents list
     * must hold at least as many items as there are spans.
     */
    public static boolean exportNoteToOdf(Context context,  final NoteFile noteFile, String notePath)
    {
        TextStyleData style = ParseUtils.loadNote(notePath);
        ElementList mainEntry = ParseUtils.loadContents(notePath);

        // Without a style, noteFile is left untouched and the result is false.
        if (style != null)
        {
            String backgroundPatchName = FileNameGenerator.resolveAssetPath(style.getFontFamily());
            ArrayList styleList = style.getSpans();
            boolean audio = false;
            NoteItem item = null;
            NamedEntry entry = null;

            noteFile.setTextStyle(style);
            // the converted pages replace the blank page the new document took from its template
            noteFile.removePage(0);
            for (int i = 0; i < styleList.size(); i++)
            {
                entry = (NamedEntry)styleList.get(i);
                DocumentInfo document = ParseUtils.parsePage(new File(notePath + File.separator + "pages", entry.getName()));
                // Returning here leaves noteFile with page 0 removed and with any pages already
                // inserted for earlier spans.
                if (document == null)
                {
                    return false;
                }
                String pagePatchName = backgroundPatchName;
                // A page with an empty category uses the fixed Notebook_8 asset path instead of
                // the path resolved from the style's font family.
                if (document.getCategory().equals(""))
                {
                    pagePatchName = "/assets/Notebook_8/";
                }
                // Inserting at getPageCount() appends, so page order follows span order.
                NotePage notePage = noteFile.insertPage(noteFile.getPageCount(), pagePatchName);

                String backgroundResource = document.getTitle();
                // An empty title falls back to a fixed drawable name, and that same name is then
                // used for the background file lookup below.
                if (backgroundResource.equals(""))
                {
                    backgroundResource = "R.drawable.bg_notebook_08";
                }
                notePage.resolveImagePath(backgroundResource);
                
                
                // The page label and the screenshot file share the span name plus .png; for
                // example, span page3 gives page3.png.
                String patchName = entry.getName() + ".png";
                notePage.setLabel(patchName);
                File bgFilePath = new File(notePath + File.separator + "background", backgroundResource);
                // Missing background or screenshot files are skipped, and the return value of
                // these copies is not checked, so the export continues either way.
                if (bgFilePath.exists() && bgFilePath.isFile ())
                {
	                DimenUtils.copyFile(bgFilePath,
	                        new File(notePath + "_odf" + File.separator + "Pictures", backgroundResource));
                }
                File bmpFile = new File(notePath + File.separator + "screenshots", patchName);
                if (bmpFile.exists() && bmpFile.isFile())
                {
	                DimenUtils.copyFile(bmpFile,
	                        new File(notePath + "_odf" + File.separator + "Thumbnails", patchName));
	            }
                for (int j = 0; j < document.getChapters().size(); j++)
                {
                    StyleRecord chapter = (StyleRecord)document.getChapters().get(j);
                    NoteObjectType type = toNoteType(chapter.getColor());
	                            
                    // Only the first voice recording is attached to the exported document
                    if (!audio && type == NoteObjectType.NOTE_RECROD)
                    {
                    	String patchSrc = chapter.getLabel();
	                    File scrPath = new File(notePath + File.separator + "recs", patchSrc);
	                    if (scrPath.exists() && scrPath.isFile())
	                    {
	                    	File targetFile = new File(notePath  +"_odf" + File.separator + "Attachfiles",
	                    			"Record.amr");
	                    	// audio is set only after a successful copy, so when a copy fails a
	                    	// later recording chapter tries again into the same Record.amr.
	                    	if (DimenUtils.copyFile(scrPath, targetFile))
	                    	{
	                    		audio = true;
	                    	}
	                    }
                    }
                    // The chapter's bold flag drives the item's visibility, and its spaceAfter
                    // value drives the rotation.
                    item = NoteFiles.createItem(noteFile, type);
	                item.setVisible(chapter.getBold());
	                item.setRotation((float)chapter.getSpaceAfter());
	                SpannableStringBuilder text = new SpannableStringBuilder(chapter.getLabel());
	                // The label's text size in pixels follows the item's height. Size and colour
	                // are applied across the whole label.
	                int size =  item.getHeight();
	                // −1 marks an unset value: the layer falls back to 0 and the colour to opaque
	                // black 0xFF000000. Any other value is narrowed to int.
	                int layer = chapter.getTimestamp() == -1 ? 0 : (int)chapter.getTimestamp();
	                int color = chapter.getId() == -1 ? 0xFF000000 : (int)chapter.getId();
	                text.setSpan(new AbsoluteSizeSpan(size), 0,
	                        text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	                text.setSpan(new ForegroundColorSpan(color),
	                        0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	                
	                item.setText(text);
	                item.setLayer(layer);
	                item.setLabel(chapter.getSource());
	                item.setTag(chapter.getTypeface());
	                float bound[] = computeItemRect(noteFile, chapter, style);
	                item.setBounds(bound[0], bound[1], bound[2], bound[3]);
	                notePage.addItem(item);      
                }

                notePage.setBackground(((TextMeta)mainEntry.getItems().get(i)).getDescription());
            }

            return true;
        }
        return false;

    }
    
    
    /**
     * Scale factors are noteFile's zoom over the style's spacingBefore (x) and noteFile's scale
     * over the style's alignment (y). Example: zoom 800 over spacingBefore 400 gives xScale 2.
     * With lineHeight 10 and spacingAfter 4, bound[0] = 2 × (10 + 2) = 24, and indentFirst 30
     * gives bound[2] = 2 × (30 − 4) = 52.
     */
    public static float[] computeItemRect(NoteFile noteFile,
    		StyleRecord record, TextStyleData style)
    {
	    float bound[] = {0, 0, 0, 0};
	    float xScale = noteFile.getZoom() / (style.getSpacingBefore());
	    float yScale = noteFile.getScale() / (style.getAlignment());
	    
	    /*
	     *  SpacingBefore used as width scale
	     */
	    bound[0] = xScale * (record.getLineHeight() + style.getSpacingAfter() / 2);
	    // The vertical values also shift by rightMargin: it is added for bound[1] and subtracted
	    // for bound[3].
	    bound[1] = yScale * (record.getTextSize() + style.getSpacingAfter() / 2
	     								+ style.getRightMargin());
	    bound[2] = xScale * (record.getIndentFirst() - style.getSpacingAfter());
	    bound[3] = yScale * (record.getIndentLeft() - style.getSpacingAfter() - style.getRightMargin());

	    return bound;
    }
    
    /**
     * Codes 14 and 15 both map to clip-art images. Code 8, and any other code without a case,
     * gives NOTE_UNKONOWN.
     */
    public static NoteObjectType toNoteType(int type)
    {
        NoteObjectType noteType = NoteObjectType.NOTE_UNKONOWN;
        switch (type)
        {
            case 0:
            {
                noteType = NoteObjectType.NOTE_SCRAWL;
                break;
            }
            case 1:
            {
                noteType = NoteObjectType.NOTE_RECROD;
                break;
            }
            case 2:
            {
                noteType = NoteObjectType.NOTE_TEXT_BOX;
                break;
            }
            case 16:
            {
                noteType = NoteObjectType.NOTE_CONTINUS;
                break;
            }
            case 3:
            {
                noteType = NoteObjectType.NOTE_IMAGE;
                break;
            }
            case 5:
            {
                noteType = NoteObjectType.NOTE_CONTACT;
                break;
            }
            case 6:
            {
                noteType = NoteObjectType.NOTE_TIME;
                break;
            }
            case 7:
            {
                noteType = NoteObjectType.NOTE_DATE;
                break;
            }
            case 9:
            {
                noteType = NoteObjectType.NOTE_WEATHER;
                break;
            }
            case 10:
            {
                noteType = NoteObjectType.NOTE_WEATHER_COMPLEX;
                break;
            }
            case 13:
            {
                noteType = NoteObjectType.NOTE_TEXT_TITLE;
                break;
            }
            case 11:
            {
                noteType = NoteObjectType.NOTE_LOCATION;
                break;
            }
            case 12:
            {
                noteType = NoteObjectType.NOTE_MAP;
                break;
            }
            case 14:
            {
                noteType = NoteObjectType.NOTE_IMAGE_CLIPARTS;
                break;
            }
            case 15:
            {
                noteType = NoteObjectType.NOTE_IMAGE_CLIPARTS;
                break;
            }
            case 4:
            {
                noteType = NoteObjectType.NOTE_TEXT_BOX_SINGLE_LINE;
                break;
            }
        }
        return noteType;
    }
}
