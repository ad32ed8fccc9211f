/*
 * Shows a policy page in a WebView under a title taken from the launch intent, and offers static
 * helpers that open the privacy policy or the user agreement. Links with http or https schemes
 * load inside the WebView, and any other scheme is handed to another app. When the loaded URL is
 * exactly one of the two policy URLs and the WebView can no longer scroll down, the activity
 * reports once to the ad SDK that the policy was read in full. That check runs on every scroll and
 * 300 ms after each page finishes loading. The activity opts out of the base class entry ad.
 */
package com.zenderio.mgyy.ui.main.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenderio.mgyy.R;
import com.zenderio.mgyy.ui.main.base.BaseActivity;
import com.fenrizo.ads.AdSdk;

public class AgreementActivity extends BaseActivity {

    private static final String EXTRA_PAGE_TITLE = "extra_page_title";
    private static final String EXTRA_PAGE_URL = "extra_page_url";
    /**
     * These two constants also act as keys: shouldMarkReadForAdSwitch compares pageUrl to them
     * with equals, so only an exact string match makes a page eligible for the read mark.
     */
    private static final String PRIVACY_POLICY_URL = "https://policy.example/commonPolicy.html?keyName=privacy_policy&system=android&channel=dev&productName=%E7%8C%AB%E7%8B%97%E7%BF%BB%E8%AF%91&packageName=3&type=privacy_policy/android/dev/%E7%8C%AB%E7%8B%97%E7%BF%BB%E8%AF%91/3";
    private static final String USER_AGREEMENT_URL = "https://policy.example/commonPolicy.html?keyName=user_agreement&system=android&channel=dev&productName=%E7%8C%AB%E7%8B%97%E7%BF%BB%E8%AF%91&packageName=3&type=user_agreement/android/dev/%E7%8C%AB%E7%8B%97%E7%BF%BB%E8%AF%91/3";

    private WebView webView;
    private String pageUrl;
    /**
     * Set after the SDK has been told once, so later scrolls and load callbacks skip the call; it
     * lives only as long as this instance.
     */
    private boolean adSwitchReadMarked;

    /**
     * Either extra may be null; initWebView replaces a null or blank URL with the privacy policy
     * URL.
     */
    public static Intent createIntent(Context context, String pageTitle, String pageUrl) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra(EXTRA_PAGE_TITLE, pageTitle);
        intent.putExtra(EXTRA_PAGE_URL, pageUrl);
        return intent;
    }

    /**
     * When context is a BaseActivity, this call goes through its startActivity override, so
     * closing this page can trigger that activity's return ad.
     */
    public static void startPrivacy(Context context) {
        context.startActivity(createIntent(context, context.getString(R.string.agreement_privacy_title), PRIVACY_POLICY_URL));
    }

    public static void startUserAgreement(Context context) {
        context.startActivity(createIntent(context, context.getString(R.string.agreement_user_title), USER_AGREEMENT_URL));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        initView();
        initWebView();
    }

    private void initView() {
        ImageView back = findViewById(R.id.iv_agreement_back);
        TextView title = findViewById(R.id.tv_agreement_title);
        title.setText(getIntent().getStringExtra(EXTRA_PAGE_TITLE));
        back.setOnClickListener(v -> finish());
    }

    private void initWebView() {
        webView = findViewById(R.id.wv_agreement);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are switched on so the policy page's scripts can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        // Pins text zoom at 100 percent, so page text is not scaled up or down.
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Every scroll change runs the bottom check; the guards in that method make repeat calls
        // return at once.
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> markAgreementReadForAdSwitchIfNeeded());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // Returning false lets the WebView load web links itself, in place.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                // Mail, phone and other links go to the app that handles them.
                try {
                    // If no app handles the scheme, the exception is swallowed and the tap does
                    // nothing; true is returned either way, so the WebView never tries to load the
                    // link.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Gives the content time to lay out before checking scroll room. A page shorter
                // than the view is marked as read without any scrolling.
                view.postDelayed(() -> markAgreementReadForAdSwitchIfNeeded(), 300);
            }
        });

        // Kept in a field because shouldMarkReadForAdSwitch compares it later. A missing or
        // whitespace-only extra falls back to the privacy URL, so that page becomes eligible for
        // the mark.
        pageUrl = getIntent().getStringExtra(EXTRA_PAGE_URL);
        if (pageUrl == null || pageUrl.trim().isEmpty()) {
            pageUrl = PRIVACY_POLICY_URL;
        }
        webView.loadUrl(pageUrl);
    }

    private void markAgreementReadForAdSwitchIfNeeded() {
        // The null check covers a delayed check that fires after onDestroy has cleared the field.
        if (adSwitchReadMarked || webView == null || !shouldMarkReadForAdSwitch()) {
            return;
        }
        // canScrollVertically(1) is false once there is no content left below, meaning the bottom
        // is reached or everything already fits.
        if (!webView.canScrollVertically(1)) {
            adSwitchReadMarked = true;
            AdSdk.markPrivacyPolicyReadFull(this);
        }
    }

    private boolean shouldMarkReadForAdSwitch() {
        return PRIVACY_POLICY_URL.equals(pageUrl) || USER_AGREEMENT_URL.equals(pageUrl);
    }

    @Override
    protected void onDestroy() {
        // The client is detached before destroy and the field is nulled, so a later scroll or
        // delayed callback finds null and returns.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }
}
