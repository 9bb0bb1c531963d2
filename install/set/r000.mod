Description=Short report set
mod [SUM] "Summary"
mod [HRV] "Heart rate variability"
;mod [ST] "ST segment analysis"
