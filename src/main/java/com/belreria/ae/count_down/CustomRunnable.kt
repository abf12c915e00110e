package com.belreria.ae.count_down

import android.os.Handler
import android.widget.TextView

class CustomRunnable(
    // The timer handler.
    var handler: Handler,

    var txtday: TextView,
    var txtHour: TextView,
    var txtMin: TextView,

    // The time until countdown finished.
    var millisUntilFinished: Long) : Runnable {

    /**
     * Each call shows days, hours and minutes, then takes one second off. It never posts itself
     * again, so whoever owns it must run it once a second.
     */
    override fun run() {
        // Calculate the remaining seconds.
        val sec = this.millisUntilFinished / 1000
        // Calculate the remaining minutes.
        val totalMin: Long = sec / 60

        // Calculate the remaining hours.
        val totalHour: Long = totalMin / 60

        // Calculate the remaining days.
        val day: Long = totalHour / 24

        // Hours and minutes left within the current day and hour.
        val hour: Long = totalHour % 24
        val min: Long = totalMin % 60

        txtday.setText(day.toString())
        txtHour.setText("" + hour)
        txtMin.setText("" + min)

        this.millisUntilFinished -= 1000
    }
}
