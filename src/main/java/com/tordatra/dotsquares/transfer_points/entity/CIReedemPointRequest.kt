/*
 * Request body holding a member id, an expiry criteria string and the number of points to add.
 */
package com.tordatra.dotsquares.transfer_points.entity

data class CIReedemPointRequest(val MemberId:String,val ExpiryCriteria:String,val Pointstoadd:Int)
