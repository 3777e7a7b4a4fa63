/*
 * Stand-in for the Pushwoosh 5+ client API (com.pushwoosh.notification): a local notification's
 * message and its delay in seconds.
 */
package com.pushwoosh.notification;

/**
 * A local notification's message and its delay in seconds, set through Builder and fixed once
 * built.
 */
public class LocalNotification {
    private final String message;
    private final int delay;

    private LocalNotification(String message, int delay) {
        this.message = message;
        this.delay = delay;
    }

    public String getMessage() {
        return message;
    }

    public int getDelay() {
        return delay;
    }

    public static class Builder {
        private String message;
        private int delay;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public LocalNotification build() {
            return new LocalNotification(message, delay);
        }
    }
}
