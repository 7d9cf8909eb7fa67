/*
 * Reads the ro.product.manufacturer system property through reflection on
 * android.os.SystemProperties and tests it case-insensitively against brandNames.
 */
package com.garraro.sc002.device;

import android.util.Log;

import java.lang.reflect.Method;

public class ManufacturerChecker 
{
	private static final String logTag = ManufacturerChecker.class.getName();

	public static final String[] brandNames = new String[] {
			"Brightlens",
			"Northwind Devices Group Corporation",
			"NDG",
			"Northwind"
	};
	private static final String manufacturerPropertyKey = "ro.product.manufacturer";

	private ManufacturerChecker()
	{
	}

	public static String getManufacturer()
	{
		String str = "";
		try
		{
			Class availableClass = Class.forName("android.os.SystemProperties");
			Method declaredMethod = availableClass.getDeclaredMethod("get", new Class[] { String.class });
			// get is static, so the class object passed as receiver is ignored. Any reflection
			// failure is logged and the empty default is returned.
			str = (String)declaredMethod.invoke(availableClass, new Object[] { manufacturerPropertyKey });
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.w(logTag, "Can't get " + manufacturerPropertyKey + " value");
		}

		return str;
	}

	public static boolean isKnownBrandDevice()
	{
		boolean isKnownBrand = false;
		for (int i = 0; i < brandNames.length; i++)
		{
			// getManufacturer runs again for every name, repeating the reflective lookup up to
			// four times. The loop stops at the first match.
			if (brandNames[i].equalsIgnoreCase(getManufacturer()))
			{
				isKnownBrand = true;
				break;
			}
		}
		return isKnownBrand;
	}
}
