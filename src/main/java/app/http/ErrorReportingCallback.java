/*
 * Turns an error code and message into an ErrorInfo and passes it to report; onError is final.
 */
package app.http;

import d.q.a.errorinfo.ErrorInfo;

/**
 * Subclasses only implement report to receive every error as one ErrorInfo.
 */
public abstract class ErrorReportingCallback extends BaseTaskSet {
    @Override
    public final void onError(int errorCode, String errorMessage) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(errorCode)
                .setMessage(errorMessage);
        report(errorInfo);
    }

    public abstract void report(ErrorInfo errorInfo);
}
