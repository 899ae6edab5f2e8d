package com.bridenix.dragonapp.base

import me.yokeyword.fragmentation.SupportActivity

/**
 * The screens' root; permissions are asked where they are needed, through helper/EasyPermissions.
 */
abstract class CheckPermissionsActivity : SupportActivity()
