/*
 * Turns epoch-millisecond timestamps into fixed or caller-given text patterns, parses dotted
 * year.month.day strings into month, day and year, pads or strips leading zeros, computes hours,
 * minutes and seconds left until a timestamp, and maps zero-based month indexes to three-letter
 * names. Most formatters build a new SimpleDateFormat on each call, using the default locale and
 * time zone. getMonthAndDay instead reuses the shared format and calendar fields, so each call
 * overwrites that calendar's time.
 */
package com.torveria.du_printer.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * Parser shared by getMonthAndDay. It is lenient by default, so an out-of-range month such as
     * 13 rolls into the next year instead of failing.
     */
    internal var format = SimpleDateFormat("yyyy.MM.dd")
    /**
     * Default-time-zone calendar that getMonthAndDay sets before reading fields. The set time
     * stays in place between calls.
     */
    internal var calendar = Calendar.getInstance()

    /**
     * 把时间戳转化成时间
     * @param timestamp
     * @return yyyy-MM-dd HH:mm
     */

    fun timestampConverTime(timestamp: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(Date(timestamp))
    }

    /**
     * 获取当前时间  yyyy年MM月dd日 HH:mm:ss
     */
    val currentTimeFormat: String
        get() {
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
            val systemTime = System.currentTimeMillis()
            return sdf.format(Date(systemTime))
        }

    fun getMonthDayTime(timestamp: Long): String {
        val format = SimpleDateFormat("MM月dd日")
        return format.format(Date(timestamp))
    }

    /**
     * 解析 yyyy.MM.dd 格式的日期
     * @return [月(从0开始), 日, 年]，解析失败返回 null
     */

    fun getMonthAndDay(date: String): IntArray? {
        var date_1: Date? = null
        try {
            // A ParseException is printed and swallowed, leaving date_1 null so the method returns
            // null rather than throwing.
            date_1 = format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        var data: IntArray? = null
        if (date_1 != null) {
            calendar.time = date_1
            // Calendar.MONTH is zero-based, so March gives 2 at index 0, in the order month, day,
            // year.
            data = intArrayOf(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR))
        }
        return data
    }

    /**
     * 获取天
     */

    fun getDoubleDay(day: Int): String {
        var daystr = ""
        daystr += day
        // Any one-character result gets a leading 0: 5 becomes "05" and 12 stays "12", while -5
        // has two characters and stays "-5".
        if (daystr.length <= 1) {
            daystr = "0$daystr"
        }
        return daystr
    }

    /**
     * 获取月
     */

    fun getDoubleMonth(month: Int): String {
        var monthstr = ""
        monthstr += month
        // Same padding as getDoubleDay: 3 becomes "03".
        if (monthstr.length <= 1) {
            monthstr = "0$monthstr"
        }
        return monthstr
    }

    fun removeZeroPrefix(str: String): String {
        var str = str
        // Recursively strips leading zeros but keeps the last character: "007" becomes "7", "000"
        // becomes "0", and an empty string is returned unchanged.
        if (str.length > 1) {
            val letter = str.substring(0, 1)
            if ("0" == letter) {
                val number = str.substring(1, str.length)
                str = removeZeroPrefix(number)
            }
        }
        return str
    }

    /**
     * 距离 timestamp 的剩余时间
     * @return [时, 分, 秒]，已过期则全为 0
     */
    fun getCountDownHhMmSs(timestamp: Long): IntArray {
        val end = timestamp
        val current = System.currentTimeMillis()
        val datas = IntArray(3)
        // Integer division truncates to whole seconds, so a target 999 ms ahead gives 0 and takes
        // the all-zero branch.
        val distance = (end - current) / 1000
        if (distance > 0) {
            val day1 = distance
            // Hours are not capped at 24, so whole days stay in the hour value: 90061 seconds
            // gives 25 h, 1 min, 1 s.
            val hour = (day1 / 3600).toInt()
            val minute = (day1 / 60 % 60).toInt()
            val second = (day1 % 60).toInt()
            datas[0] = hour
            datas[1] = minute
            datas[2] = second
        } else {
            datas[0] = 0
            datas[1] = 0
            datas[2] = 0
        }
        return datas
    }

    fun timeFormat(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        return sdf.format(Date(timestamp))
    }

    /**
     * The pattern goes straight to SimpleDateFormat, which throws IllegalArgumentException for an
     * invalid pattern.
     */
    fun timeFormat(timestamp: Long, pattern: String): String {
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(Date(timestamp))
    }

    /**
     * Takes a zero-based index, as returned by getMonthAndDay, and returns the uppercase English
     * abbreviation. Values outside 0 to 11 yield an empty string.
     */
    fun getMonthSipmle(month: Int): String {
        when (month) {
            0 -> return "JAN"
            1 -> return "FEB"
            2 -> return "MAR"
            3 -> return "APR"
            4 -> return "MAY"
            5 -> return "JUN"
            6 -> return "JUL"
            7 -> return "AUG"
            8 -> return "SEP"
            9 -> return "OCT"
            10 -> return "NOV"
            11 -> return "DEC"
        }
        return ""
    }


}
