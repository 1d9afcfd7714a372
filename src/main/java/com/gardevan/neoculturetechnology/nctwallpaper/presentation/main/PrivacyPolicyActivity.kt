/*
 * Shows a web page inside a WebView with JavaScript, image loading and DOM storage turned on,
 * under a toolbar with an up button. A progress bar is visible while the page is below 100 percent
 * and hidden when it reaches 100. Back and up first go back through the WebView's own history and
 * only close the activity when it has none left.
 */
package com.gardevan.neoculturetechnology.nctwallpaper.presentation.main

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gardevan.neoculturetechnology.nctwallpaper.R

class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("Privacy Policy")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val webView: WebView = findViewById(R.id.webView)
        webView.loadUrl("https://www.google.com")
        webView.webViewClient = PrivacyWebViewClient()
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.domStorageEnabled = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress < 100) {
                    // findViewById may return null, so the bar is only touched when the layout has
                    // it.
                    findViewById<ProgressBar>(R.id.progressBar)?.apply {
                        this.visibility = View.VISIBLE
                    }
                }
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar)?.apply {
                        this.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Returns false and loads the url into the same view, so followed links stay in this WebView
     * rather than opening another app.
     */
    class PrivacyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null)
                view?.loadUrl(url)
            return false
        }
    }

    /**
     * Up goes through onBackPressed, so it steps back through page history like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack())
            findViewById<WebView>(R.id.webView).goBack()
        else
            super.onBackPressed()
    }
}
