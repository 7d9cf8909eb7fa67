/*
 * Keeps the rating prompt's state in a private SharedPreferences file and decides when to show it.
 * decideAction runs a three-state machine. State 0 starts the first session and moves to 1. State
 * 1 moves to 2 and prompts once 14 days have passed since the last session and all tasks are done.
 * State 2 prompts again after 14 days or 20 counted opens, again only with all tasks done. A
 * prompt resets the session time and open count, clears the task marks and lets selectPrompt
 * choose mode 0, 1 or 2.
 */
package com.melrolia.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoringPreferences {

    public static final String SCORINGMECH_DATA = "SCORINGMECH_DATA"; // shared
                                                                      // preference
                                                                      // key-file
                                                                      // for
                                                                      // rate-my-app
                                                                      // prompt
    public static final String SCORINGMECH_STATE = "SCORINGMECH_STATE"; // current
                                                                        // state:
                                                                        // 0,1,2
    public static final String SCORINGMECH_APPOPEN = "SCORINGMECH_APPOPEN";
    public static final String SCORINGMECH_LASTTIME = "SCORINGMECH_LASTTIME";
    public static final String SCORINGMECH_TOTALTASK = "SCORINGMECH_TOTALTASK";
    /**
     * Task keys are this prefix plus the task index, for example SCORINGMECH_TASK0.
     */
    private static final String SCORINGMECH_TASK = "SCORINGMECH_TASK";
    public static final String SCORINGMECH_ISGFINISHED = "SCORINGMECH_ISGFINISHED";
    public static final String SCORINGMECH_ISFFINISHED = "SCORINGMECH_ISFFINISHED";
    public static final String SCORINGMECH_SHOWNEXT = "SCORINGMECH_SHOWNEXT";

    /**
     * Static and reassigned by every method before use, so it holds whatever the last call loaded.
     */
    private static SharedPreferences pref = null;

    /**
     * Open count at which state 2 may prompt before the day threshold is reached.
     */
    private static long appOpenCondition = 20;
    /**
     * 1000*60*60*24*14 = 1,209,600,000 ms, which is 14 days and still fits in int before widening
     * to long.
     */
    private static long dayMillisCondition = 1000 * 60 * 60 * 24 * 14; // unit:
                                                                       // milliseconds

    public static int decideAction(Context context) {
        int result = 0;
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            // A missing state reads as 0, so a fresh install starts the machine.
            int state = pref.getInt(SCORINGMECH_STATE, 0);

            // *** Calculation Part
            boolean showResult = false;

            long lastTime = getLastTime(context);
            long currentTime = System.currentTimeMillis();

            switch (state) {
                case 0:
                    // The first decision never prompts; it only sets the last time and moves to
                    // state 1.
                    recordSession(context, currentTime); // start counting from
                                                         // the first app open.
                    pref.edit().putInt(SCORINGMECH_STATE, 1).apply();
                    break;
                case 1:
                    // For example, a last time of T with now at T + 15 days passes the time test,
                    // while a last time of 0 never does.
                    if (lastTime != 0 && lastTime + dayMillisCondition < currentTime
                            && allTasksDone(context)) {
                        pref.edit().putInt(SCORINGMECH_STATE, 2).apply();
                        recordSession(context, currentTime);
                        showResult = true;
                        // Cleaning all endurable task records.
                        int totalTasks = pref.getInt(SCORINGMECH_TOTALTASK, -1);
                        // Clears marks 0 through total-1, so every task must be completed again
                        // before the next prompt.
                        for (int task = 0; task < totalTasks; task++) {
                            pref.edit().putBoolean(SCORINGMECH_TASK + task, false).apply();
                        }
                    }
                    break;
                case 2:
                    // Either 14 days since the last prompt or at least 20 opens counted since then
                    // passes the time test; the tasks must still all be done.
                    if (((lastTime != 0 && lastTime + dayMillisCondition < currentTime) || hasEnoughOpens(context))
                            && allTasksDone(context)) {
                        recordSession(context, currentTime);
                        showResult = true;
                        // Cleaning all endurable task records.
                        int totalTasks = pref.getInt(SCORINGMECH_TOTALTASK, -1);
                        for (int task = 0; task < totalTasks; task++) {
                            pref.edit().putBoolean(SCORINGMECH_TASK + task, false).apply();
                        }
                    }
                    break;
                // Unknown stored states never prompt.
                default:
                    break;
            }

            // *** Prompt Part
            if (showResult) {
                // selectPrompt may still return 0, for example when both destinations are
                // finished.
                result = selectPrompt(context);
            }
        }
        return result;
    }

    public static void recordSession(Context context, long currentTime) {
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            // Starts a new session by stamping the time and resetting the open counter that
            // hasEnoughOpens reads.
            pref.edit().putLong(SCORINGMECH_LASTTIME, currentTime).apply();
            pref.edit().putInt(SCORINGMECH_APPOPEN, 0).apply();
        }
    }

    public static long getLastTime(Context context) {
        long lastTime = 0L;
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            lastTime = pref.getLong(SCORINGMECH_LASTTIME, 0L);
        }

        return lastTime;
    }

    public static void incrementOpenCount(Context context, boolean shown) {
        // Skipped when shown is true, which RatingDialog passes after the first show in a process.
        if (context != null && !shown) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            int tempOpenCount = pref.getInt(SCORINGMECH_APPOPEN, 0);
            pref.edit().putInt(SCORINGMECH_APPOPEN, tempOpenCount + 1).apply();
        }
    }

    public static boolean hasEnoughOpens(Context context) {
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            long openNumbers = pref.getInt(SCORINGMECH_APPOPEN, 0);
            // For example, 19 opens returns false and 20 returns true.
            if (openNumbers < appOpenCondition) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean allTasksDone(Context context) {
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            int totalTasks = pref.getInt(SCORINGMECH_TOTALTASK, -1);
            // -1 means markTaskDone was never called, so the condition is unmet; a stored total of
            // 0 passes with no checks.
            if (totalTasks == -1) {
                return false;
            } else {
                for (int task = 0; task < totalTasks; task++) {
                    if (!pref.getBoolean(SCORINGMECH_TASK + task, false)) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public static void markTaskDone(Context context, int taskIndex, int totalTasks) {
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            // Each call overwrites the stored total with the caller's value, and allTasksDone
            // ignores indexes at or beyond it.
            pref.edit().putBoolean(SCORINGMECH_TASK + taskIndex, true).apply();
            pref.edit().putInt(SCORINGMECH_TOTALTASK, totalTasks).apply();
        }
    }

    public static void markFlag(Context context, String key) {
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);
            pref.edit().putBoolean(key, true).apply();
        }
    }

    /**
     * Alternates destinations through SHOWNEXT. Fresh preferences with hasGooglePlay true give 1
     * and set SHOWNEXT false. The next call takes the else branch, sets it true and gives 2 unless
     * the fan page is finished. A finished destination is skipped, and 0 means both are finished,
     * or the fan page is finished and the store is unavailable.
     */
    public static int selectPrompt(Context context) {
        if (context != null) {
            pref = context.getSharedPreferences(SCORINGMECH_DATA, Context.MODE_PRIVATE);

            if (pref.getBoolean(SCORINGMECH_SHOWNEXT, true) && StoreUtils.hasGooglePlay(( context ))) {
                // SHOWNEXT is flipped before the result is chosen, even when that result is 0.
                pref.edit().putBoolean(SCORINGMECH_SHOWNEXT, false).apply();
                if (pref.getBoolean(SCORINGMECH_ISGFINISHED, false)) {
                    if (!pref.getBoolean(SCORINGMECH_ISFFINISHED, false))
                        return 2;
                    else
                        return 0;
                }
                return 1;
            } else {
                // Also reached when the store is unavailable, so without it each call toggles
                // SHOWNEXT and offers only the fan page.
                pref.edit().putBoolean(SCORINGMECH_SHOWNEXT, true).apply();
                if (!pref.getBoolean(SCORINGMECH_ISFFINISHED, false)) {
                    return 2;
                } else {
                    if (pref.getBoolean(SCORINGMECH_ISGFINISHED, false))
                        return 0;
                    else {
                        if (StoreUtils.hasGooglePlay(( context )))
                            return 1;
                        else
                            return 0;
                    }
                }
            }
        }
        return 0;
    }
}
