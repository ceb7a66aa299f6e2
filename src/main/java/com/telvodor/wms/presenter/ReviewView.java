/*
 * Adds review title, code and error display, plus restoreReview, which receives an Android Bundle.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

public interface ReviewView extends LifecycleView {
    void restoreReview(Bundle savedInstanceState);

    void showReviewTitle(String orderNo);

    void showReviewCode(String inputCode);

    void showReviewError(String msg);
}
