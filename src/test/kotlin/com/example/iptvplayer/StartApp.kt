/*
 * Gets the launcher intent from the package manager, loads the class it names by reflection and
 * takes it through the full activity lifecycle. It then draws the decor view off-screen. Native
 * graphics mode is what gives that drawing real pixels.
 */
package com.example.iptvplayer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start in its host, Robolectric (not a test; `mvn test -Dtest=StartApp`): starts the
 * stand-in panel server of stubs/, launches the manifest's launcher activity and saves a PNG of
 * the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        println("Stand-in panel server: ${panel.url} (username ${panel.username}, password ${panel.password})")
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run if the manifest declares no launcher activity for this package.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launcher.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launcher).setup().get()
        // Gives posted layout work 100 ms of looper time. Without it, the decor view may still
        // have zero size, and createBitmap throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Launched ${screen.simpleName}; its screen is in target/start.png")
    }
}
