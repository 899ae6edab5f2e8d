/*
 * Holds a flag and a time, where time is a String, unlike the Long time in MsgDetilsEntity.
 */
package com.bridenix.dragonapp.model

import java.io.Serializable

data class MsgReturnEntity(val flag: String, val time: String) :Serializable{
}
