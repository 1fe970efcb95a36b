package app.biz.page

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Closes the readers of a finished shell command and destroys its process, ignoring close errors.
 */
object ProcessCloser {
    fun close(inputStreamReader: InputStreamReader?, bufferedReader: BufferedReader?, process: Process?) {
        try {
            bufferedReader?.close()
            inputStreamReader?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        process?.destroy()
    }
}
