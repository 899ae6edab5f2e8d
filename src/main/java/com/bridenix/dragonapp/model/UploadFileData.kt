/*
 * Only time is a var; changing it also changes equals and hashCode.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class UploadFileData(val name: String, val type: Int, val url: String, var time : Long) :
    Serializable
