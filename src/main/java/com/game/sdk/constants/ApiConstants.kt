/*
 * Declares a singleton object that holds no members.
 */
package com.game.sdk.constants

object ApiConstants {
}
