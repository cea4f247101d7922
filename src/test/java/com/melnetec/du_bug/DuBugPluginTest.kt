/*
 * Checks the bug-report plugin over its method channel. init_bug passes the appId and channel on
 * to Bugly's CrashReport and answers with a map that echoes the appId. post_exception completes
 * with a null value and no error code. The second test first registers through the v1 registrar
 * shim, so init_bug runs with the context that route supplies.
 */
package com.melnetec.du_bug

import com.tencent.bugly.crashreport.CrashReport
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuBugPluginTest {

    @Test
    fun initBugInitialisesBuglyAndPostExceptionAnswersNull() {
        val host = Host(null)
        val reply = host.call("du_bug", "init_bug", mapOf("appId" to "a1b2c3", "isDebug" to true, "channel" to "pink"))
        assertEquals(mapOf("isSuccess" to true, "appId" to "a1b2c3", "message" to "bugly集成成功"), reply.value)
        assertEquals("a1b2c3", CrashReport.getAppID())
        assertEquals("pink", CrashReport.getAppChannel())

        val posted = host.call("du_bug", "post_exception", mapOf("crash_message" to "boom", "crash_detail" to "at main"))
        assertTrue(posted.done)
        assertEquals(null, posted.value)
        assertEquals(null, posted.code)
    }

    @Test
    fun initBugThroughTheV1RegistrarHasAContext() {
        val host = Host(null)
        // Registering through ShimPluginRegistry before the call exercises the older embedding's
        // entry point; the channel assertion shows that init_bug still reached CrashReport by that
        // route.
        DuBugPlugin.registerWith(ShimPluginRegistry(host.main.flutterEngine).registrarFor("com.melnetec.du_bug.DuBugPlugin"))
        host.call("du_bug", "init_bug", mapOf("appId" to "d4e5f6", "isDebug" to false, "channel" to "v1"))
        assertEquals("v1", CrashReport.getAppChannel())
    }
}
