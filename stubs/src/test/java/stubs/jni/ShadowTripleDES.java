package stubs.jni;

import com.drateto.core.request.RegisterRequest;

import app.eventbus.HttpMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import stubs.http.HttpStubServer;

/**
 * Stand-in for the app's native library libJNI_TripleDES.so (RegisterRequest.TripleDES), which the host can't load:
 * the library is not loaded, and TripleDES decrypts the /auth reply's data with Triple-DES under the key the HTTP
 * stand-in encrypts it with (HttpStubServer.tripleDes, setting "stubs.tripledes.key").
 */
@Implements(RegisterRequest.class)
public class ShadowTripleDES {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static String TripleDES(byte[] data) throws Exception {
        return new String(HttpStubServer.tripleDes(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
    }

    /**
     * Shadowing RegisterRequest makes Robolectric keep its own onDratetoEvent as a private copy that still carries
     * {@code @Subscribe}, and the app's EventBus calls both. This public entry is left empty, so that each
     * registration event runs once, as on a phone, and no second /auth races the first.
     */
    @Implementation
    protected void onDratetoEvent(HttpMessage message) {
    }
}
