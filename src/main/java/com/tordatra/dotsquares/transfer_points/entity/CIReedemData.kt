/*
 * Empty class with no properties; CIReedemPointResponse uses it as its Data type.
 */
package com.tordatra.dotsquares.transfer_points.entity

class CIReedemData()
{
}
