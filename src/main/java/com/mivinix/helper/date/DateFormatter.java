/*
 * Converts date and time text from one SimpleDateFormat pattern to another. Most methods parse the
 * input with a fixed source pattern and format the resulting Date with a target pattern; a parse
 * failure is logged and an empty string is returned instead. Every formatter is built per call
 * with the device's default locale, so month names, day names and AM/PM markers follow that
 * locale. Several methods then rewrite dotted or lower-case markers to "AM" and "PM".
 * getDayOfMonthSuffix does no parsing and only picks an English ordinal suffix.
 */
package com.mivinix.helper.date;

import com.mivinix.helper.PrintLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static final String DESIRED_DATE_FORMAT_1 = "dd MMMM yyyy, hh:mm a";
    public static final String DESIRED_DATE_FORMAT_2 = "hh:mm a";
    public static final String DESIRED_DATE_FORMAT_3 = "dd MM yyyy";
    public static final String DESIRED_DATE_FORMAT_4 = "yyyy-MM-dd HH:mm:ss";
    public static final String DESIRED_DATE_FORMAT_5 = "dd MMM";
    public static final String DESIRED_DATE_FORMAT_6 = "dd MMM hh:mm a";
    public static final String DESIRED_DATE_FORMAT_7 = "dd MMM yyyy, hh:mm a";
    public static final String DESIRED_DATE_FORMAT_8 = "dd MMM yyyy, hh:mm a";
    public static final String DESIRED_DATE_FORMAT_9 = "yyyy-MM-dd";
    public static final String DESIRED_DATE_FORMAT_10 = "MMM dd yyyy, hh:mm a";


    public static final String DATE_FORMAT_FROM_SERVER = "yyyy-MM-dd HH:mm:ss";



    /**
     * Parses the input as "yyyy-MM-dd HH:mm:ss" and reprints it with the given pattern, so
     * "2019-03-05 14:30:00" with DESIRED_DATE_FORMAT_2 gives "02:30 PM". An input that fails to
     * parse, including null, is caught and yields "". The target pattern is compiled before the
     * try block, so an invalid pattern throws IllegalArgumentException to the caller.
     */
    public static String getFormattedDate (String dateForConvertion,String dateformat) {

        DateFormat simpleDateFormatServer = new SimpleDateFormat (DATE_FORMAT_FROM_SERVER);
        DateFormat simpleDateFormat = new SimpleDateFormat (dateformat);


        String parsedDate = "";

        try {

            PrintLog.v ("MiviNix","COMING DATE  : "+dateForConvertion);
            parsedDate = simpleDateFormat.format (simpleDateFormatServer.parse (dateForConvertion));
            PrintLog.v ("MiviNix","RETURNING PARSED DATE : "+parsedDate);

        }
        catch (Exception e) {
            PrintLog.v ("MiviNix","Some Exception while parsing the date of  "+e.toString ());
            e.printStackTrace ();
        }



        // The checks are chained with else-if, so only the first matching marker form is
        // rewritten, and String.replace changes every occurrence of that form. For example, a
        // locale that prints "02:30 p.m." ends as "02:30 PM".
        if (parsedDate.contains ("a.m.")) {
            parsedDate = parsedDate.replace ("a.m.", "AM");
        }
        else if(parsedDate.contains ("p.m.")) {
            parsedDate = parsedDate.replace ("p.m.", "PM");
        }
        else if(parsedDate.contains ("am")) {
            parsedDate = parsedDate.replace ("am", "AM");
        }
        else if(parsedDate.contains ("pm")) {
            parsedDate = parsedDate.replace ("pm", "PM");
        }


        return parsedDate;

    }

    /**
     * Reads the leading "yyyy-MM-dd" part of the input and returns the full weekday name, so
     * "2019-03-05" gives "Tuesday" in an English locale. parse ignores trailing text such as a
     * time. Lenient parsing, the default, rolls out-of-range fields, so "2019-02-30" is read as 2
     * March. Failure yields "".
     */
    public static String getDayOnDate (String dateForConvertion) {

        DateFormat simpleDateFormatServer = new SimpleDateFormat (DESIRED_DATE_FORMAT_9);
        DateFormat simpleDateFormat = new SimpleDateFormat ("EEEE");


        String parsedDate = "";

        try {

            PrintLog.v ("MiviNix","COMING DATE  : "+dateForConvertion);
            Date date = simpleDateFormatServer.parse (dateForConvertion);
            PrintLog.v ("MiviNix"," DATE GET TIME : "+date.getTime ());


            parsedDate = simpleDateFormat.format (date);
            PrintLog.v ("MiviNix"," PARSED DATE : "+parsedDate);



        }
        catch (Exception e) {
            PrintLog.v ("MiviNix","Some Exception while parsing the date of  "+e.toString ());
            e.printStackTrace ();
        }



        if (parsedDate.contains ("a.m.")) {
            parsedDate = parsedDate.replace ("a.m.", "AM");
        }
        else if(parsedDate.contains ("p.m.")) {
            parsedDate = parsedDate.replace ("p.m.", "PM");
        }
        else if(parsedDate.contains ("am")) {
            parsedDate = parsedDate.replace ("am", "AM");
        }
        else if(parsedDate.contains ("pm")) {
            parsedDate = parsedDate.replace ("pm", "PM");
        }


        return parsedDate;

    }

    /**
     * Same parsing as getDayOnDate, but prints the full month name, so "2019-03-05" gives "March"
     * in an English locale.
     */
    public static String getMonthOnDate (String dateForConvertion) {

        DateFormat simpleDateFormatServer = new SimpleDateFormat (DESIRED_DATE_FORMAT_9);
        DateFormat simpleDateFormat = new SimpleDateFormat ("MMMM");


        String parsedDate = "";

        try {

            PrintLog.v ("MiviNix","COMING DATE  : "+dateForConvertion);
            Date date = simpleDateFormatServer.parse (dateForConvertion);
            PrintLog.v ("MiviNix"," DATE GET TIME : "+date.getTime ());


            parsedDate = simpleDateFormat.format (date);
            PrintLog.v ("MiviNix"," PARSED DATE : "+parsedDate);



        }
        catch (Exception e) {
            PrintLog.v ("MiviNix","Some Exception while parsing the date of  "+e.toString ());
            e.printStackTrace ();
        }



        if (parsedDate.contains ("a.m.")) {
            parsedDate = parsedDate.replace ("a.m.", "AM");
        }
        else if(parsedDate.contains ("p.m.")) {
            parsedDate = parsedDate.replace ("p.m.", "PM");
        }
        else if(parsedDate.contains ("am")) {
            parsedDate = parsedDate.replace ("am", "AM");
        }
        else if(parsedDate.contains ("pm")) {
            parsedDate = parsedDate.replace ("pm", "PM");
        }


        return parsedDate;

    }
    /**
     * Same parsing as getDayOnDate, but prints the day of the month as two digits, so "2019-03-05"
     * gives "05". Passing Integer.parseInt of that result to getDayOfMonthSuffix gives "th".
     */
    public static String getDateNumberOnDate (String dateForConvertion) {

        DateFormat simpleDateFormatServer = new SimpleDateFormat (DESIRED_DATE_FORMAT_9);
        DateFormat simpleDateFormat = new SimpleDateFormat ("dd");


        String parsedDate = "";

        try {

            PrintLog.v ("MiviNix","COMING DATE  : "+dateForConvertion);
            Date date = simpleDateFormatServer.parse (dateForConvertion);
            PrintLog.v ("MiviNix"," DATE GET TIME : "+date.getTime ());


            parsedDate = simpleDateFormat.format (date);
            PrintLog.v ("MiviNix"," PARSED DATE : "+parsedDate);



        }
        catch (Exception e) {
            PrintLog.v ("MiviNix","Some Exception while parsing the date of  "+e.toString ());
            e.printStackTrace ();
        }



        if (parsedDate.contains ("a.m.")) {
            parsedDate = parsedDate.replace ("a.m.", "AM");
        }
        else if(parsedDate.contains ("p.m.")) {
            parsedDate = parsedDate.replace ("p.m.", "PM");
        }
        else if(parsedDate.contains ("am")) {
            parsedDate = parsedDate.replace ("am", "AM");
        }
        else if(parsedDate.contains ("pm")) {
            parsedDate = parsedDate.replace ("pm", "PM");
        }


        return parsedDate;

    }

    /**
     * Days 11, 12 and 13 take "th" whatever their last digit; otherwise the last digit decides, so
     * 1 gives "st", 22 gives "nd", 23 gives "rd" and 24 gives "th". A negative n has a negative
     * remainder and gives "th".
     */
    public static String getDayOfMonthSuffix(final int n) {
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    /**
     * Reads hours, minutes and seconds and prints "HH:mm": "12:15:00" gives "12:15" and
     * "03:40:00" gives "03:40".
     */
    public static String getTimeInFormat (String dateForConvertion) {

        SimpleDateFormat simpleDateFormatServer = new SimpleDateFormat ("HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("HH:mm");


        String parsedDate = "";

        try {

            parsedDate = simpleDateFormat.format (simpleDateFormatServer.parse (dateForConvertion));
        } catch (ParseException e) {
            // Only ParseException is caught, and on it "" is returned; the NullPointerException
            // from a null input reaches the caller.
            e.printStackTrace ();
        }



        return parsedDate;

    }
    /**
     * Reads "HH:mm:ss" and prints a 12-hour clock with a marker, so "14:05:00" gives "02:05 PM"
     * and "00:10:00" gives "12:10 AM". Unlike getFormattedDate, the marker is returned as the
     * locale prints it, with no rewrite to "AM" or "PM".
     */
    public static String getTimeInFormat12 (String dateForConvertion) {

        SimpleDateFormat simpleDateFormatServer = new SimpleDateFormat ("HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("hh:mm a");


        String parsedDate = "";

        try {

            parsedDate = simpleDateFormat.format (simpleDateFormatServer.parse (dateForConvertion));
        } catch (ParseException e) {
            e.printStackTrace ();
        }



        return parsedDate;

    }



}
