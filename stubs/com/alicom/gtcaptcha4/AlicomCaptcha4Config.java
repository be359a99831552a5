package com.alicom.gtcaptcha4;

/**
 * Stand-in for the captcha SDK's configuration (com.alicom.gtcaptcha4, not served by any public
 * registry): holds the options the app sets; built through {@link Builder}.
 */
public final class AlicomCaptcha4Config {
    final String language;
    final int timeOut;
    final boolean canceledOnTouchOutside;
    final boolean debug;

    private AlicomCaptcha4Config(Builder b) {
        this.language = b.language;
        this.timeOut = b.timeOut;
        this.canceledOnTouchOutside = b.canceledOnTouchOutside;
        this.debug = b.debug;
    }

    /** Collects the options; each setter returns the builder. */
    public static final class Builder {
        private String language;
        private int timeOut;
        private boolean canceledOnTouchOutside;
        private boolean debug;

        public Builder setLanguage(String language) { this.language = language; return this; }

        public Builder setTimeOut(int timeOut) { this.timeOut = timeOut; return this; }

        public Builder setCanceledOnTouchOutside(boolean canceled) { this.canceledOnTouchOutside = canceled; return this; }

        public Builder setDebug(boolean debug) { this.debug = debug; return this; }

        public AlicomCaptcha4Config build() { return new AlicomCaptcha4Config(this); }
    }
}
