package com.project.rbxproject.network.models

/**
 * Frase com autor e contagem global de curtidas
 */
data class ApiQuote(
    var id: String = "",
    var quote: Map<String, String> = emptyMap(),
    var author: Map<String, String> = emptyMap(),
    var globalLikeCount: Int = 0
)
