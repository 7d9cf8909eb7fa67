/*
 * Settings part, written by OdfPackage to settings.xml; created with a null stream.
 */
package com.melrolia.odf.document.part;

public class SettingsDocument extends XmlFile {

    protected SettingsDocument() {
        super(null);
    }
}
