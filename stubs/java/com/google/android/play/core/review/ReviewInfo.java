// Stand-in for Play review's ReviewInfo: the ticket of one requested review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
