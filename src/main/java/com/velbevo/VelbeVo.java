package com.velbevo;

/**
 * Declares no members and is package-private, so it is only visible in com.velbevo.
 */
class VelbeVo {
}
