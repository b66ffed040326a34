package com.peldaren.mil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaren.mil.R;

/**
 * Shows the page of the "URL" extra. "HEADER" is the title above it; "fromFitness", "fromPush"
 * and "PAGEID" tell back where to go.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    boolean fromFitness = false;
    boolean fromPush = false;
    int pageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        fromFitness = getIntent().getBooleanExtra("fromFitness", false);
        fromPush = getIntent().getBooleanExtra("fromPush", false);
        pageId = getIntent().getIntExtra("PAGEID", 0);
        TextView title = (TextView) findViewById(R.id.title);
        if (getIntent().getStringExtra("HEADER") != null)
            title.setText(getIntent().getStringExtra("HEADER"));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // JavaScript on, and a WebViewClient so that links open in this view, as in SocialFragment.
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    /**
     * MainActivity finishes itself before it opens the ACFT page, Stand To, Resources and the
     * notification list, so then nothing is left below this screen. Back then starts it again
     * as the fitness tools (fromFitness) and the push-opened detail screens (fromPush, PAGEID)
     * do. Opened from a screen that stays, back only closes this one.
     */
    @Override
    public void onBackPressed() {
        if (fromFitness || fromPush || isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            if (fromFitness)
                bundle.putBoolean("fromFitness", true);
            if (fromPush) {
                bundle.putBoolean("fromPush", true);
                bundle.putInt("PAGEID", pageId);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }
}
