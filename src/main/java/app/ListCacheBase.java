/*
 * Abstract base that only extends the raw ErrorCallback type.
 */
package app;

import app.data.response.ErrorCallback;

public abstract class ListCacheBase extends ErrorCallback {}
