/*
 * Shared ViewModel supertype that BaseActivity's generic parameter is bounded by.
 */
package com.bridenix.dragonapp.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
