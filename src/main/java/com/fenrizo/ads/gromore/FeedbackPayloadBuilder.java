/*
 * Validates an AdFeedbackSubmitRequest and maps it to a string map for the submit body. The result
 * comes back in a Payload that holds either the map or an error text, never both.
 */
package com.fenrizo.ads.gromore;

import com.fenrizo.ads.AdFeedbackSubmitRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/** Checks a feedback form and turns it into the JSON body of the submit request. */
final class FeedbackPayloadBuilder {
    private static final int MAX_CONTENT_LENGTH = 1000;
    private static final int MAX_CONTACT_LENGTH = 64;

    private final ReportEnvironment environment;

    FeedbackPayloadBuilder(ReportEnvironment environment) {
        this.environment = environment;
    }

    /** Content and contact are required; the environment fields are added when known. */
    Payload build(AdFeedbackSubmitRequest request) {
        if (request == null) {
            return new Payload(null, "feedback request == null");
        }
        // A null from truncate means there is no usable content, and the form is rejected; content
        // is checked before contact.
        String content = ReportPayloadSanitizer.truncate(request.getFeedbackContent(), MAX_CONTENT_LENGTH);
        if (content == null) {
            return new Payload(null, "feedback content is required");
        }
        String contact = ReportPayloadSanitizer.truncate(request.getContact(), MAX_CONTACT_LENGTH);
        if (contact == null) {
            return new Payload(null, "contact is required");
        }
        // Insertion order is kept, so content, contact and adIssue come first and the environment
        // fields follow.
        Map<String, String> body = new LinkedHashMap<>();
        body.put("content", content);
        body.put("contact", contact);
        ReportPayloadSanitizer.putField(body, "adIssue", request.getAdIssue());
        if (environment != null) {
            environment.appendTo(body);
        } else {
            // Without an environment, only the platform is added.
            body.put("system", "android");
        }
        return new Payload(body, null);
    }

    static final class Payload {
        /** The request body, or null when error is set. */
        final Map<String, String> request;
        /**
         * Null on success; otherwise the first failed check, in the order request, content,
         * contact.
         */
        final String error;

        private Payload(Map<String, String> request, String error) {
            this.request = request;
            this.error = error;
        }
    }
}
