/*
 * Reads a note stored as XML files in a folder into data objects, and gathers the file and
 * resource names the note uses. parseDocument is shared by every parser: it builds a DOM and
 * returns null on any failure. Each parse method then returns null when required elements are
 * missing, a count rule fails, or an exception occurs while reading entries. collectResourceNames
 * ties these together: it walks the page entries of a parsed note, parses each page file under
 * pages, and reads content.xml in the same folder. Numbers go through SaveUtils, so missing or
 * malformed attributes become fallback values rather than errors.
 */
package com.garraro.sc002.note.data;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.garraro.sc002.template.FileNameGenerator;

public class ParseUtils
{
    public static String TAG = "ParseUtils";

    /**
     * Returns null for a parser setup failure, malformed XML or an unreadable file, so callers
     * only need a null check.
     */
    public static Document parseDocument(File f)
    {
        DocumentBuilder builder = null;
        DocumentBuilderFactory docFactory = DocumentBuilderFactory
            .newInstance();
        Document doc = null;
        try
        {
            // never resolve external entities
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {
            // the platform parser does not support these features
        }
        try
        {
            builder = docFactory.newDocumentBuilder();
            doc = builder.parse(f);
        }
        catch (ParserConfigurationException e)
        {
            return null;
        }
        catch (SAXException e)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        return doc;
    }

    /**
     * Expects path to be the note folder; the note file is index.xml inside it.
     */
    public static TextStyleData loadNote(String path)
    {
        return parseNote(new File(path + File.separator
            + "index.xml"));
    }

    /**
     * getElementsByTagName searches the whole tree. The file therefore needs exactly one Note
     * element and at least one Page element anywhere in it, or the result is null.
     */
    public static TextStyleData parseNote(File f)
    {
        Document doc = parseDocument(f);
        if (doc == null)
        {
            return null;
        }
        NodeList notes = doc.getElementsByTagName("Note");
        if (notes == null || notes.getLength() != 1)
        {
            return null;
        }
        NodeList pages = doc.getElementsByTagName("Page");
        if (pages == null || pages.getLength() == 0)
        {
            return null;
        }
        TextStyleData ts = new TextStyleData();
        Element note = (Element) notes.item(0);
        // Note attributes are copied into the style object in fixed pairs. An absent attribute
        // reads as the empty string, which becomes -1 for ints and longs, 1 for the float, empty
        // text for strings, and false for the flags compared with "1".
        ts.setTypeface(note.getAttribute("title"));
        ts.setFontSize(SaveUtils.parseInt(note.getAttribute("number")));
        ts.setTimestamp(SaveUtils.parseLong(note.getAttribute("timestamp")));

        ts.setColor(note.getAttribute("thumbnail"));
        ts.setBold("1".equals(note.getAttribute("hasRecord")));
        ts.setItalic("1".equals(note.getAttribute("hasImage")));
        ts.setUnderline("1".equals(note.getAttribute("isFav")));
        ts.setSpacingBefore(SaveUtils.parseInt(note
            .getAttribute("editFrameWidth")));
        ts.setAlignment(SaveUtils.parseInt(note
            .getAttribute("editFrameHeight")));
        ts.setRightMargin(SaveUtils.parseInt(note
            .getAttribute("editLineHeight")));
        ts.setSpacingAfter(SaveUtils.parseInt(note
            .getAttribute("editRotateSize")));
        ts.setLeftMargin(SaveUtils.parseInt(note.getAttribute("readtimes")));
        ts.setScale(SaveUtils.parseFloat(note.getAttribute("version")));

        ts.setFontFamily(note.getAttribute("templateid"));
        // The language value is a path: the folder holding the note file, then recs, then the
        // recordname attribute. For example, notes/n1/index.xml with recordname r1 gives
        // notes/n1/recs/r1.
        ts.setLanguage(f.getParent() + File.separator + "recs"
            + File.separator + note.getAttribute("recordname"));

        Element page;
        try
        {
            int len = pages.getLength();

            for (int i = 0; i < len; i++)
            {
                page = (Element) pages.item(i);
                String pi = page.getAttribute("index");
                String pn = page.getAttribute("description");

                // Each Page becomes an entry of its index attribute (-1 if not a number) and its
                // description, kept in document order.
                NamedEntry e = new NamedEntry(SaveUtils.parseInt(pi), pn);
                ts.getSpans().add(e);
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the pages discards the whole result.
            return null;
        }

        return ts;
    }

    public static DocumentInfo parsePage(File f)
    {
        Document doc = parseDocument(f);
        if (doc == null)
        {
            return null;
        }
        // Page files normally sit in a pages folder inside the note folder, so the note folder is
        // two levels up. All resource paths below are built from it.
        File pageDir = f.getParentFile().getParentFile();
        // a page file stored directly in the note folder
        if (f.getName().equals(FileNameGenerator.TEMPLATE_FILE_NAME))
        {
            pageDir = f.getParentFile();
        }
        NodeList pages = doc.getElementsByTagName("Page");
        // pageDir is null when the file has no folder two levels up, for example a short relative
        // path. Exactly one Page element is required.
        if (pageDir == null || pages == null || pages.getLength() != 1)
        {
            return null;
        }
        NodeList comps = doc.getElementsByTagName("Component");
        DocumentInfo page = new DocumentInfo();
        Element p = (Element) pages.item(0);
        page.setTitle(p.getAttribute("background"));
        // The background and screenshot attributes are stored twice: as bare names, and as full
        // paths under the note folder's background and screenshots folders.
        page.setPath(pageDir.getAbsolutePath() + File.separator + "background"
            + File.separator + page.getTitle());
        page.setAuthor(p.getAttribute("screenshot"));
        page.setSourceUrl(pageDir.getAbsolutePath() + File.separator + "screenshots"
            + File.separator + page.getAuthor());
        page.setPageCount(SaveUtils.parseInt(p.getAttribute("editpaddingtop")));
        page.setWordCount(SaveUtils
            .parseInt(p.getAttribute("editpaddingleft")));
        page.setCharCount(SaveUtils
            .parseInt(p.getAttribute("editpaddingright")));
        page.setSummary(p.getAttribute("edithint"));
        page.setModifiedTime(SaveUtils.parseLong(p.getAttribute("color")));
        // An absent or non-numeric editvisible parses to -1, which is non-zero, so such a page
        // counts as complete; only a literal 0 clears the flag.
        page.setComplete(0 != SaveUtils.parseInt(p.getAttribute("editvisible")));
        page.setCategory(p.getAttribute("templateid"));

        StyleRecord r;
        try
        {
            int len = comps.getLength();
            for (int i = 0; i < len; i++)
            {
                Element comp = null;
                String cp = "";

                comp = (Element) comps.item(i);
                r = new StyleRecord();
                // The label is the value of the Component's first child, normally its text. If
                // that child is an element, its value is null, the length call throws, and the
                // catch below makes the whole page null.
                Node node = comp.getFirstChild();
                String label = "";
                if (node != null)
                {
                    if (node.getNodeValue().length() == 0)
                    {
                        label = "";
                    }
                    else
                    {
                        label = node.getNodeValue();
                    }
                }
                r.setLabel(label);
                r.setColor(SaveUtils.parseInt(comp.getAttribute("type")));
                r.setGravity(SaveUtils.parseInt(comp.getAttribute("layer")));
                r.setLineHeight(SaveUtils.parseFloat(comp.getAttribute("x")));
                r.setTextSize(SaveUtils.parseFloat(comp.getAttribute("y")));
                r.setIndentFirst(SaveUtils.parseInt(comp.getAttribute("w")));
                r.setIndentLeft(SaveUtils.parseInt(comp.getAttribute("h")));
                r.setSpaceAfter(SaveUtils
                    .parseInt(comp.getAttribute("rotation")));
                r.setLetterSpacing(SaveUtils.parseFloat(comp
                    .getAttribute("scale")));
                r.setTimestamp(SaveUtils.parseLong(comp.getAttribute("bgdcolor")));
                r.setName(comp.getAttribute("baseline"));
                r.setId(SaveUtils.parseLong(comp.getAttribute("color")));
                r.setWidth(SaveUtils.parseInt(comp.getAttribute("size")));
                r.setHeight(SaveUtils.parseInt(comp.getAttribute("format")));
                r.setBold(comp.getAttribute("template").equals("1"));
                r.setTypeface(comp.getAttribute("hint"));

                // The type attribute is read again here to choose a resource folder. Type 0
                // resolves to scrawls/<label> even when the label is empty. Types 3, 14, 15 and 16
                // resolve to imgs/<label> only when the label is non-empty. Every other type keeps
                // an empty source.
                switch (SaveUtils.parseInt(comp.getAttribute("type")))
                {
                    case 0:
                        cp = pageDir.getAbsolutePath() + File.separator + "scrawls"
                            + File.separator + label;
                        break;
                    case 3:
                    case 14:
                    case 15:
                    case 16:
                        if (label != null && !"".equals(label))
                        {
                            cp = pageDir.getAbsolutePath() + File.separator + "imgs"
                                + File.separator + label;
                        }
                        break;
                }
                r.setSource(cp);
                page.getChapters().add(r);
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return page;
    }

    /**
     * Expects path to be the note folder; the list file is content.xml inside it.
     */
    public static ElementList loadContents(String path)
    {
        return parseContents(new File(path + File.separator
            + "content.xml"));
    }

    public static ElementList parseContents(File f)
    {
        Document doc = parseDocument(f);
        if (doc == null)
        {
            return null;
        }
        NodeList contents = doc.getElementsByTagName("Contents");
        // Exactly one Contents element is required. Content elements are collected from anywhere
        // in the document, and having none gives an empty list.
        if (contents == null || contents.getLength() != 1)
        {
            return null;
        }
        NodeList content = doc.getElementsByTagName("Content");
        ElementList e = new ElementList();
        TextMeta t;
        try
        {
            int len = content.getLength();
            for (int i = 0; i < len; i++)
            {
                Element x = (Element) content.item(i);
                t = new TextMeta();
                t.setIndex(SaveUtils.parseInt(x.getAttribute("color")));
                t.setOffset(SaveUtils.parseInt(x.getAttribute("size")));
                t.setLabel(x.getAttribute("format"));
                // The description is the first child's text, or empty when there is no child. An
                // element as first child makes getNodeValue null, and the catch then makes the
                // whole list null.
                if (x.getFirstChild() != null
                    && x.getFirstChild().getNodeValue().length() != 0)
                {
                    t.setDescription(x.getFirstChild().getNodeValue());
                }
                else
                {
                    t.setDescription("");
                }
                // This attribute is Index with a capital I, a different name from the lowercase
                // attributes read above.
                t.setCount(SaveUtils.parseInt(x.getAttribute("Index")));
                e.getItems().add(t);
            }
        }
        catch (Exception er)
        {
            return null;
        }
        return e;
    }

    /**
     * True when name is one of the underscore-joined entries, not merely part of a longer one:
     * "page1" is not listed in "__page12".
     */
    private static boolean isListed(StringBuilder list, String name)
    {
        return (list + "_").contains("_" + name + "_");
    }

    /**
     * Returns null if the folder does not exist or ts is null; otherwise it returns the seven
     * lists assigned at the end.
     */
    public static String[] collectResourceNames(String path, TextStyleData ts)
    {
        String[] result = new String[7];
        // Each list starts as "_" and every entry adds "_" plus the name. For example, names a and
        // b give "__a_b".
        StringBuilder texts = new StringBuilder("_");
        StringBuilder
            languages = new StringBuilder("_");
        StringBuilder images = new StringBuilder("_");
        StringBuilder pngs = new StringBuilder("_");
        StringBuilder textsXml = new StringBuilder("_");
        StringBuilder idxFile = new StringBuilder("_");
        StringBuilder sum = new StringBuilder("_");
        File dir = new File(path);
        if (!dir.exists())
        {
            return null;
        }
        if (ts == null)
        {
            return null;
        }
        int count = ts.getSpans().size();
        // Names already in a list are skipped (see isListed).
        if (!languages.toString().contains(ts.getLanguage()))
        {
            languages.append("_" + ts.getLanguage());
        }
        for (int i = 0; i < count; i++)
        {
            String tmp = ts.getSpans().get(i).getName();
            // The .png list is filled under the same check, so both lists get one entry per
            // distinct name. For names p1, p1, p2 they become "__p1_p2" and "__p1.png_p2.png".
            if (!isListed(idxFile, tmp))
            {
                idxFile.append("_" + tmp);
                pngs.append("_" + tmp + ".png");
            }
            // Each entry name is used as a file name under pages. A page that fails to parse adds
            // nothing beyond the two name lists above.
            DocumentInfo dInfo = parsePage(new File(path + File.separator
                + "pages", tmp));
            if (dInfo != null)
            {
                if (!isListed(textsXml, dInfo.getTitle()))
                {
                    textsXml.append("_" + dInfo.getTitle());
                }
                int ele = dInfo.getChapters().size();
                for (int j = 0; j < ele; j++)
                {
                    StyleRecord r = dInfo.getChapters().get(j);
                    // getColor holds the component type. Type 0 goes to the scrawl list and types
                    // 3, 14, 15 and 16 go to the image list; no other type is collected.
                    switch (r.getColor())
                    {
                        case 0:
                            if (!isListed(texts, r.getLabel()))
                            {
                                texts.append("_" + r.getLabel());
                            }
                            break;
                        case 3:
                        case 14:
                        case 15:
                        case 16:
                            if (!isListed(images, r.getLabel()))
                            {
                                images.append("_" + r.getLabel());
                            }
                            break;
                    }
                }
            }
        }
        // Descriptions are appended without the duplicate check, so repeated text appears
        // repeatedly. If content.xml can't be parsed, slot 6 stays "_".
        ElementList e = loadContents(path);
        if (e != null)
        {
            int ele = e.getItems().size();
            for (int i = 0; i < ele; i++)
            {
                sum.append("_" + e.getItems().get(i).getDescription());
            }
        }
        // Result slots: 0 page entry names, 1 the same names with .png, 2 page background names, 3
        // scrawl labels, 4 image labels, 5 the language path, 6 content descriptions. A list with
        // no entries is just "_".
        result[0] = idxFile.toString();
        result[1] = pngs.toString();
        result[2] = textsXml.toString();
        result[3] = texts.toString();
        result[4] = images.toString();
        result[5] = languages.toString();
        result[6] = sum.toString();
        return result;
    }

}
