/*
 * Shared helpers for the Robolectric tests. One lazily started PanelServer serves every test, and
 * intents carry its address and account. Network answers come from real threads and land only when
 * the looper runs, so the looper is pumped by hand.
 */
package com.example.iptvplayer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.PanelServer
import java.io.File
import java.time.Duration

/** The stand-in panel server of stubs/, started once in-process. */
val panel: PanelServer by lazy { PanelServer(File("stubs/catalogue.json"), 0) }

/** The intent a screen's caller builds, with the stand-in's address and account. */
fun intentFor(cls: Class<out Activity>, password: String = panel.password, serverUrl: String = panel.url) =
    Intent(RuntimeEnvironment.getApplication(), cls)
        .putExtra("serverUrl", serverUrl)
        .putExtra("username", panel.username)
        .putExtra("password", password)

fun <T : Activity> launch(cls: Class<T>, intent: Intent = intentFor(cls)): T =
    Robolectric.buildActivity(cls, intent).setup().get()

/** Fills the login form and clicks the button, as a user does. */
fun LoginActivity.logIn(url: String, user: String, pass: String) {
    findViewById<EditText>(R.id.etServerUrl).setText(url)
    findViewById<EditText>(R.id.etUsername).setText(user)
    findViewById<EditText>(R.id.etPassword).setText(pass)
    findViewById<android.view.View>(R.id.btnLogin).performClick()
}

/** Runs the main looper (where Retrofit's callbacks land) until the condition holds. */
fun idleUntil(what: String, condition: () -> Boolean) {
    // Each of the 300 rounds moves the looper clock 20 ms and then sleeps 10 ms of real time so
    // HTTP threads can answer, which gives about 3 s of real waiting before the test fails.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/** The texts of one TextView in each row that the list shows. */
fun RecyclerView.shownTexts(textId: Int): List<String> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(textId).text.toString() }
}

fun RecyclerView.clickRow(textId: Int, text: String) {
    (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(textId).text.toString() == text }.performClick()
    // first throws NoSuchElementException if no shown row has the text, and idle runs whatever the
    // click posted.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Launches a category screen while the stand-in holds back the unfiltered answer to [action], picks
 * [category] before that answer comes, lets it arrive last and returns the names the grid shows then.
 */
fun namesAfterALateFullList(cls: Class<out Activity>, action: String, category: String): List<String> {
    // Holds back for 500 ms only the request for this action that has no category_id, so the
    // unfiltered list answers after the category's filtered list.
    panel.delayMillis = { if ("action=$action" in it && "category_id" !in it) 500 else 0 }
    try {
        val activity = launch(cls)
        val strip = activity.findViewById<RecyclerView>(R.id.categoriesRecyclerView)
        idleUntil("categories") { strip.childCount > 1 }
        strip.clickRow(R.id.tvCategoryName, category)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("the first answer") { grid.adapter != null }
        // 50 rounds of 20 ms looper time plus 20 ms of real sleep, about 1 s, outlast the 500 ms
        // delay, so the late answer has been handled before the grid is read.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return grid.shownTexts(R.id.tvChannelName)
    } finally {
        // Resets the delay even when the steps above throw, because the same server serves every
        // later test.
        panel.delayMillis = { 0 }
    }
}
