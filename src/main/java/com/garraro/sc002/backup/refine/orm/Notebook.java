/*
 * Maps a <notebook> XML element with one optional <notebook> child whose text becomes the name; a
 * missing child leaves it null.
 */
package com.garraro.sc002.backup.refine.orm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "notebook")
public class Notebook
{

    @Element(name = "notebook", required = false)
    private String notebook;

    public Notebook()
    {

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
}
