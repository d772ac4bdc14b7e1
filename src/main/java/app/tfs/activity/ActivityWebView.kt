/*
 * Displays one web page in a WebView with JavaScript on, taken from the "url" intent extra, with
 * pull-to-refresh and a toolbar button that closes the activity. The WebViewClient hides the
 * progress bar and stops the refresh spinner each time a page finishes.
 */
package app.tfs.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.WebViewBinding

/** A web page of the account (the control center), opened from its url extra. */
class ActivityWebView : AppCompatActivity() {
    private lateinit var binding: WebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                binding.pbListLoading.hide()
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
        binding.swipeRefreshLayout.setOnRefreshListener { binding.webView.reload() }
        val url = intent.getStringExtra("url")
        // Without a url, only the empty state is shown and nothing is loaded.
        binding.tvEmptyState.visibility = if (url == null) View.VISIBLE else View.GONE
        url?.let { binding.webView.loadUrl(it) }
    }
}
