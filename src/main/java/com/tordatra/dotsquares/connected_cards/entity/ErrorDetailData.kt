package com.tordatra.dotsquares.connected_cards.entity

/**
 * One entry of an error's Details; the app reads none of its fields.
 */
class ErrorDetailData
