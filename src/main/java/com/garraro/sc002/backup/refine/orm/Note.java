package com.garraro.sc002.backup.refine.orm;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Maps one <note> element with Simple XML; every field is optional, so a missing element leaves
 * that field null.
 */
@Root(name = "note")
public class Note
{

    @Element(name = "title", required = false)
    private String title;
    @Element(name = "content", required = false)
    private String content;
    @Element(name = "path", required = false)
    private String path;
    @Element(name = "notebook", required = false)
    private String notebook;

    /**
     * Inline, so each tag is a repeated child element with no wrapping element; it starts empty so
     * addTag works on a new note.
     */
    @ElementList(name = "tags", required = false, inline = true, type = Tag.class)
    private List tags = new LinkedList<Tag>();

    public Note()
    {

    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(final String title)
    {

        this.title = title;
    }

    /**
     * @return the content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(final String content)
    {

        this.content = content;
    }

    /**
     * @return the path
     */
    public String getPath()
    {
        return path;
    }

    /**
     * @param path
     *            the path to set
     */
    public void setPath(final String path)
    {

        this.path = path;
    }

    /**
     * @return the notebook
     */
    public String getNotebook()
    {
        return notebook;
    }

    /**
     * @param notebook
     *            the notebook to set
     */
    public void setNotebook(final String notebook)
    {

        this.notebook = notebook;
    }

    /**
     * @return the tags
     */
    @SuppressWarnings("unchecked")
    public List getTags()
    {
        return tags;
    }

    /**
     * @param tags
     *            the tags to set
     */
    @SuppressWarnings("unchecked")
    public void setTags(final List tags)
    {
        // Null is refused so tags is never null; the given list is kept by reference, not copied.
        if (tags == null)
        {
            throw new NullPointerException("");

        }
        this.tags = tags;
    }

    @SuppressWarnings("unchecked")
    public void addTag(final Tag tag)
    {
        // A null tag is refused with an empty-message NullPointerException instead of being
        // stored.
        if (tag == null)
        {
            throw new NullPointerException("");
        }
        tags.add(tag);
    }
}
