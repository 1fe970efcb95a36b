package com.fenretix.sdk.wepay.core.installer

import android.os.Environment

/**
 * <pre>
 *     desc   : 文件存储类型
 * </pre>
 */
enum class WbxStorageType(val env: String) {

    /**
     * Music
     */
    DIRECTORY_MUSIC(Environment.DIRECTORY_MUSIC),

    /**
     * Podcasts
     */
    DIRECTORY_PODCASTS(Environment.DIRECTORY_PODCASTS),

    /**
     * Ringtones
     */
    DIRECTORY_RINGTONES(Environment.DIRECTORY_RINGTONES),

    /**
     * Alarms
     */
    DIRECTORY_ALARMS(Environment.DIRECTORY_ALARMS),

    /**
     * Notifications
     */
    DIRECTORY_NOTIFICATIONS(Environment.DIRECTORY_NOTIFICATIONS),

    /**
     * Pictures
     */
    DIRECTORY_PICTURES(Environment.DIRECTORY_PICTURES),

    /**
     * Movies
     */
    DIRECTORY_MOVIES(Environment.DIRECTORY_MOVIES),

    /**
     * Download
     */
    DIRECTORY_DOWNLOADS(Environment.DIRECTORY_DOWNLOADS),

    /**
     * DCIM
     */
    DIRECTORY_DCIM(Environment.DIRECTORY_DCIM),

    /**
     * Documents
     */
    DIRECTORY_DOCUMENTS(Environment.DIRECTORY_DOCUMENTS),

    /**
     * Audiobooks
     */
    DIRECTORY_AUDIOBOOKS("Audiobooks")
}
