// Stand-in for the hybrid-app engine's call context, which no registry serves: what a page's call
// hands in. Each result goes as (ret, err) to the callback that the host gives it; a result with
// delete = true is the last, and the callback is dropped after it.
package com.uzmap.pkg.uzcore.uzmodule

import org.json.JSONObject

class UZModuleContext(private var callback: ((ret: JSONObject, err: JSONObject?) -> Unit)?) {
    fun success(ret: JSONObject, delete: Boolean) = send(ret, null, delete)

    fun error(ret: JSONObject, err: JSONObject, delete: Boolean) = send(ret, err, delete)

    private fun send(ret: JSONObject, err: JSONObject?, delete: Boolean) {
        callback?.invoke(ret, err)
        if (delete) {
            callback = null
        }
    }
}
