package com.crashlytics.android.c;

import com.crashlytics.android.answers.AnswersEvent;

import java.math.BigDecimal;
import java.util.Currency;

/** Stand-in for Answers' purchase event (obfuscated name H): item id, currency, price, success, nothing kept. */
public class H extends AnswersEvent {

    public H a(String itemId) {
        return this;
    }

    public H a(Currency currency) {
        return this;
    }

    public H a(BigDecimal price) {
        return this;
    }

    public H a(boolean success) {
        return this;
    }
}
