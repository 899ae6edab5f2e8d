/*
 * Wraps exactly one UploadFileData with an integer code and a message string.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class UploadFileEntity(val code: Int, val data: UploadFileData, val msg: String) : Serializable
