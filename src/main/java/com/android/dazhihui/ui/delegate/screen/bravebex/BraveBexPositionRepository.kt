/*
 * Turns one trade-server request into a suspending call that returns the position and rate texts,
 * or null. fetchDebtPosition builds the packet, registers a PositionResponseCallback with both
 * RequestRegistry and the request, and sends it. The callback later resumes the coroutine from the
 * response, network-error or timeout path, and each path unregisters the request. If the caller is
 * cancelled, the request is unregistered and its callback is detached.
 */
package com.android.dazhihui.ui.delegate.screen.bravebex

import com.android.dazhihui.network.NetworkManager

import app.net.request.Request
import app.net.request.RequestCallback
import app.net.request.Response
import app.net.request.TradeRequest
import app.net.request.TradeResponse
import app.trade.protocol.Packet
import app.trade.protocol.TradeConfig
import app.trade.protocol.TradePacket
import app.finance.FinancialDetails
import app.finance.RequestRegistry

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

import java.io.IOException
import java.util.concurrent.TimeoutException

class BraveBexPositionRepository() {
    /**
     * Fetches debt position data from the trade server.
     */
    suspend fun fetchDebtPosition(): FinancialDetails? {
        val tradePacket = TradeConfig.createPacket("22280")
        tradePacket.setInt("1738", 111111)
        val request = TradeRequest(arrayOf(Packet(tradePacket.build())))
        return try {
            suspendCancellableCoroutine { continuation ->
                val callback = PositionResponseCallback(continuation)
                RequestRegistry.register(request,callback)
                request.setCallback(callback)
                NetworkManager.getInstance().sendRequest(request)
                continuation.invokeOnCancellation { RequestRegistry.unregister(request);request.setCallback(null) }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine stops. Every other failure,
            // including network errors and timeouts resumed as exceptions, becomes null.
            throw e
        } catch (e: Exception) { null }
    }

    /**
     * Custom callback for handling trade request responses.
     */
    private class PositionResponseCallback(private val continuation: CancellableContinuation<FinancialDetails?>) : RequestCallback {
        override fun handleResponse(request: Request, response: Response?) {
            try {
                RequestRegistry.unregister(request)
                val debtPosition: FinancialDetails? = if (response is TradeResponse) {
                    val tradePacket:TradePacket? = response.getPack()?.body?.let { TradePacket.parse(it) }
                    // Only the first row is read, and only when the packet parsed, reports success
                    // and has at least one row. Otherwise, and for a response that is not a
                    // TradeResponse, the result is null rather than an error.
                    if (tradePacket!=null && tradePacket.isSuccess() && tradePacket.getRowCount() > 0) {
                        val positionText = tradePacket.getString(0, "6848")
                        val rateText = tradePacket.getString(0, "6849")
                        FinancialDetails(positionText, rateText)
                    } else null
                } else null
                continuation.resume(debtPosition)
            } catch (e: Exception) {
                RequestRegistry.unregister(request)
                // A failure while reading the response is resumed as an exception, which
                // fetchDebtPosition turns into null.
                continuation.resumeWithException(e)
            }
        }
        override fun netException(request: Request, exception: Exception?) {
            RequestRegistry.unregister(request)
            // A null network exception is replaced by an IOException, so the continuation always
            // receives a Throwable.
            continuation.resumeWithException(exception ?: IOException("Network exception occurred"))
        }
        override fun handleTimeout(request: Request) {
            RequestRegistry.unregister(request)
            continuation.resumeWithException(TimeoutException("Request timed out"))
        }
    }
}
