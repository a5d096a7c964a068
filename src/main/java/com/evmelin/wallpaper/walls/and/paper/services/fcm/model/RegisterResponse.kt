/*
 * Register reply holding one code string, which defaults to "0".
 */
package com.evmelin.wallpaper.walls.and.paper.services.fcm.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterResponse(
    val code: String = "0"
)
