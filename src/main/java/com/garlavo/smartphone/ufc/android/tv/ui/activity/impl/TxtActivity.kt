/*
 * Shows the text of a bundled asset file, named by a string extra, in a single TextView.
 * onCreateContent reads the extra and, only when it is present, passes the name to readAssetText,
 * which reads the asset line by line and closes the reader through closeQuietly.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.os.Bundle
import android.widget.TextView
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import java.io.BufferedReader
import java.io.Closeable
import java.io.InputStream
import java.io.InputStreamReader

class TxtActivity : UFCTVBaseActivity() {

    override fun getLayoutResId() = R.layout.activity_txt

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // Without the extra, the TextView keeps its layout text; if the asset cannot be opened,
        // its text is set to null.
        intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_FILE_NAME")?.run {
            findViewById<TextView>(R.id.text).text = readAssetText(this)
        }
    }

    private fun readAssetText(filename: String): String? {
        var inputStream: InputStream
        //returns null when the asset cannot be opened
        try {
            inputStream = assets.open(filename)
        } catch (e: Exception) {
            return null
        }

        val reader = BufferedReader(InputStreamReader(inputStream))
        val sb = StringBuilder()
        try {
            var line: String?
            while (true) {
                line = reader.readLine()
                if (line == null) {
                    break
                }
                sb.append(line)
                // Every line, the last one included, is followed by a separator, so an asset
                // holding lines a and b yields a, separator, b, separator.
                sb.append(System.lineSeparator())
            }
        } catch (e: Exception) {
            //ignored, keep what has been read so far
        } finally {
            // This runs after both normal and failed reads, and closing the BufferedReader also
            // closes the asset stream it wraps.
            closeQuietly(reader)
        }
        return sb.toString()
    }

    private fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: Exception) {
                // Intentionally blank
            }
        }
    }

    companion object {
    }
}
