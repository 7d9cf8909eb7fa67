package com.garraro.sc002.backup.refine.orm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Holds one optional tag name; like Notebook, the child element shares the root's name.
 */
@Root(name = "tag")
public class Tag
{

    @Element(name = "tag", required = false)
    private String tag;

    public Tag()
    {

    }

    /**
     * @return the tag
     */
    public String getTag()
    {
        return tag;
    }

    /**
     * @param tag
     *            the tag to set
     */
    public void setTag(final String tag)
    {

        this.tag = tag;
    }
}
