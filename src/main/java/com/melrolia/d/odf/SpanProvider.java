/*
 * Contract for elements that produce Android text spans from their attributes.
 */
package com.melrolia.d.odf;

import java.util.ArrayList;

public interface SpanProvider {

    public ArrayList getSpans();
    
    public ArrayList getSpansByName(String name);
    
    public ArrayList getSpansByStyle(String style);
}
