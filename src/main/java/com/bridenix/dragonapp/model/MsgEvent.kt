package com.bridenix.dragonapp.model

/**
 * Posted on EventBus by the chat socket: request 1 is a chat message, request 3 the receipt of a sent one.
 */
data class MsgEvent<T>(val request: Int, val data: T)
