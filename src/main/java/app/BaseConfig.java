/*
 * Abstract ErrorCallback subtype that adds only an empty public no-argument constructor.
 */
package app;

import app.data.response.ErrorCallback;

public abstract class BaseConfig extends ErrorCallback {
    public BaseConfig(){}
}
