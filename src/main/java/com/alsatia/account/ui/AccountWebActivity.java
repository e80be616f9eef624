/*
 * Screen that shows a titled web page. The launching intent must carry a "webActivity" bundle: its
 * "title" string fills the header and its "adUrl" string is loaded into the WebView.
 */
package com.alsatia.account.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsatia.account.R;

/**
 * Shows the "adUrl" of the "webActivity" bundle in a WebView under its "title".
 */
public class AccountWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the two findViewById calls below, which look up views in this
        // layout.
        setContentView(R.layout.activity_account_web);
        Bundle bundle = getIntent().getBundleExtra("webActivity");
        ((TextView) findViewById(R.id.account_title_layout_title)).setText(bundle.getString("title"));
        ((WebView) findViewById(R.id.account_web_view)).loadUrl(bundle.getString("adUrl"));
    }
}
