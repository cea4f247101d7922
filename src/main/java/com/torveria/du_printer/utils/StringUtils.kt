/*
 * Helpers that reshape strings for display: joining or stripping a brand name around a goods name,
 * turning milliseconds and counts into short text, formatting prices, and splitting or rewriting
 * markup that holds <img> tags and <i ...></i> item tags. Each function works only on its
 * arguments; the one shared value is TAG, which replaceTag passes to MLog.d.
 */
package com.torveria.du_printer.utils

import android.text.TextUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

object StringUtils {
    val TAG = StringUtils::class.java.simpleName
    fun toReSpliceString(goodsName: String, brandName: String): String {
        if (TextUtils.isEmpty(brandName)) {
            return goodsName
        }
        if (TextUtils.isEmpty(goodsName)) {
            return brandName
        }
        if (goodsName == brandName) {
            return goodsName
        }
        // The brand is looked for as a plain prefix only when the goods name is longer. "Apple
        // iPhone" with brand "Apple" stays as it is, "Phone" becomes "Apple Phone", and
        // "Applejuice" also stays, since no separator is required.
        return if (goodsName.length > brandName.length) {
            val checkBrandNameStr = goodsName.substring(0, brandName.length)
            if (brandName == checkBrandNameStr) {
                goodsName //如果名称以品牌开头，则不再重复拼接品牌
            } else {
                "$brandName $goodsName"
            }
        } else {
            "$brandName $goodsName"
        }
    }

    fun goodsSearchName(goodsName: String, brandName: String): String {
        var searchGoodsName = goodsName //商品名称
        if (TextUtils.isEmpty(searchGoodsName)) {
            return brandName
        }
        if (TextUtils.isEmpty(brandName)) {
            return searchGoodsName
        }
        if (searchGoodsName == brandName) {
            return searchGoodsName
        }
        // Stripping keeps whatever follows the brand, so "Apple iPhone" with brand "Apple" returns
        // " iPhone" with its leading space; names no longer than the brand come back unchanged.
        if (searchGoodsName.length > brandName.length) {
            val checkBrandNameStr = searchGoodsName.substring(0, brandName.length)
            searchGoodsName = if (brandName == checkBrandNameStr) {
                searchGoodsName.substring(brandName.length, searchGoodsName.length) //如果名称以品牌开头，则去除商品搜索里的品牌
            } else {
                searchGoodsName //商品名称不变
            }
        }
        return searchGoodsName
    }

    fun millisToString(millis: Long): String? {
        return millisToString(millis, false)
    }

    internal fun millisToString(millis: Long, text: Boolean): String? {
        var millis = millis
        var text = text
        var negative = false
        // The sign is removed first so the divisions work on a positive value, and it is put back
        // as a leading "-"; integer division drops any part below one second.
        if (millis < 0) {
            negative = true
            millis = Math.abs(millis)
        }
        millis /= 1000
        val sec = (millis % 60).toInt()
        millis /= 60
        val min = (millis % 60).toInt()
        millis /= 60
        val hours = millis.toInt()
        var df: DecimalFormat? = null //格式化数字
        df = NumberFormat.getInstance(Locale.US) as DecimalFormat //格式化数字
        df.applyPattern("00")
        // Only minutes and seconds are zero-padded, and hours have no upper limit. For example,
        // 78,500 ms gives "1:18" or "1min", and -3,725,000 ms gives "-1:02:05" or "-1h02min".
        val time: String?
        if (text) {
            // Here is the way you want the output to be:(21h48min)
            time = if (hours > 0) {
                ((if (negative) "-" else "") + hours + "h" + df.format(min.toLong()) + "min")
            } else if (min > 0) {
                ((if (negative) "-" else "") + min + "min")
            } else {
                (if (negative) "-" else "") + sec + "s"
            }
        } else {
            // Here is the way you want the output to be:(21:48:20)
            time = if (hours > 0) {
                (if (negative) "-" else "") + hours + ":" + df.format(min.toLong()) + ":" + df.format(
                    sec.toLong()
                )
            } else {
                (if (negative) "-" else "") + min + ":" + df.format(sec.toLong())
            }
        }
        return time
    }

    fun convertNum(num: Int): String? {
        // Values of 100000 and above are shown in units of 10,000 with a "w" suffix, e.g. 123456 →
        // 12.3456 → "12.3w"; smaller values, negatives included, stay plain.
        return if (num < 100000) {
            num.toString()
        } else formatDouble4(
            num / 10000.0
        ) + "w"
    }

    fun convertLikeNum(num: Int): String? {
        return if (num == 0) {
            ""
        } else num.toString()
    }

    /**
     * 保留一位小数
     *
     * @param d 被处理的数字
     */
    fun formatDouble4(d: Double): String {
        // "#.0" always prints one decimal but drops a zero integer part, so 0.5 gives ".5" and 3
        // gives "3.0"; the symbols follow the default locale.
        val bg = DecimalFormat("#.0").format(d)
        return bg
    }

    /**
     * 金额保留两位小数
     *
     * @param d 被处理的数字
     */
    fun formatDouble2(d: Double): String {
        val bg = DecimalFormat("0.00").format(d)
        return bg
    }

