package com.melnetec.du_bug.util

import java.lang.reflect.Modifier

object MapUtil {

    /**
     * Turns a bean into a map of its fields, nested beans into maps too. Maps, lists, strings,
     * numbers and booleans stay as they are.
     */
    fun deepToMap(bean: Any): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        var type: Class<*>? = bean.javaClass
        while (type != null && type != Any::class.java) {
            type.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }.forEach {
                it.isAccessible = true
                map[it.name] = toValue(it.get(bean))
            }
            type = type.superclass
        }
        return map
    }

    private fun toValue(value: Any?): Any? = when (value) {
        null, is String, is Number, is Boolean -> value
        is Map<*, *> -> value.mapKeys { it.key.toString() }.mapValues { toValue(it.value) }
        is Collection<*> -> value.map { toValue(it) }
        else -> deepToMap(value)
    }
}
