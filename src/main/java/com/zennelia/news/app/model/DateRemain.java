/*
 * Converts an epoch-millisecond timestamp into whole elapsed minutes, hours, weeks and 30-day
 * months, plus a flag for whether it falls on today. convert builds the instance, and format uses
 * that flag to print either the time alone or the full date and time. Both formatters are shared
 * static instances.
 */
package com.zennelia.news.app.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DateRemain {
  static long MINUTES_LONG = 60 * 1000;
  static long HOURS_LONG = 60 * MINUTES_LONG;
  static long DATE_LONG = 24 * HOURS_LONG;
  static long WEEK_LONG = 7 * DATE_LONG;
  static long MONTH_LONG = 30 * DATE_LONG;

  static SimpleDateFormat onDayFormat = new SimpleDateFormat("HH:mm");
  static SimpleDateFormat outSideDayFormat = new SimpleDateFormat("yyy/MM/dd - HH:mm");

  private long minutes;
  private long hours;
  private long date;
  private long week;
  private long month;
  private long timeStamp;

  public static DateRemain convert(long timeStamp) {

    DateRemain remain;
    long currentMilis = System.currentTimeMillis();
    // A future timestamp makes this negative, and division truncates toward zero, so anything less
    // than a minute ahead still gives 0 minutes.
    currentMilis -= timeStamp;
    // calculate min , hours date , week, month .
    long month = (currentMilis) / MONTH_LONG;
    long min = (currentMilis) / MINUTES_LONG;
    long hours = currentMilis / HOURS_LONG;
    long week = currentMilis / WEEK_LONG;
    long date = currentMilis / DATE_LONG;

    // The same day number less than a day apart is the same day; in another month it is not.
    int currentDayOfMonth = new Date(System.currentTimeMillis()).getDate();
    int targetDayOfMonth  = new Date(timeStamp).getDate();

    // Both tests are needed. At 00:30 on the 5th, a timestamp from 23:50 on the 4th has 0 elapsed
    // days but a different day number, so the flag is 1.
    long onDay = currentDayOfMonth == targetDayOfMonth && date == 0 ? 0 : 1 ;
    remain = DateRemain.builder()
             .timeStamp(timeStamp)
             .date(onDay)
            .week(week)
            .hours(hours)
            .minutes(min)
            .month(month).build();
    return remain;
  }

  public String format(Context context) {
    if (date <= 0) {
      // Here date holds the today flag from convert, not a day count.
      return onDayFormat.format(timeStamp);
    }
    return outSideDayFormat.format(timeStamp);
  }
}
