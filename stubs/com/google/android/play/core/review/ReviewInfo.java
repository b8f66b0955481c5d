// Stand-in for Play in-app review (no store here): what a review flow needs; never handed out.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
