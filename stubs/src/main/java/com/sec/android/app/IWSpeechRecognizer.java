// Stand-in for the vendor speech-recognizer library class com.sec.android.app.IWSpeechRecognizer.
// Only its nested BargeInRecognizer (voice commands while a call/alarm rings) is used.
package com.sec.android.app;

public class IWSpeechRecognizer {
    /** The barge-in engine: reports whether the engine is present and which language model it uses. */
    public static class BargeInRecognizer {
        private static boolean sEngineEnabled = true;
        private static boolean sUseChineseModel;

        public boolean isEnableBargeIn;

        public BargeInRecognizer() {
            isEnableBargeIn = sEngineEnabled;
        }

        public boolean isBargeInEnabled() {
            return isEnableBargeIn;
        }

        public boolean isUseChineseModel() {
            return sUseChineseModel;
        }
    }
}
