/*
 * Shows the manager's panel as a full-screen WebView with JavaScript enabled. It loads the web app
 * address with the DNI and company from the intent extras appended as query parameters; a missing
 * extra becomes an empty string.
 */
package com.example.registrorutapro

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Manager's screen: the web app, opened for the given DNI and company.
 */
class JefeActivity : Activity() {
    val panelUrl = "https://script.google.com/macros/s/YOUR_PANEL_DEPLOYMENT_ID/exec"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dni = intent.getStringExtra("JEFE_DNI") ?: ""
        val empresa = intent.getStringExtra("JEFE_EMPRESA") ?: ""

        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // Links stay inside this screen instead of opening the browser.
        webView.webViewClient = WebViewClient()
        // appendQueryParameter encodes each value, so a company name with spaces or an ampersand
        // arrives intact.
        webView.loadUrl(
            Uri.parse(panelUrl).buildUpon()
                .appendQueryParameter("dni", dni)
                .appendQueryParameter("empresa", empresa)
                .build().toString()
        )
        setContentView(webView)
    }
}
