package com.garnedor.intellinectsschool.intellitestschool.Parent.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of event/eventListApi. "sucess" is spelled as the server sends it, as a string.
 */
class Event_response {
    @SerializedName("sucess")
    @Expose
    var sucess: String? = null

    @SerializedName("eventList")
    @Expose
    var eventList: List<EventList>? = null

    class EventList {
        @SerializedName("eventName")
        @Expose
        var eventName: String? = null

        @SerializedName("startDate")
        @Expose
        var startDate: String? = null

        @SerializedName("startTime")
        @Expose
        var startTime: String? = null

        @SerializedName("endTime")
        @Expose
        var endTime: String? = null

        /** Set by the screen, not sent by the server. */
        var eventColor: String? = null
    }
}
