/*
 * Drives LoginActivity through its form with the logIn helper and checks the outcome. With every
 * field filled, the next started activity is DashboardActivity, and it carries the URL, username
 * and password as extras. With the password blank, a toast appears and nothing is started.
 */
package com.example.iptvplayer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {

    @Test
    fun filledFieldsOpenDashboardWithTheAccount() {
        val activity = launch(LoginActivity::class.java, android.content.Intent())
        activity.logIn(panel.url, "demo", "secret")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        assertEquals(panel.url, next.getStringExtra("serverUrl"))
        assertEquals("demo", next.getStringExtra("username"))
        assertEquals("secret", next.getStringExtra("password"))
    }

    @Test
    fun anEmptyFieldShowsAToastAndStays() {
        val activity = launch(LoginActivity::class.java, android.content.Intent())
        activity.logIn(panel.url, "demo", "")

        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity is null when the activity started nothing, which shows that the
        // empty field stopped the login.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
