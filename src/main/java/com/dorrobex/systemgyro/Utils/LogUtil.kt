/*
 * Writes info-level log lines under one fixed tag.
 */
package com.dorrobex.systemgyro.Utils

import android.util.Log

object LogUtil {
    private const val TAG = "systemgyro"

    fun logi(msg: String) {
        Log.i(TAG, msg)
    }
}
