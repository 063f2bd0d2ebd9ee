/*
 * Response wrapper with an empty Data payload, description, method name, integer status and row
 * count.
 */
package com.tordatra.dotsquares.transfer_points.entity

data class CIReedemPointResponse(val Data:CIReedemData, val Description:String,val MethodName:String,val Status: Int,val TotalRows: Int)
