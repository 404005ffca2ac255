/*
 * Creates an Android text-to-speech engine and exposes it to the Capacitor web page as a
 * JavaScript object named NadaTTS. Speaking is enabled only once the engine's init callback
 * succeeds. Pausing the activity stops speech, and destroying it shuts the engine down.
 */
package com.dradara.nada;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;

import com.getcapacitor.BridgeActivity;

import java.util.Locale;

public class MainActivity extends BridgeActivity {

    private TextToSpeech tts;
    /**
     * Volatile because the init callback sets it, while JavaScript bridge calls read it on a
     * different thread.
     */
    private volatile boolean ready = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            tts = new TextToSpeech(getApplicationContext(), status -> {
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    try {
                        // Tries Egyptian Arabic first and falls back to the device locale only
                        // when voice data is missing or unsupported.
                        int r = tts.setLanguage(new Locale("ar", "EG"));
                        if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED) {
                            tts.setLanguage(Locale.getDefault());
                        }
                        tts.setSpeechRate(0.95f);
                        ready = true;
                    } catch (Exception ignored) {
                        ready = false;
                    }
                }
            });
        } catch (Exception ignored) {
            ready = false;
        }

        try {
            // Bridge جاهز هنا — أضف الجسر (نفس الاسم اللي في واجهة الويب)
            if (bridge != null && bridge.getWebView() != null) {
                // Registered after super.onCreate, which sets up the bridge; the name must match
                // the web page's.
                bridge.getWebView().addJavascriptInterface(new TtsBridge(), "NadaTTS");
            }
        } catch (Exception ignored) { /* عدم منع تشغيل التطبيق حتى لو فشل الربط */ }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tts != null) { try { tts.stop(); } catch (Exception ignored) {} }
    }

    @Override
    public void onDestroy() {
        if (tts != null) { try { tts.stop(); tts.shutdown(); } catch (Exception ignored) {} }
        super.onDestroy();
    }

    public class TtsBridge {
        @JavascriptInterface
        public boolean ready() { return ready; }

        @JavascriptInterface
        public void speak(String text) {
            // Calls made before initialization finishes are silently dropped.
            if (!ready || tts == null || text == null) return;
            // QUEUE_FLUSH discards current and queued speech, so each call replaces the previous
            // utterance.
            try { tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "nada"); } catch (Exception ignored) {}
        }

        @JavascriptInterface
        public void stop() {
            if (tts == null) return;
            try { tts.stop(); } catch (Exception ignored) {}
        }
    }
}
