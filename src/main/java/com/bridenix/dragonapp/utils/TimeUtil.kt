/*
 * Formats a moment given in seconds for the chat screen by comparing its calendar day, in the
 * device's time zone, with today and then yesterday.
 */
package com.bridenix.dragonapp.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * Chat time for a moment in seconds: "HH:mm" today, "昨天 HH:mm" yesterday, else the date too.
     */
    fun getChatTimeStr(seconds: Long): String {
        val date = Date(seconds * 1000)
        val day = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        if (sameDay(day, today)) return time
        // Calendar.add rolls the year, so on 1 January a moment at 23:50 on 31 December still
        // gives "昨天 23:50".
        today.add(Calendar.DAY_OF_YEAR, -1)
        if (sameDay(day, today)) return "昨天 $time"
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
    }

    private fun sameDay(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
