// Stand-in for the hybrid-app engine's web view, which no registry serves: it only holds the
// Android Context that the host gives it, for the modules created on it.
package com.uzmap.pkg.uzcore

import android.content.Context

class UZWebView(val context: Context)
