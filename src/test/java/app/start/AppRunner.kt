package app.start

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start runner (README, "Start"): starts MainActivity with the stand-in server up, prints the
 * texts on screen and saves target/screenshots/app.png. `-Dapp.signin=PHONE` first signs in the
 * way a person does (the SMS code the server issued); `-Dapp.tap=TEXT,TEXT,…` then taps by text, in
 * order, printing the screen after each. Its name matches no test pattern, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRunner {
    @Test
    fun run() {
        val app = AppDriver().start()
        try {
            print("start", app)
            System.getProperty("app.signin")?.takeIf { it.isNotBlank() }?.let {
                app.signIn(it)
                print("signed in as $it", app)
            }
            System.getProperty("app.tap").orEmpty().split(',').filter { it.isNotBlank() }.forEach {
                app.tap(it.trim())
                print("tap $it", app)
            }
            val png = File("target/screenshots/app.png").absoluteFile
            png.parentFile.mkdirs()
            png.outputStream().use { app.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $png")
        } finally {
            app.stop()
        }
    }

    private fun print(step: String, app: AppDriver) {
        println("== $step")
        app.texts().forEach { println("  $it") }
    }
}
