/*
 * Static helpers for display text: turn a duration in milliseconds into English words, do literal
 * or regex replacement, split a listen address into type and port, decode pairs of hex digits into
 * characters, and map numeric severity codes to names.
 */
package com.ibm.serviceagent.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** This class contains helper functions for formatting data
  */

public class DataFormatter {

    /**
     * Codes 0 to 7 that getSeverityText maps to names. Any other code is shown as its number.
     */
    private static final int SEVERITY_UNKNOWN = 0;
    private static final int SEVERITY_OTHER = 1;
    private static final int SEVERITY_INFORMATION = 2;
    private static final int SEVERITY_WARNING = 3;
    private static final int SEVERITY_MINOR = 4;
    private static final int SEVERITY_MAJOR = 5;
    private static final int SEVERITY_CRITICAL = 6;
    private static final int SEVERITY_FATAL = 7;

    public static String getTimeAsText(long timeout) {
        return getTimeAsText(timeout, false);
    }
    
    public static String getTimeAsText(long timeout, boolean showMs) {
        ArrayList tokens = new ArrayList();
        // The value is broken into seconds, minutes, hours and days, with the smallest unit first.
        // Zero units are left out, and the list is later read backwards. For example, 90061000
        // gives [1 second, 1 minute, 1 hour, 1 day].
        long secRemaining = timeout / 1000;
        long milliseconds = timeout % 1000;
        String ms = "";
        if (milliseconds > 0) {
            ms = milliseconds + " millisecond" + (milliseconds > 1 ? "s" : "");
        }
        long minRemaining = secRemaining / 60;
        long seconds = secRemaining % 60;
        if (seconds > 0) {
            tokens.add(seconds + " second" + (seconds > 1 ? "s" : ""));
        }
        long hoursRemaining = minRemaining / 60;
        long minutes = minRemaining % 60;
        if (minutes > 0) {
            tokens.add(minutes + " minute" + (minutes > 1 ? "s" : ""));
        }
        long daysRemaining = hoursRemaining / 24;
        long hours = hoursRemaining % 24;
        if (hours > 0) {
            tokens.add(hours + " hour" + (hours > 1 ? "s" : ""));
        }
        if (daysRemaining > 0) {
            tokens.add(daysRemaining + " day" + (daysRemaining > 1 ? "s" : ""));
        }
        if (tokens.size() > 1) {
                    // "and" goes at index 1, so after the reversal it sits before the smallest
                    // unit. The example above becomes "1 day 1 hour 1 minute and 1 second " with a
                    // trailing space.
                    tokens.add(1, "and");
        }

        // Build the string to return...
        StringBuffer result = new StringBuffer("");
        for (int i = tokens.size() - 1; i >= 0; i--) {
            result.append(tokens.get(i).toString() + " ");
        }
        // With showMs, a nonzero millisecond part is added after "and", so 61500 gives "1 minute
        // and 1 second and 500 milliseconds". A zero duration gives "0 milliseconds". Without
        // showMs, anything under one second gives "less than a second".
        if (showMs) {
            if (result.length() > 0) {
                if (!"".equals(ms)) {
                    result.append("and " + ms);
                }
            } else if (!"".equals(ms)){
                result.append(ms);
            } else {
                result.append("0 milliseconds");
            }
        }else if (result.length() == 0) {
            result.append("less than a second");
        }
        return result.toString();
    }

    /**
     * Plain text replacement with no regex. Matches are found left to right without overlap, so
     * replace("a.b.c", ".", "-") gives "a-b-c".
     */
    public static String replace(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();

        while ((e = str.indexOf(pattern, s)) >= 0) {
            result.append(str.substring(s, e));
            result.append(replace);
            s = e+pattern.length();
        }
        result.append(str.substring(s));
        return result.toString();
    }

    /**
     * Keys are regexes, and values are replacement strings that may use $ group references.
     * Entries run in the map's iteration order, each on the output of the one before, so the order
     * can change the result.
     */
    public static String replace(String text, Map keyWords) {
        Iterator it = keyWords.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry key = (Map.Entry)it.next();
            String patternStr = (String)key.getKey();
            String replacementStr = (String)key.getValue();
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(text);
            text = matcher.replaceAll(replacementStr);
        }
        return text;
    }

  /** useful for a listen address to separate type and port
   */
  public static ArrayList getListenAddressElements(String address){
      System.out.println("ListenAdress: " + address);
      String type = "";
      String port = "";
      int sep = address.indexOf(':');
      int sep2 = address.indexOf('/'); // assumes single slash
      // The type is the text before the first ':', and the port is the text after the first '/'.
      // "tcp:/5000" gives ["tcp", "5000"]. If there is no '/', the port is the whole address. If
      // there is no ':', or it comes first, both are empty strings.
      if(sep > 0){
          type = address.substring(0, sep);
          port = address.substring(sep2 + 1);
      }
      ArrayList list = new ArrayList();
      list.add(type);
      list.add(port);
      return list;
  }

  /** useful for converting text to a human readable string.
    */
  public static String getHexAsString(String hexstr)
  /* This function converts a string of hex value pairs such as
     the format seen for OEM messages into actual characters */
  {
    StringBuffer Characters = new StringBuffer();
    // Each pair of hex digits becomes one char, so "4142" gives "AB". A string of odd length makes
    // substring throw on the last pair.
    for(int j =0; j<hexstr.length(); j+=2){
      String sub =  hexstr.substring(j,j+2);
      int convert = Integer.parseInt(sub, 16);
      Characters.append( (char) convert);
    }
    return Characters.toString();
  }

  /**
   * A numeric string is mapped through the int version, so "3" gives "WARNING". Text that does not
   * parse as a number is returned unchanged.
   */
  public static String getSeverityText(String sev) {
      try {
          return getSeverityText(Integer.parseInt(sev));
      } catch (NumberFormatException e) {
          //ignore
      }
      return sev;
  }

  public static String getSeverityText(int sev) {
      switch(sev) {
      case SEVERITY_UNKNOWN:
          return "UNKNOWN";
      case SEVERITY_OTHER:
          return "OTHER";
      case SEVERITY_INFORMATION:
          return "INFORMATION";
      case SEVERITY_WARNING:
          return "WARNING";
      case SEVERITY_MINOR:
          return "MINOR";
      case SEVERITY_MAJOR:
          return "MAJOR";
      case SEVERITY_CRITICAL:
          return "CRITICAL";
      case SEVERITY_FATAL:
          return "FATAL";
      default:
          // A code outside 0 to 7 comes back as decimal text, so 9 gives "9".
          return String.valueOf(sev);
      }
  }
}
