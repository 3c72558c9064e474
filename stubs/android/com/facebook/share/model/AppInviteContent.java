/*
 * Plain stand-in for the Facebook Android SDK, which no registry serves; sign-in services are not
 * rebuilt. Written from the app's calls (dialog/InviteFriendsDialog): the content of an app invite,
 * built by its Builder.
 */
package com.facebook.share.model;

public final class AppInviteContent {

    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(Builder builder) {
        this.applinkUrl = builder.applinkUrl;
        this.previewImageUrl = builder.previewImageUrl;
    }

    public static class Builder {

        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
