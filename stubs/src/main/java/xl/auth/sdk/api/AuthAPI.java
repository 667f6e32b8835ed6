package xl.auth.sdk.api;

/**
 * Stand-in for the xiaolei auth SDK's public entry class: the same calls as
 * com.xiaoleitech.authhubservice.AuthApi (the SDK core stand-in), under the name the app imports.
 */
public final class AuthAPI extends com.xiaoleitech.authhubservice.AuthApi {

    private AuthAPI() {
    }
}
