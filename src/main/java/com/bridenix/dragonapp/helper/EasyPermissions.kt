package com.bridenix.dragonapp.helper
