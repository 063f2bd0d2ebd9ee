/*
 * Holds one point block's id, title, descriptions and flags, and is Serializable.
 */
package com.tordatra.dotsquares.use_point.entity

import java.io.Serializable

data class PointBlockData(
    val descriptions: String,
    val id: Int,
    val isActive: Boolean,
    val isDeleted: Boolean,
    val title: String
) : Serializable
