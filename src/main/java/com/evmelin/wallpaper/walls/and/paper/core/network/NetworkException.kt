/*
 * Defines a closed set of network failure exceptions: fixed-message singletons for most cases,
 * while BadRequest and Unauthorized carry a caller-supplied message that may be null.
 */
package com.evmelin.wallpaper.walls.and.paper.core.network

sealed class NetworkException(message: String?): Exception(message) {

    data object NetworkError: NetworkException("Network error")

    data object Timeout: NetworkException("Timeout")

    data object ServerError: NetworkException("Internal Server error")

    data class BadRequest(val msg: String?): NetworkException(msg)

    data class Unauthorized(val msg: String?): NetworkException(msg)

    data object NotFound: NetworkException("Not found")

    data object Forbidden: NetworkException("Forbidden")

    data object Unknown: NetworkException("Unknown")
}
