/*
 * Robolectric tests that start MainActivity, take the JavaScript interface its WebView registers
 * under "NadaTTS", and drive the shadow TextToSpeech engine by calling its init listener by hand.
 * Each test calls launch first, then fires onInit with SUCCESS or ERROR before speaking, so
 * readiness, language choice, queue mode and stop or shutdown state can be checked on the engine
 * the activity last created.
 */
package com.dradara.nada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
    private ShadowTextToSpeech engine;

    /**
     * Sets a current WebView package, runs the activity through setup, then reads the newest
     * TextToSpeech instance, so engine is only valid after this returns.
     */
    private MainActivity.TtsBridge launch() {
        PackageInfo webView = new PackageInfo();
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Object nada = shadowOf(app.setup().get().getBridge().getWebView()).getJavascriptInterface("NadaTTS");
        engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        return (MainActivity.TtsBridge) nada;
    }

    @Test
    public void launchHandsNadaTtsReadyInEgyptianArabic() {
        // Registered before launch so the engine reports ar-EG as available when the language is
        // picked at init.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ar", "EG"));
        MainActivity.TtsBridge nada = launch();
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(nada.ready());
        assertEquals(new Locale("ar", "EG"), engine.getCurrentLanguage());
    }

    @Test
    public void speakFlushesAndEachCallReachesTheEngine() {
        MainActivity.TtsBridge nada = launch();
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        nada.speak("أهلاً");
        nada.speak("سلام");
        assertEquals(List.of("أهلاً", "سلام"), engine.getSpokenTextList());
        // The shadow keeps only the most recent queue mode, so this checks the second call.
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
    }

    @Test
    public void stopPauseAndDestroyStopTheSpeech() {
        MainActivity.TtsBridge nada = launch();
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        nada.speak("1");
        nada.stop();
        assertTrue(engine.isStopped());
        // Speaking between checks clears the stopped flag, so each later assertion proves that
        // pause or destroy stopped the engine again.
        nada.speak("2");
        app.pause();
        assertTrue(engine.isStopped());
        nada.speak("3");
        app.destroy();
        assertTrue(engine.isStopped() && engine.isShutdown());
    }

    @Test
    public void failureKeepsSpeakSilentAndMissingArabicFallsBackToTheDeviceLocale() {
        MainActivity.TtsBridge nada = launch();
        engine.getOnInitListener().onInit(TextToSpeech.ERROR);
        nada.speak("late");
        assertFalse(nada.ready());
        assertTrue(engine.getSpokenTextList().isEmpty());
        // No Arabic locale was registered in this test, so a successful init must fall back to the
        // default locale.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(nada.ready());
        assertEquals(Locale.getDefault(), engine.getCurrentLanguage());
        nada.speak(null); // the engine starts stopped; text reaching it would clear that
        assertTrue(engine.isStopped());
    }
}