    /**
     * 按图片标签和物品标签切分字符串
     */
    fun cutStringByImgTag(targetStr: String): List<String> {
        val result: MutableList<String> = ArrayList()
        //构建图片的正则表达式
        val img_regex = "<img.*?src=\\\"(.*?)\\\".*?>|<i.*?></i>"
        val pattern: Pattern = Pattern.compile(img_regex)
        val matcher = pattern.matcher(targetStr)
        var end = 0
        // Text between matches and each match itself are added in order, so a<img src="x">b yields
        // "a", the tag, then "b". Empty gaps are skipped; input without tags comes back as one
        // element, or none when it is empty.
        while (matcher.find()) {
            if (matcher.start() > end) {
                val str_item1 = targetStr.substring(end, matcher.start())
                result.add(str_item1)
            }
            val str_img = targetStr.substring(matcher.start(), matcher.end())
            result.add(str_img)
            end = matcher.end()
        }
        if (end != targetStr.length) {
            val str_item2 = targetStr.substring(end, targetStr.length)
            result.add(str_item2)
        }
        return result
    }

    fun replaceTag(target: String): String {
        val table: Pattern = Pattern.compile("<img.*?src=\\\"(.*?)\\\".*?>")
        val matcherTable: Matcher = table.matcher(target)
        var targetStr = target
        // Each tag found is replaced everywhere in the working copy, images with "[图片]" first;
        // item tags are then searched in that already rewritten text.
        while (matcherTable.find()) {
            val find = matcherTable.group()
            targetStr = targetStr.replace(find, "[图片]")
            MLog.d(TAG, find)
        }
        val productItem: Pattern = Pattern.compile("<i.*?></i>")
        val matcherBr: Matcher = productItem.matcher(targetStr)
        while (matcherBr.find()) {
            val find = matcherBr.group()
            targetStr = targetStr.replace(find, "[物品]")
            MLog.d(TAG, find)
        }
        return targetStr
    }

    fun getImgSrc(content: String): String? {
        var target: String? = null
        val patternAll: Pattern = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)")
        val matcher: Matcher = patternAll.matcher(content)
        var isFind = matcher.find()
        if (isFind) {
            // Every tag is scanned and target is overwritten each time, so the result is the src
            // of the last <img> that has one, or null when none does; tag and attribute names
            // match only in all-lower or all-upper case.
            while (isFind) {
                val group = matcher.group(2)
                val inPattern: Pattern = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')")
                val matcherIn: Matcher = inPattern.matcher(group)
                if (matcherIn.find()) {
                    target = matcherIn.group(3)
                }
                isFind = matcher.find()
            }
        }
        return target
    }

    fun getGoodsId(content: String): String? {
        var target: String? = null
        // Only the first tag written exactly as <i product-id="..."></i> counts; group 2 is the
        // text between the quotes.
        val patternAll: Pattern = Pattern.compile("(<i product-id=\")(.*?)(\"></i>)")
        val matcher: Matcher = patternAll.matcher(content)
        val isFind = matcher.find()
        if (isFind) {
            target = matcher.group(2)
        }
        return target
    }

    /**
     * 转unicode
     */
    fun getUnicode(str: String): String? {
        var unicode = ""
        for (i in 0 until str.length) {
            val c = str[i]
            if (c.code in 19968..171941) {
                unicode += "\\u" + Integer.toHexString(c.code)
            } else {
                unicode += str[i]
            }
        }
        return unicode
    }

    /**
     * 每到number个自动插入空格
     */
    fun toSpaceString(number: Int, text: String): String {
        val buffer = StringBuffer()
        var start = 0
        var end = 0
        // end counts characters since the last break. With number 3, "abcdefg" gives "abc def g",
        // while "abcdef" ends in a space that the trim removes; with number 0 or less, end never
        // matches and the text comes back whole.
        for (i in 1..text.length) {
            end++
            if (end == number) {
                val substring = text.substring(start, i)
                buffer.append("$substring ")
                start = i
                end = 0
            } else if (i == text.length) {
                val substring = text.substring(start, i)
                buffer.append("$substring")
            }
        }
        // 去除字符中开头结尾的空格: chars up to 0x20 go from both ends, and all-blank input gives "".
        return buffer.toString().trim { it <= ' ' }
    }

    //去掉所以空格
    fun getNoSpaceString(text: String): String {
        // Only the space character U+0020 is removed; tabs and other whitespace stay.
        val noSpaceStr = " "
        val p: Pattern = Pattern.compile(noSpaceStr) // 返回指定模板的模式
        val m: Matcher = p.matcher(text) // 返回一个 Matcher 对象和正则表达式比较text字符串
        return m.replaceAll("") // 去除其中的空格
    }

    /**
     * 金额格式化 xxx.xx
     *
     * @param f 价格
     */
    fun priceFormat(f: Float): String {
        // An integer instance allows no decimals by default. Raising the maximum to 2 while the
        // minimum stays 0 gives "12.5" for 12.5f and "12" for 12f, with no grouping separators.
        val mNumberInstance = NumberFormat.getIntegerInstance(Locale.CHINA)
        mNumberInstance.maximumFractionDigits = 2
        mNumberInstance.isGroupingUsed = false
        return mNumberInstance.format(f.toDouble())
    }

    /**
     * 是否大小写字母数字
     *
     * @param text 待检查的字符串
     */
    fun isNumberAndLetter(text: String): Boolean {
        val regex = "^[0-9a-zA-Z]+$"
        return text.matches(regex.toRegex())
    }

    /**
     * 金额格式化 xxx.xx
     *
     * @param price 价格
     */
    fun priceFormatFromYuanToFen(price: Int): String {
        val mNumberInstance = NumberFormat.getIntegerInstance(Locale.CHINA)
        mNumberInstance.maximumFractionDigits = 2
        mNumberInstance.isGroupingUsed = false
        // The integer is divided by 100 before formatting, so 1250 gives "12.5" and 1200 gives
        // "12".
        val value = price / 100.00f
        return mNumberInstance.format(value.toDouble())
    }
}
