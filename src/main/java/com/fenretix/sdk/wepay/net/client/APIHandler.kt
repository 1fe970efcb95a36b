package com.fenretix.sdk.wepay.net.client

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.exception.ResultException
import com.fenretix.sdk.wepay.base.extentions.networkInfo
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.utlis.PLogUtil
import com.fenretix.tracker.NetworkBehaviorTrackService
import java.io.IOException
import retrofit2.Call
import retrofit2.Invocation

/**
 * Runs service calls synchronously (callers are already off the main thread) and turns the outcome
 * into Either: the parsed body on the right, a Failure on the left.
 */
object APIHandler {

    /**
     * Lists [call] in [calls] (so its owner can cancel it), then runs it.
     */
    fun <T> execute(call: Call<T>, calls: MutableList<Call<*>>): Either<Failure, T> {
        calls.add(call)
        return request(call)
    }

    /**
     * - a body → Right
     * - a gateway error (ResultException from the converter) → ServerError(code, cause)
     * - an HTTP error status or an empty body → ServerError(HTTP code, message)
     * - an I/O error → NetworkConnectionError without a network, else NetworkFailure
     * - any other runtime error (e.g. a body that does not parse) → UnknownError
     *
     * Each request is a network point of the tracker: the service method, and the failure if any.
     */
    fun <T> request(call: Call<T>): Either<Failure, T> = send(call).also { result ->
        val failure = (result as? Either.Left)?.a
        NetworkBehaviorTrackService.point(
            call.request().tag(Invocation::class.java)?.method()?.name ?: call.request().url.encodedPath,
            failure?.let { mapOf("code" to (it as? Failure.ServerError)?.code, "cause" to it.cause) })
    }

    private fun <T> send(call: Call<T>): Either<Failure, T> = try {
        val response = call.execute()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            Either.Right(body)
        } else {
            PLogUtil.w("<-- http ${response.code()} ${call.request().url}")
            Either.Left(Failure.ServerError(response.code().toString(), response.message().ifBlank { "服务器异常" }))
        }
    } catch (e: ResultException) {
        Either.Left(Failure.ServerError(e.code, e.message))
    } catch (e: IOException) {
        PLogUtil.w("<-- ${call.request().url} failed: $e")
        if (isConnected()) {
            Either.Left(Failure.NetworkFailure(if (call.isCanceled) "请求已取消" else "网络异常，请稍后重试"))
        } else {
            Either.Left(Failure.NetworkConnectionError())
        }
    } catch (e: RuntimeException) {
        PLogUtil.e("<-- ${call.request().url} failed: $e")
        Either.Left(Failure.UnknownError(e.message ?: "未知异常"))
    }

    private fun isConnected(): Boolean = try {
        FenretixContextHelper.context.networkInfo?.isConnected ?: false
    } catch (e: Exception) {
        // No context or no permission to read the network state: assume connected.
        true
    }
}
