/*
 * Base for package XML parts: holds the input stream, parses it into a DOM Document, and hands
 * that document back to the package for writing via register.
 */
package com.melrolia.odf.document.part;

import android.util.Log;

import com.melrolia.odf.document.OdfDocument;
import com.melrolia.odf.io.OdfPackage;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XmlFile {
    private boolean parseFailed = false;
    private Document document;
    private InputStream stream;
    private OdfDocument owner;

    public XmlFile(InputStream input) {
        stream = input;
    }

    public XmlFile(InputStream input, OdfDocument owner) {
        stream = input;
        this.owner = owner;
    }

    /**
     * Returns true when parsing failed and false on success. The stream is closed in every case,
     * so the same instance cannot parse its input a second time.
     */
    public boolean parse() {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            document = docBuilder.parse(stream);
            parseFailed = false;
        } catch (Exception e) {
            parseFailed = true;
            Log.w("XMLFile", "", e);
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseFailed;
    }

    public void load() {
        parse();
    }

    public Document getDocument() {
        return document;
    }

    protected OdfDocument getOwner() {
        return owner;
    }

    /**
     * Needs an owner, which only the two-argument constructor sets; the package chooses the target
     * file from this object's subclass.
     */
    public void register() {
        OdfPackage odfPackage = owner.getPackage();
        odfPackage.saveXml(this);
    }
}
