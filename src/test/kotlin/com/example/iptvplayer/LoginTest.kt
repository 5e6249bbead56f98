package com.example.iptvplayer

import android.widget.EditText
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

    private fun fill(activity: LoginActivity, url: String, user: String, pass: String) {
        activity.findViewById<EditText>(R.id.etServerUrl).setText(url)
        activity.findViewById<EditText>(R.id.etUsername).setText(user)
        activity.findViewById<EditText>(R.id.etPassword).setText(pass)
        activity.findViewById<android.view.View>(R.id.btnLogin).performClick()
    }

    @Test
    fun filledFieldsOpenDashboardWithTheAccount() {
        val activity = launch(LoginActivity::class.java, android.content.Intent())
        fill(activity, panel.url, "demo", "secret")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        assertEquals(panel.url, next.getStringExtra("serverUrl"))
        assertEquals("demo", next.getStringExtra("username"))
        assertEquals("secret", next.getStringExtra("password"))
    }

    @Test
    fun anEmptyFieldShowsAToastAndStays() {
        val activity = launch(LoginActivity::class.java, android.content.Intent())
        fill(activity, panel.url, "demo", "")

        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
