package com.garnedor.intellinectsschool.intellitestschool.timetable

/** One page of the timetable pager: the day's name and the day lists read up to that day. */
class CustomObject(
    var day_name: String,
    var monday_list: List<Time_Table_ArrayModel.Monday>?,
    var tuesday_list: List<Time_Table_ArrayModel.Tuesday>?,
    var wenesday_list: List<Time_Table_ArrayModel.Wednesday>?,
    var thurday_list: List<Time_Table_ArrayModel.Thursday>?,
    var friday_list: List<Time_Table_ArrayModel.Friday>?,
    var saturday_list: List<Time_Table_ArrayModel.Saturday>?
)
