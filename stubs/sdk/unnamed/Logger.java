// Stand-in for the Tencent Halley network SDK's logger; the decompiled calls in HttpRequester
// carry no arguments, so they log nothing.
package unnamed;

final class Logger {
    private Logger() {
    }

    static void debug() {
    }

    static void info() {
    }

    static void error() {
    }
}
