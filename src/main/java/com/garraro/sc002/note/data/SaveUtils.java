/*
 * Converts attribute strings to numbers without throwing; a string that fails to parse gives -1
 * for ints and longs and 1 for floats.
 */
package com.garraro.sc002.note.data;

public class SaveUtils
{
    public static String TAG = "SaveUtils";

    public static int parseInt(String string)
    {
        int i = -1;
        try
        {
            // Null, empty, non-numeric or out-of-range input such as "2147483648" yields -1, which
            // callers can't tell apart from a real "-1".
            i = Integer.valueOf(string);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
        return i;
    }

    public static float parseFloat(String string)
    {
        float i = 1;
        // Null is checked here because Float.valueOf throws NullPointerException on it, not
        // NumberFormatException.
        if (string == null || "".equals(string))
        {
            return 1;
        }
        try
        {
            i = Float.valueOf(string);
        }
        catch (NumberFormatException e)
        {
            return 1;
        }
        return i;
    }

    public static long parseLong(String string)
    {
        long l = -1;
        try
        {
            l = Long.valueOf(string);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
        return l;
    }
}
