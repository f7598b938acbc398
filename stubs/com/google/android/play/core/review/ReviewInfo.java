// Stand-in for Play In-App Review (Play store service; not served): the grant to show one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
