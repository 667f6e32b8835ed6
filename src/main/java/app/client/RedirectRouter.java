/*
 * Resolves the fragment or intent a FragmentHolder leads to, asking a replaceable static
 * RedirectHandler first and using the holder's own data when the handler returns null. The default
 * handler returns null from both methods, so the fallbacks apply until setHandler installs
 * another. send builds on resolveIntent to start the screen.
 */
package app.client;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.screen.InitScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.util.Objects;

public class RedirectRouter {
    public static RedirectHandler handler = new RedirectHandler() {
        @Override
        public Fragment createFragment(FragmentHolder serviceData) {
            return null;
        }

        @Override
        public Intent createIntent(FragmentHolder serviceData) {
            return null;
        }
    };

    /**
     * A null holder throws NullPointerException; otherwise the handler's fragment wins and the
     * holder's fragment is the fallback.
     */
    public static Fragment resolveFragment(FragmentHolder serviceData) {
        Objects.requireNonNull(serviceData, "RedirectServiceData can not be null");
        Fragment fragment = handler.createFragment(serviceData);
        if (fragment == null) {
            fragment = serviceData.getFragment();
        }
        return fragment;
    }

    /**
     * A null holder yields an empty Intent. Without a handler intent, type 1 targets InitScreen
     * and type 2 MainScreen before the holder builds its intent; other types keep whatever class
     * the holder already has.
     */
    public static Intent resolveIntent(FragmentHolder serviceData) {
        Intent intent = new Intent();
        if (serviceData == null) {
            return intent;
        }
        Intent resolved = handler.createIntent(serviceData);
        if (resolved == null) {
            int type = serviceData.getType();
            if (type == 1) {
                serviceData.setIntentClass(InitScreen.class);
            } else if (type == 2) {
                serviceData.setIntentClass(MainScreen.class);
            }
            resolved = serviceData.getIntent();
        }
        return resolved;
    }

    /** Resolves the holder's intent and, when it names a screen and the holder has a context, opens it. */
    public static Intent send(FragmentHolder serviceData) {
        Intent intent = resolveIntent(serviceData);
        if (serviceData != null && serviceData.getContext() != null && intent.getComponent() != null) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(serviceData.getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            serviceData.getContext().startActivity(intent);
        }
        return intent;
    }

    /**
     * Null is ignored, so the previous handler stays in place.
     */
    public static void setHandler(RedirectHandler handler) {
        if (handler != null) {
            RedirectRouter.handler = handler;
        }
    }

    public static interface RedirectHandler {
        Fragment createFragment(FragmentHolder serviceData);

        Intent createIntent(FragmentHolder serviceData);
    }
}
