/*
 * Holds the user's feedback form exactly as entered. FeedbackPayloadBuilder later rejects missing
 * content or contact, truncates them to 1000 and 64 characters, and treats adIssue as optional.
 */
package com.fenrizo.ads;

/**
 * 广告反馈提交内容。Validation and trimming happen when the payload is built.
 */
public final class AdFeedbackSubmitRequest {

    private final String feedbackContent;
    private final String contact;
    private final String adIssue;

    private AdFeedbackSubmitRequest(Builder builder) {
        this.feedbackContent = builder.feedbackContent;
        this.contact = builder.contact;
        this.adIssue = builder.adIssue;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public String getContact() {
        return contact;
    }

    public String getAdIssue() {
        return adIssue;
    }

    public static final class Builder {

        /**
         * All three start null, and build() accepts any combination, so an incomplete form only
         * fails when the payload is built.
         */
        private String feedbackContent;
        private String contact;
        private String adIssue;

        public Builder setFeedbackContent(String feedbackContent) {
            this.feedbackContent = feedbackContent;
            return this;
        }

        public Builder setContact(String contact) {
            this.contact = contact;
            return this;
        }

        public Builder setAdIssue(String adIssue) {
            this.adIssue = adIssue;
            return this;
        }

        public AdFeedbackSubmitRequest build() {
            return new AdFeedbackSubmitRequest(this);
        }
    }
}
