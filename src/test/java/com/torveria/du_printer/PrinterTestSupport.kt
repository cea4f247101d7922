package com.torveria.du_printer

import io.flutter.host.Host
import java.io.File

/** The lines that the printer stand-in with this MAC has been sent. */
fun printerOutput(mac: String): List<String> {
    val file = File(System.getProperty("printer.folder"), mac.replace(':', '-') + ".txt")
    return if (file.exists()) file.readLines() else emptyList()
}

fun clearPrinterOutput(mac: String) {
    File(System.getProperty("printer.folder"), mac.replace(':', '-') + ".txt").delete()
}

/** The arguments of a label call, with some changed. */
fun label(vararg extra: Pair<String, Any>) = mapOf<String, Any>(
    "uniqueCode" to "U123", "expressCode" to "SF100", "goodsLabel" to "正品", "goodsLabelCode" to "7",
    "goodsTitle" to "Shoe", "goodsSize" to "42", "goodsArticleNumber" to "A-1", "sendUserName" to "M",
    "bizType" to "1", "bizTypeDesc" to "寄售", "sendUserId" to "9", "trueLevel" to "2", "shortNo" to "5",
    "printTimes" to "1", "riskLevel" to "高", "isMaintain" to false) + extra

/** Bonds the printer, calls, and picks it in the picker that the call opens. */
fun Host.choosePrinter(name: String, mac: String, method: String, arguments: Map<String, Any>): Host.Reply {
    bluetooth(name, mac)
    val first = call("du_printer", method, arguments)
    item(0)
    return first
}
