/*
 * Builds the JSON that a page callback gets on success: status true plus each map entry. It then
 * passes that JSON to the call context.
 */
package com.dorrobex.systemcompass.Utils

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import org.json.JSONObject

/**
 * 向页面回调发送结果：ret 为 {"status":true} 加上 map 的各项
 */
object MouleUtil {
    fun succes(uzModuleContext: UZModuleContext) {
        succes(uzModuleContext, emptyMap(), true)
    }

    /** Sends nothing when there is no context; delete = false keeps the callback for more results. */
    fun succes(uzModuleContext: UZModuleContext?, map: Map<String, Any?>, delete: Boolean) {
        val ret = JSONObject().put("status", true)
        for ((key, value) in map) {
            // A key named status overwrites the true set above, because JSONObject.put replaces an
            // existing name, and a null value leaves its key out.
            ret.put(key, value)
        }
        uzModuleContext?.success(ret, delete)
    }
}
