/*
 * Selects which corners CornersOutlineProvider rounds: all four, or the two on one side.
 */
package com.obrerix.history.commons

enum class RoundCorners {
    ALL, LEFT_SIDE, RIGHT_SIDE, TOP, BOTTOM
}
