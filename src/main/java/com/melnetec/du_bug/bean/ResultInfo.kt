/*
 * Holds the message, app id and success flag of a reply.
 */
package com.melnetec.du_bug.bean

data class ResultInfo(var message: String? = null, var appId: String? = null, var isSuccess: Boolean? = false)
