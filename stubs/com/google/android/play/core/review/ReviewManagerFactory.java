// Stand-in for Play in-app review: there is no store here, so every request completes unsuccessful
// on the main thread and the caller falls back to its own dialog.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        // Every task here fails without contacting the Play Store, which the library's
        // ReviewManager asks for a review flow.
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new FailedTask<>();
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new FailedTask<>();
            }
        };
    }

    private static class FailedTask<ResultT> extends Task<ResultT> {
        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public ResultT getResult() {
            throw new IllegalStateException("The Play Store is not available");
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
