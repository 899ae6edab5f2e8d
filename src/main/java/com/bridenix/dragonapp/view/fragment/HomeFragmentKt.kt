package com.bridenix.dragonapp.view.fragment
