/*
 * Adds only a payment request-code constant between viewer and download layers.
 */
package com.galvofen.gaokao.ExamDetail;

public class BaseExamPayActivity extends BaseExamShowActivity {
    public static final int REQUEST_PAY = 1022;
}
