/*
 * Maps the <notes> XML root, with an optional int version attribute and three inline lists of
 * note, notebook and tag elements. Inline means the entries sit directly under <notes>, with no
 * wrapping element per list. Getters return the stored lists themselves, so adding to a returned
 * list changes this object, and setters store the given list rather than a copy.
 */
package com.garraro.sc002.backup.refine.orm;

import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "notes")
public class Notes
{

    /**
     * A missing attribute leaves the default 0.
     */
    @Attribute(required = false)
    private int version;
    @ElementList(required = false, inline = true, type = Note.class)
    private List notes = new LinkedList<Note>();
    @ElementList(required = false, inline = true, type = Notebook.class)
    private List notebooks = new LinkedList<Notebook>();
    @ElementList(required = false, inline = true, type = Tag.class)
    private List tags = new LinkedList<Tag>();

    public Notes()
    {

    }

    /**
     * Sets the version written as the attribute; the three lists start empty.
     */
    public Notes(final int version)
    {
        this.version = version;
    }

    /**
     * @return the version
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(final int version)
    {

        this.version = version;
    }

    /**
     * @return the notes
     */
    @SuppressWarnings("unchecked")
    public List getNotes()
    {
        return notes;
    }

    /**
     * @param notes
     *            the notes to set
     */
    @SuppressWarnings("unchecked")
    public void setNotes(final List notes)
    {
        // Rejecting null keeps each list non-null, so the add methods and getters never see null;
        // the same rule holds in setNotebooks and setTags.
        if (notes == null)
        {
            throw new NullPointerException("");

        }
        this.notes = notes;
    }

    @SuppressWarnings("unchecked")
    public void addNote(final Note note)
    {
        if (note == null)
        {
            throw new NullPointerException("");
        }
        notes.add(note);
    }

    /**
     * @return the notebooks
     */
    @SuppressWarnings("unchecked")
    public List getNotebooks()
    {
        return notebooks;
    }

    /**
     * @param notebooks
     *            the notebooks to set
     */
    @SuppressWarnings("unchecked")
    public void setNotebooks(final List notebooks)
    {
        if (notebooks == null)
        {
            throw new NullPointerException("");

        }
        this.notebooks = notebooks;
    }

    @SuppressWarnings("unchecked")
    public void addNotebook(final Notebook notebook)
    {
        if (notebook == null)
        {
            throw new NullPointerException("");
        }

        notebooks.add(notebook);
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
        if (tags == null)
        {
            throw new NullPointerException("");

        }
        this.tags = tags;
    }

    @SuppressWarnings("unchecked")
    public void addTag(final Tag tag)
    {
        if (tag == null)
        {
            throw new NullPointerException("");
        }

        tags.add(tag);
    }

    @Override
    public String toString()
    {
        // Shows only the notes list; notebooks, tags and version are left out.
        return notes.toString();
    }

}
