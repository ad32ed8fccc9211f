/*
 * Collects a feedback text and a phone number, checks that neither field is empty, and submits
 * both through the ad SDK's feedback call with a fixed ad-issue label. On success it shows a toast
 * and closes the screen. On failure it shows a toast with the SDK's message and stays open, so the
 * user can try again. The screen opts out of the entry transition ad.
 */
package com.zenderio.mgyy.ui.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenderio.mgyy.R;
import com.zenderio.mgyy.ui.main.base.BaseActivity;
import com.fenrizo.ads.AdFeedbackSubmitListener;
import com.fenrizo.ads.AdFeedbackSubmitRequest;
import com.fenrizo.ads.AdFeedbackSubmitResult;
import com.fenrizo.ads.gromore.GroMoreSdk;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView() {
        View llTop = findViewById(R.id.ll_feedback_top);
        ImageView back = findViewById(R.id.iv_feedback_back);

        // BaseActivity draws edge to edge, so the top bar's top margin is set to the system bar
        // inset to keep it clear of the status bar.
        applyStatusBarInsets(llTop);
        back.setOnClickListener(v -> finish());

        TextView next = findViewById(R.id.tv_feedback_next);
        next.setOnClickListener(v -> {
            // The fields are looked up and read on each tap, so the current text is always what
            // gets submitted.
            EditText etContent = findViewById(R.id.et_feedback_content);
            EditText etPhone = findViewById(R.id.et_feedback_phone);

            String content = etContent.getText().toString();
            String phone = etPhone.getText().toString();

            // isEmpty rejects only zero-length text, so whitespace-only input passes. The phone
            // number's format is not checked.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入您的建议或意见", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The issue label is the same constant on every submission, whatever the user typed.
            AdFeedbackSubmitRequest request = new AdFeedbackSubmitRequest.Builder()
                    .setFeedbackContent(content)
                    .setContact(phone)
                    .setAdIssue("开屏广告问题")
                    .build();

            GroMoreSdk.submitFeedback(this, request, new AdFeedbackSubmitListener() {
                @Override
                public void onSuccess(AdFeedbackSubmitResult result) {
                    // Toasts are posted with runOnUiThread so they work whichever thread the
                    // listener is called on. finish is called directly from the callback.
                    runOnUiThread(() -> Toast.makeText(FeedbackActivity.this, "反馈已提交", Toast.LENGTH_SHORT).show());
                    finish();
                }

                @Override
                public void onFailure(int code, String message) {
                    // The SDK message is appended as is; a null message would appear as the text
                    // null.
                    runOnUiThread(() -> Toast.makeText(FeedbackActivity.this, "提交失败：" + message, Toast.LENGTH_SHORT).show());
                }
            });
        });
    }

    @Override
    protected boolean shouldShowAd() {
        return false;
    }
}
