/*
 * Reads a device profile from named platform resources, caches its carrier and locale strings in
 * static fields, and answers yes/no questions about them. loadCarrierProfile fills carrierName,
 * localeName and cdaValid. getMaxTextLength and isSpecialCarrier call it first, while the
 * single-name tests only read the cached strings and return false while they are null. When no
 * valid profile exists, a model-number check stands in for it, with the model number read from a
 * system property through reflection.
 */
package com.garraro.sc002.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CarrierInfo {
    /**
     * Null until a load parses a valid profile; a load is skipped once both are non-null.
     */
    public static String carrierName = null;
    public static String localeName = null;
    /**
     * Integer.MIN_VALUE means not computed yet; any other value, zero included, is returned
     * without reloading.
     */
    public static int cachedMaxTextLength = Integer.MIN_VALUE;
    /**
     * Stays false when the validity resource is missing, which lets the model-number check apply.
     */
    private static boolean cdaValid = false;
    
    /**
     * Yields 3000 for carrier CMCC, or for a matching model when no valid profile exists, and 0
     * otherwise. For example, a valid profile for another carrier gives 0 even on a matching
     * model.
     */
    public static int getMaxTextLength(Context context) {
        if( CarrierInfo.cachedMaxTextLength == Integer.MIN_VALUE) {
            loadCarrierProfile(context);

            if(CarrierInfo.isCmcc()) {
                CarrierInfo.cachedMaxTextLength = 3000;
                return CarrierInfo.cachedMaxTextLength;
            }
            
            if( !cdaValid)
            {
                if(isSpecialModel()) {
                    CarrierInfo.cachedMaxTextLength = 3000;
                    return CarrierInfo.cachedMaxTextLength;
                }
            }
            
            CarrierInfo.cachedMaxTextLength = 0;
        }
        return CarrierInfo.cachedMaxTextLength;
	}
    
    /**
     * True if any carrier, locale or model test matches. It loads the profile first, so it is safe
     * to call before getMaxTextLength.
     */
    public static boolean isSpecialCarrier(Context context) {
        loadCarrierProfile(context);
        // Stops at the first match; the model test counts only when cdaValid is false.
        return CarrierInfo.isCmcc()||
            CarrierInfo.isChinaTelecom() ||
            CarrierInfo.isChinaUnicom() ||
            CarrierInfo.isCta() ||
            CarrierInfo.isOperationTest() ||
            CarrierInfo.isCertWithRoot() ||
            CarrierInfo.isChina() ||
            (!cdaValid && isSpecialModel()) ; 
    }
    
    public static boolean isChina() {
        return (localeName != null) && localeName.equalsIgnoreCase("CHINA");
    }

    public static boolean isCta() {
        return (localeName != null)
                && localeName.equalsIgnoreCase("CTA");
    }
    
    public static boolean isOperationTest() {
        return (localeName != null)
                && localeName.equalsIgnoreCase("Operation Test");
    }

    public static boolean isCertWithRoot() {
        return (localeName != null)
                && localeName.equalsIgnoreCase("Certification with root");
    }
    
    public static boolean isChinaTelecom() {
        return (carrierName != null)
                && carrierName.equalsIgnoreCase("China Telecom");
    }

    public static boolean isCmcc() {
        return (carrierName != null)
                && carrierName.equalsIgnoreCase("CMCC");
    }
    
    public static boolean isChinaUnicom() {
        return (carrierName != null)
                && carrierName.equalsIgnoreCase("China Unicom");
    }
    
    /**
     * A missing validity resource returns early with the names still null, so a later call retries
     * the load.
     */
    public static void loadCarrierProfile(Context context) {
        if (carrierName != null && localeName != null) {
            return;
        }
        
        TypedValue tvCdaValid = new TypedValue();
        NoteFileInfo fihinfo = null;
        Resources resources = context.getResources();
        
        try{
            resources.getValue("@FIHCDAOneImage@isCDAValid", tvCdaValid, false);
        } catch(Resources.NotFoundException e1){
            return;
        }
        
        if (tvCdaValid != null) {
            String tmpString = tvCdaValid.coerceToString().toString();
            // Only the exact, case-sensitive text 'true' sets the flag.
            if (tmpString.equals("true")) {
                cdaValid = true;
            } else {
                cdaValid = false;
            } 
        }

        if (cdaValid) {
            TypedValue tv = new TypedValue();
            // This lookup is not inside a try, so a missing profile resource throws
            // Resources.NotFoundException to the caller.
            resources.getValue("@FIHCDAOneImage@getProfileInfo", tv, false);
            
            fihinfo = parseProfile(tv.coerceToString().toString());
    
            // Locale maps to localeName and Carrier to carrierName; a failed parse, which returns
            // null, leaves both unchanged.
            if (fihinfo != null) {
                localeName = fihinfo.coverPath;
                carrierName = fihinfo.filePath;
            }
        }
    }
    
    /**
     * Keeps the latest text and, at each closing tag, stores it by tag name, ignoring case: Brand
     * to title, Carrier to filePath, Locale to coverPath. For example,
     * '<p><Carrier>CMCC</Carrier></p>' gives filePath 'CMCC'. A null input returns an object with
     * nothing set, and any exception returns null.
     */
    private static NoteFileInfo parseProfile(String strProfile) {
        String tagName = "";
        XmlPullParser xmlParser;
        int eventType = 0;
        NoteFileInfo notefileinfo = null;
        String value = "";
        
        try {
            notefileinfo = new NoteFileInfo();
            if (strProfile != null && "" != strProfile) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xmlParser = factory.newPullParser();
                xmlParser.setInput(new StringReader(strProfile));
                eventType = xmlParser.getEventType();
                
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            // Held until the next text event, so a closing tag with no text of its
                            // own takes the last text seen.
                            value = xmlParser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            tagName = xmlParser.getName();
                            if (tagName.compareToIgnoreCase("Brand") == 0)  {
                                notefileinfo.title = value;
                            } else if (tagName.compareToIgnoreCase("Carrier") == 0) {
                                notefileinfo.filePath = value;
                            } else if (tagName.compareToIgnoreCase("Locale") == 0) {
                                notefileinfo.coverPath = value;
                            }
                            break;
                        default:
                            break;
                    }
                    
                    eventType = xmlParser.next();
                }
            }
        }catch (XmlPullParserException xppe) {
            notefileinfo = null;
        } catch (IOException ioe) {
            notefileinfo = null;
        } catch (Exception e) {
            notefileinfo = null;
        }
        
        return notefileinfo;

    }

    /**
     * Matches the prefixes 10, 0S, 12, 13 and 1B or the suffixes 0A, 0C, 0T and CN. For example,
     * '12XY' and 'AB0T' match and 'XY99' does not.
     */
    private static boolean isSpecialModel() {
        String modelNum = getModelNum();
        return modelNum != null && modelNum.startsWith("10") || modelNum.startsWith("0S")
                || modelNum.startsWith("12") || modelNum.startsWith("13") || modelNum.startsWith("1B")
                || modelNum.endsWith("0A") || modelNum.endsWith("0C") || modelNum.endsWith("0T")
                || modelNum.endsWith("CN");
    }

    /**
     * Calls android.os.SystemProperties.get for ro.product.model.num through reflection. A
     * reflection failure prints its trace and returns an empty string, which matches no model
     * pattern.
     */
    private static String getModelNum() {
        String proName;
        try {
            @SuppressWarnings("rawtypes")
            Class klass = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            String name = (String) klass.getDeclaredMethod("get", String.class).invoke(klass, "ro.product.model.num");
            proName = name;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            proName = "";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            proName = "";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            proName = "";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            proName = "";
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            proName = "";
        }
        return proName;
    }

}
