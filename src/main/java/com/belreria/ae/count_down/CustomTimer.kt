package com.belreria.ae.count_down

/**
 * Holds only a start time, which stays zero until set.
 */
class CustomTimer {

    // The starting time.
    var startTime: Long = 0
}
