/*
 * Manages a note package kept as a plain directory of XML parts and subfolders. The constructor
 * fixes the directory and, when a template path is given, creates the folders and copies in the
 * template content plus default styles, manifest, meta and settings parts and any template
 * pictures. Parts are read back through openFile and written through saveXml, which picks the file
 * name from the part's class. deletePackage removes the note's folder tree.
 */
package com.melrolia.odf.io;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.garraro.notes.NotesApplication;
import com.melrolia.odf.document.part.MetaDocument;
import com.melrolia.odf.document.part.OdfContentPart;
import com.melrolia.odf.document.part.OdfManifestPart;
import com.melrolia.odf.document.part.SettingsDocument;
import com.melrolia.odf.document.part.StylesDocument;
import com.melrolia.odf.document.part.XmlFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class OdfPackage {
    private String name;
    private String baseDir;
    private String packageDir;
    private String templatePath = null;

    public String getPackageDir() {
        return packageDir;
    }

    public OdfPackage(String baseDir, String name, String templatePath) {
        this.baseDir = baseDir;
        this.name = name;
        this.templatePath = templatePath;
        // baseDir is joined without a separator, so it must end with one; e.g. baseDir /notes/ and
        // name a_odf give /notes/a_odf/.
        packageDir = this.baseDir + this.name + File.separator;
        Log.d("OdfPackage", "OdfPackage ... " + packageDir);
        if (templatePath != null) {
            createPackage();
        }
    }

    /**
     * path is relative to packageDir; returns null when the file is missing or cannot be opened,
     * and the caller owns and must close the stream.
     */
    public InputStream openFile(String path) {
        InputStream stream = null;
        File file = new File(packageDir + path);
        if (file.exists()) {
            try {
                stream = new FileInputStream(file);
            } catch (Exception e) {
                Log.d("OdfPackage", "getInputStream error");
                stream = null;
                e.printStackTrace();
            }
        }
        return stream;
    }

    public void saveXml(XmlFile xmlfile) {
        if (xmlfile == null) {
            return;
        }
        Document doc = xmlfile.getDocument();
        // A part with no parsed Document is skipped without writing.
        if (doc != null) {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = null;
            try {
                transformer = transformerFactory.newTransformer();
            } catch (Exception e) {
                Log.d("OdfPackage", "save to xml error ...", e);
            }
            DOMSource domSource = new DOMSource(doc);
            // Output is UTF-8 with no added indentation.
            transformer.setOutputProperty(OutputKeys.ENCODING, Xml.Encoding.UTF_8.toString());
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            String xmlPath = getXmlFilePath(xmlfile);
            PrintWriter pw = null;
            // A part class with no mapped name yields an empty path and is not written.
            if (!TextUtils.isEmpty(xmlPath)) {
                try {
                    pw = new PrintWriter(new FileOutputStream(xmlPath));
                    StreamResult result = new StreamResult(pw);
                    transformer.transform(domSource, result);
                } catch (Exception e) {
                    Log.d("OdfPackage", "Save to xml error 2", e);
                } finally {
                    if (pw != null) {
                        pw.close();
                    }
                }
            }
        }
    }

    /**
     * Maps each known part class to its file name in packageDir; any other XmlFile, including the
     * base class, gets the empty string.
     */
    private String getXmlFilePath(XmlFile xmlfile) {
        String path = "";
        if (xmlfile instanceof OdfContentPart) {
            path = packageDir + "content.xml";
        } else if (xmlfile instanceof StylesDocument) {
            path = packageDir + "styles.xml";
        } else if (xmlfile instanceof MetaDocument) {
            path = packageDir + "meta.xml";
        } else if (xmlfile instanceof OdfManifestPart) {
            path = packageDir + "manifest.xml";
        } else if (xmlfile instanceof SettingsDocument) {
            path = packageDir + "settings.xml";
        }
        return path;
    }

    private void createPackage() {
        Log.d("OdfPackage", "createNoteFiles ... ");
        File packageFile = new File(baseDir + name);
        if (!packageFile.exists()) {
            packageFile.mkdirs();
        }

        // The subfolders must exist before template pictures are copied into Pictures, since
        // writeEntry does not create parent folders.
        File picsFile = new File(packageDir + "Pictures");
        if (!picsFile.exists()) {
            picsFile.mkdirs();
        }
        File thumbFile = new File(packageDir + "Thumbnails");
        if (!thumbFile.exists()) {
            thumbFile.mkdirs();
        }
        File atachFile = new File(packageDir + "Attachfiles");
        if (!atachFile.exists()) {
            atachFile.mkdirs();
        }
        // templatePath is joined without a separator, so it must end with one; every other part
        // comes from the classpath /assets/ folder.
        copyToPackage(templatePath + "content.xml", "content.xml");

        copyToPackage("/assets/styles.xml", "styles.xml");
        copyToPackage("/assets/manifest.xml", "manifest.xml");
        copyToPackage("/assets/meta.xml", "meta.xml");
        copyToPackage("/assets/settings.xml", "settings.xml");
        try {
            // Template pictures are copied only for paths of the form /assets/NAME/: e.g.
            // /assets/t1/ splits into an empty piece, assets and t1 (trailing empty pieces are
            // dropped), so resPath becomes /assets/t1_res/ and every file listed in the app asset
            // folder t1_res is copied into Pictures under its own name.
            final String[] strings = templatePath.split("/");
            if (strings != null && strings.length == 3) {
                final String resPath = templatePath.replace(strings[2], strings[2] + "_res");
                final String resList[] = NotesApplication.getInstance().getAssets().list(strings[2] + "_res");
                final int length = resList.length;
                for (int i = 0; i < length; i++) {
                    copyAsset(resPath + resList[i], "Pictures" + File.separator + resList[i]);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyToPackage(String fromPath, String targetPath) {
        // Any path containing /assets/ is read as a classpath resource; others are read from the
        // file system, and a missing file is skipped without error.
        if (fromPath.contains("/assets/")) {
            copyAsset(fromPath, targetPath);
        } else {
            File file = new File(fromPath);
            if (file.exists()) {
                InputStream input = null;
                try {
                    input = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (input != null) {
                    writeEntry(input, targetPath);
                }
            }
        }
    }

    /**
     * A missing resource gives a null stream; the read in writeEntry then throws and is logged,
     * after the target file has already been created empty.
     */
    private void copyAsset(String source, String target) {
        InputStream input = getClass().getResourceAsStream(source);
        writeEntry(input, target);
    }

    /**
     * Copies in 2048-byte chunks and closes both streams on every path; the finally block repeats
     * the closes from the try so that an exception midway still releases them.
     */
    private void writeEntry(InputStream input, String targetEntry) {
        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(new File(packageDir
                    + targetEntry));
            byte[] buf = new byte[2048];
            int i;
            while ((i = input.read(buf)) != -1) {
                fileOutput.write(buf, 0, i);
            }
            fileOutput.flush();
            fileOutput.close();
            input.close();
        } catch (Exception e) {
            Log.e("OdfPackage", "e : " + e.toString());
        } finally {
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                Log.e("OdfPackage", "e : " + e.toString());
            }
        }
    }

    // Deletes the directory named by the part of the package path before "_odf".
    public void deletePackage() {
        if (packageDir.contains("_odf")) {
            // E.g. packageDir /notes/a_odf/ gives /notes/a, so the path deleted differs from
            // packageDir.
            String packageName = packageDir.substring(0, packageDir
                    .indexOf("_odf"));
            final File path = new File(packageName);
            deleteRecursively(path);
        }
    }

    /**
     * Deletes children depth-first before their directory, since File.delete fails on a non-empty
     * directory; returns the result for the given path only, and false when that path does not
     * exist.
     */
    private boolean deleteRecursively(File path) {
        boolean result = false;
        if (path.exists()) {
            if (path.isDirectory()) {
                for (File child : path.listFiles()) {
                    deleteRecursively(child);
                }
            }
            result = path.delete();
        }
        return result;
    }
}
