/*
 * Application class holding shared helpers: a lazily created Gson instance used across the
 * activities, a whole-year difference between two dates, and a check of a screen number against
 * the comma-separated Screens list of the member saved in default shared preferences.
 */
package com.zalnerex.namgramamnamdesam;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zalnerex.namgramamnamdesam.Model.MemberModel;
import com.zalnerex.namgramamnamdesam.Utils.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Deem extends Application {

    public static Gson gson;

    public static Gson getGsonObject() {
        if(gson==null) gson = new Gson();
        return gson;
    }

    /**
     * Counts whole years: subtract the years, then take one off if the last date's month and day
     * come before the first's; the 10th of a month against the 9th of the same month 20 years on
     * gives 19.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar firstCal = getCalendar(first);
        Calendar lastCal = getCalendar(last);
        int diff = lastCal.get(Calendar.YEAR) - firstCal.get(Calendar.YEAR);
        if (firstCal.get(Calendar.MONTH) > lastCal.get(Calendar.MONTH) ||
                (firstCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH) && firstCal.get(Calendar.DATE) > lastCal.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        return cal;
    }

    public static boolean isScreenAllowed(int screen, Context context){
        String user=PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.UserModel,"");
        if(user!=null && user.length()>0){
            MemberModel memberModel=Deem.getGsonObject().fromJson(user,MemberModel.class);
            // Wrapping both sides in commas matches whole entries only: Screens "3,12" becomes
            // ",3,12,", which contains ",12," but not ",2,"; no stored user gives false.
            if(("," + memberModel.Screens + ",").contains("," + screen + ",")){
                return true;
            }
        }
        return false;
    }
}
