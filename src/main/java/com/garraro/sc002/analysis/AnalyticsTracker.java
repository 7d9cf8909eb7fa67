/*
 * Chooses one analytics backend for the process and forwards events, page views and session calls
 * to it. Building an AnalyticsTracker sets the DataCollect launch mode when isDataCollectEnabled
 * is true, then initAnalysis fills the shared static flags, so the static methods do nothing until
 * one instance has been built. isDoAnalysis, read from the KEY_NEED_WARNING_DIALOG preference,
 * gates every tracking call, while isConnectBaidu and isConnectOther pick the route. Baidu is
 * chosen on a known-brand device that needs a network check, on a SIM whose subscriber ID starts
 * with 460, or under a zh-CN locale; otherwise the other route is used.
 */
package com.garraro.sc002.analysis;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.garraro.notes.NotesApplication;
import com.garraro.sc002.device.ManufacturerChecker;
import com.garraro.sc002.device.NetworkCheckUtil;
import com.melrolia.DataCollect.DataCollectApi;
import com.melrolia.DataCollect.LaunchMode;
import com.google.a.a.a.at;
import com.google.a.a.a.bg;
import com.google.a.a.a.p;

import java.util.Locale;

public class AnalyticsTracker
{
    /**
     * Set by initAnalysis when Baidu is not chosen; trackEvent and recordPageStart test
     * isConnectBaidu first, so Baidu wins if both flags end up true.
     */
    public static boolean isConnectOther = false;

    /**
     * False until initAnalysis runs; every tracking method returns without sending while it is
     * false.
     */
    public static boolean isDoAnalysis = false;
    public static boolean isConnectBaidu = false;
    /**
     * isDataCollectEnabled starts true, so DataCollect is configured unless code clears it before
     * construction.
     */
    public AnalyticsTracker(Context context)
    {
        // DataCollect, open or close
        if (isDataCollectEnabled)
        {
            DataCollectApi.setLaunchMode(LaunchMode.APP_LAUNCH, 1);
            DataCollectApi.setDebugMode(context, false);
        }

        initAnalysis(context);
    }

    private void initAnalysis(Context c)
    {
        // A missing preference counts as false, so nothing is tracked until the key is stored as
        // true.
        isDoAnalysis = PreferenceManager.getDefaultSharedPreferences(
                (NotesApplication) c.getApplicationContext()).getBoolean(
                "KEY_NEED_WARNING_DIALOG", false);

        // On a known-brand device the choice rests only on isNeedCheckNetwork; SIM and locale are
        // not consulted.
        if (ManufacturerChecker.isKnownBrandDevice())
        {
            if (NetworkCheckUtil.isNeedCheckNetwork())
            {
                // connect to baidu
                isConnectBaidu = true;
            } else
            {
                isConnectOther = true;
            }
        } else if (getMcc(c) != null && "460".equals(getMcc(c)))
        {
            // 460 is China's mobile country code; connect to baidu
            isConnectBaidu = true;
        } else
        {
            Locale locale = Locale.getDefault();
            String curLanguage = locale.getLanguage();
            // Lower-cased so that a country of "CN" matches "cn"; the language is compared as
            // returned.
            String curCountry = locale.getCountry().toLowerCase();
            if (curLanguage != null && curCountry != null && "zh".equals(curLanguage)
                    && "cn".equals(curCountry))
            {
                // Chinese locale: connect to baidu
                isConnectBaidu = true;
            } else
            {
                isConnectOther = true;
            }
        }
    }

    /**
     * Sends an event to the selected analytics service.
     */
    public static void trackEvent(Context context, String category, String action,
            int label)
    {
        Log.i("AnalysisUtil", "/event:" + category + "/isDoAnalysis:" + isDoAnalysis
                + "/isConnectBaidu:" + isConnectBaidu);
        if (isDoAnalysis)
        {
            if (isConnectBaidu)
            {
                StatService.onEvent(context, category, action, label);
            } else if (isConnectOther)
            {
                p.a(context).a(
                        at.a(category, action, action, null).a());
            }
        }
    }

    /**
     * Only Baidu gets page-end calls; the other route records a page at start only.
     */
    public static void recordPageEnd(Context context, String pageName)
    {
        if (isDoAnalysis && isConnectBaidu)
        {
            StatService.onPageEnd(context, pageName);
        }
    }

    public static void recordPageStart(Context context, String pageName)
    {
        Log.i("AnalysisUtil", "/page:" + pageName + "/isDoAnalysis:" + isDoAnalysis
                + "/isConnectBaidu:" + isConnectBaidu);
        if (isDoAnalysis)
        {
            if (isConnectBaidu)
            {
                StatService.onPageStart(context, pageName);
            } else if (isConnectOther)
            {
                // The page name is stored under "&cd" on the same object that the next send goes
                // through.
                bg t = p.a(context);
                t.a("&cd", pageName);
                t.a(at.b().a());
            }
        }
    }

    public static boolean isDataCollectEnabled = true;
    /**
     * The page id is cast to short, so ids above 32767 wrap: 40000 becomes -25536.
     */
    public static void onDataResume(Context context, int mPageId) {
        if(AnalyticsTracker.isDoAnalysis && isDataCollectEnabled) {
            Log.d("nsjnsjlllo","DataCollect onResume");
            DataCollectApi.startSession(context, (short)mPageId);
        }
    }

    public static void onDataPause(Context context, int mPageId) {
        if(AnalyticsTracker.isDoAnalysis && isDataCollectEnabled) {
            Log.d("nsjnsjlllo","DataCollect onPause");
            DataCollectApi.endSession(context,(short)mPageId);
        }
    }

    public static void recordEvent(Context c, int pageId, int eventId,
            String eventDetail) {
       if (isDoAnalysis && isDataCollectEnabled) {
           // Both ids are narrowed to short, the same way as in onDataResume.
           DataCollectApi.logEvent(c, (short)pageId, (short)eventId,"");
       }
   }

    /**
     * Returns the first three characters of the subscriber ID, or null when there is no telephony
     * service or the ID is empty or not readable.
     */
    public static String getMcc(Context context)
    {
        String mcc = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            String imsi = null;
            try
            {
                imsi = tm.getSubscriberId();
            } catch (SecurityException e)
            {
                // Android 10 and later keep the subscriber id from apps: no MCC then.
            }
            if (!TextUtils.isEmpty(imsi))
            {
                // Assumes the ID has at least three characters; an ID beginning 46001 gives "460".
                mcc = imsi.substring(0, 3);
            }
        }
        return mcc;
    }
}
