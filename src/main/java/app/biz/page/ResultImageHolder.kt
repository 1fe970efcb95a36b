package app.biz.page

/**
 * The face picture of the last liveness run, left by the liveness page for the page that started
 * it (ResultFragment reads it when it resumes). Empty until a run has produced a picture.
 */
object ResultImageHolder {

    @Volatile
    var imageData: ByteArray = ByteArray(0)
}
