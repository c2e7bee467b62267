/*
 * Fills a drop-down with "random times" followed by clock times spaced a given number of
 * milliseconds apart across one day. getSelectedTasks returns the chosen text once it is confirmed
 * to be one of those entries.
 */
package com.ibm.serviceagent.gui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ScheduleHoursCombo extends JComboBox {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

     ScheduleHoursCombo(long hrInterval){
    super();
    fillComboBox(hrInterval);
}
    void fillComboBox(long hrInterval) {
                // Stepping starts at local midnight; only hours and minutes are shown, so the date
                // itself plays no part.
                Date wrkDate = new GregorianCalendar(1990, 0, 1, 0, 0, 0).getTime(); // start at midnight
                Date limitDate = new Date();
                // limit time in millis
                limitDate.setTime(wrkDate.getTime()+ (1000*60*60*24)) ;// 24 hrs
                long limitTime=limitDate.getTime();
                long wrkTime= wrkDate.getTime();
                hourInterval.clear();
                hourInterval.add("random times");
                // With a 15-minute step (900000 ms) this adds 96 times, "00:00" to "23:45", giving
                // 97 items in all. hrInterval must be positive, or wrkTime never reaches the
                // limit.
                while (wrkTime<limitTime){
                    hourInterval.add(createTimeString(wrkTime));
                    wrkTime=wrkTime+hrInterval;
                }
                setModel(new DefaultComboBoxModel(hourInterval));
    }

    /**
     * Formats a millisecond time as 24-hour "HH:mm" in the default time zone, for example "14:30".
     */
    public static String createTimeString(long time){
//         create a time string hours and minutes
        SimpleDateFormat saDateFormat =
                    new SimpleDateFormat("HH:mm");
        Date  wrkDate  = new Date();
        wrkDate.setTime(time);
        String wrkStr=saDateFormat.format(wrkDate);
        return wrkStr;
    }
    public String getSelectedTasks(){
        String time = null;
        String strSelection = (String) getSelectedItem();
        if (strSelection == null) {
            return null;
        }
        // The text is returned only if it is in hourInterval, so "random times" itself can be
        // returned; anything else gives null.
        int targetIndex = hourInterval.indexOf(strSelection);
        if ( targetIndex == -1 ) {
            return null;
        }
        try {
            time = (String) hourInterval.elementAt(targetIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.finest("Exiting TaskCombo:getSelectedTasks: Vector mismatch." + e);
        }
        return time;
    }
     // display hrs+min
    Vector hourInterval=new Vector();
    private static Logger logger=Logger.getLogger("ScheduleHoursCombo");

}
