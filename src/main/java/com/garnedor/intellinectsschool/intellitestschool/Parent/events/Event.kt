/*
 * Holds one posted event's text, status, type, colour and icon values, and orders events by their
 * EventTimeline start date.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.events

class Event : Comparable<Event> {

    internal var postDate: Long = 0
    var postContent: String? = null
        private set
    var postTitle: String? = null
        private set
    var id: Int=0
    var postStatus: String? = null
        private set
    internal var postType: String? = null
    var eventTimeline: EventTimeline? = null
    var leftColor = 0
    var back_Color=0

    var rightColor = 0

    var icon = 0

    /**
     * Both events must have a non-null eventTimeline, as !! dereferences each; equal start dates
     * give 0.
     */
    override fun compareTo(other: Event): Int {
        return if (eventTimeline!!.startDate < other.eventTimeline!!.startDate) {
            -1
        } else if (eventTimeline!!.startDate > other.eventTimeline!!.startDate) {
            1
        } else {
            0
        }
    }

}
