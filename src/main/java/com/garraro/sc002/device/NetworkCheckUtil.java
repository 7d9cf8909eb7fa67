/*
 * Decides whether a network check is needed from a carrier name, a locale name, a one-image flag
 * and the device model number, logging its inputs under the CDAUtils tag. It tests carrier names,
 * then locale names, then the model number, and returns true at the first match.
 */
package com.garraro.sc002.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkCheckUtil {
    private static boolean isOneImage = false;
    private static String carrierName = "";
    private static String localeName = "";
    private static String setupNetworkKey = "setupwizrd_use_network";

    /**
     * Carrier names CMCC, China Telecom and China Unicom and locale names CTA, Operation Test,
     * Certification with root and CHINA match without regard to case. For example, carrier 'cmcc'
     * returns true before the model number is read. The model check runs only when isOneImage is
     * false.
     */
    public static boolean isNeedCheckNetwork() {
        Log.i( "CDAUtils", "isNeedCheckNetwork mIsOneImage:" + isOneImage +
               " mCarrierName:"+ carrierName+
               " mLocaleName:"+ localeName
               );
        if ( !TextUtils.isEmpty(carrierName) && (
                carrierName.equalsIgnoreCase("CMCC") ||
                carrierName.equalsIgnoreCase("China Telecom") ||
                carrierName.equalsIgnoreCase("China Unicom") )){
            return true;
        }
        
        if ( !TextUtils.isEmpty(localeName) && (
                localeName.equalsIgnoreCase("CTA") ||
                localeName.equalsIgnoreCase("Operation Test") ||
                localeName.equalsIgnoreCase("Certification with root") ||
                localeName.equalsIgnoreCase("CHINA") )){
            return true;
        }
        
        if (!isOneImage && isSpecialModel()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Uses the same prefix and suffix patterns as the carrier profile check, tested as an if-else
     * chain that stops at the first match. For example, 'AB0C' falls through to the 0C suffix
     * test.
     */
    private static boolean isSpecialModel(){
        boolean isFound = false;
        String modelNum = getModelNum();
        if(modelNum != null && modelNum.startsWith("10")) {
            isFound = true;
        } else if(modelNum.startsWith("0S")) {
            isFound = true;
        } else if(modelNum.startsWith("12")) {        
            isFound = true;
        } else if(modelNum.startsWith("13")) {
            isFound = true;
        } else if(modelNum.startsWith("1B")) {
            isFound = true;
        } else if(modelNum.endsWith("0A")) {
            isFound = true;
        } else if(modelNum.endsWith("0C")) {
            isFound = true;
        } else if(modelNum.endsWith("0T")) {
            isFound = true;
        } else if(modelNum.endsWith("CN")) {
            isFound = true;
        }
        return isFound;
    }
    
    /**
     * Reads ro.product.model.num from android.os.SystemProperties.get by reflection. On a
     * reflection failure proName keeps its empty-string start value, and the result is logged
     * before it is returned.
     */
    private static String getModelNum(){
        String proName = ""; 
        try{
             @SuppressWarnings("rawtypes")
            Class  klass  = Class.forName("android.os.SystemProperties");
               @SuppressWarnings("rawtypes")
            Class[]  paramTypes=  new Class[1];
               paramTypes[0]  =  String.class;
               @SuppressWarnings("unchecked")
            Method  mget  =  klass.getDeclaredMethod("get",  paramTypes);
               Object[]  params  =  new Object[1];
               params[0]  =  "ro.product.model.num";
               String name  =  (String)  mget.invoke(klass,  params);  
               proName = name;
            }catch (ClassNotFoundException e) {
                  e.printStackTrace();
             }  catch  (NoSuchMethodException  e)  {
                  e.printStackTrace();
             }  catch  (IllegalArgumentException  e)  {
                  e.printStackTrace();
             }  catch  (IllegalAccessException  e)  {
                  e.printStackTrace();
             }  catch  (InvocationTargetException  e)  {
                  e.printStackTrace();
             }
        Log.i( "CDAUtils", "getModelNum:"+proName);
          return proName;
       }
}
