package com.garnedor.intellinectsschool.intellitestschool.Parent.events

/**
 * When an event happens; events are ordered by startDate.
 */
class EventTimeline {
    var startDate: Long = 0
}
