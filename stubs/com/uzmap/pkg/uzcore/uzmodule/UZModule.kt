// Stand-in for the hybrid-app engine's module base class, which no registry serves: a module is
// created on a web view and reaches the Android Context through it.
package com.uzmap.pkg.uzcore.uzmodule

import android.content.Context
import com.uzmap.pkg.uzcore.UZWebView

open class UZModule(private val webView: UZWebView?) {
    /** The Context of the web view that this module was created on. */
    fun context(): Context = webView!!.context

    /** Called by the engine when the page that holds the module closes. */
    open fun onClean() {
    }
}
