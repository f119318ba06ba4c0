/*
 * Declares the Retrofit contract for the school app's backend, where each abstract method maps to
 * one POST endpoint and Retrofit generates an implementation whose methods build a request and
 * return an unstarted Call. Paths are relative, so they resolve against whatever base URL the
 * Retrofit instance was built with, and they span four server roots: schoolAdminApi,
 * hmcs_angular_api, TestApi and superadmin. Arguments travel as form fields in the body, as URL
 * query parameters, or as query parameters plus multipart file parts. Several endpoints are
 * declared more than once with different parameter sets, so the method a caller picks decides
 * which keys the server receives.
 */
package om.garnedor.intellinectsschool.ischool.retrofit

import com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation.Evaluation_response_model
import com.garnedor.intellinectsschool.intellitestschool.Parent.events.Event_response
import com.garnedor.intellinectsschool.intellitestschool.authentication.New_Login_Model
import com.garnedor.intellinectsschool.intellitestschool.home.dash.FeatureModel
import com.garnedor.intellinectsschool.intellitestschool.inbox.HMCList
import com.garnedor.intellinectsschool.intellitestschool.inbox.SMSList
import com.garnedor.intellinectsschool.intellitestschool.journal_entry.StudentByClassDiv_Model
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.AttendanceNewRes
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.AttendanceStudent
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.ClassGroupResponse
import com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.TermResponse
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassByClassGroupList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.ClassDetails
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.DivisionByClassList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.NonTeachersMain
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SMSIndividual
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SaveCircular
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SaveHomework
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SaveMesssage
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SendSMS
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.StudentMain
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.SubjectList
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.TeachersMain
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.School_profile_Model
import com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.TeacherStudentProfile
import com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.TeacherProfile
import com.garnedor.intellinectsschool.intellitestschool.timetable.Teacher_Classlist_Model
import com.garnedor.intellinectsschool.intellitestschool.timetable.Teacher_Timetable_Class_Details
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Each method only describes a request: nothing is sent until the returned Call is executed or
 * enqueued, and a Call runs once, so repeating a request needs clone() or a new call. The
 * annotation values are the wire contract, not the Kotlin parameter names. The schoolAdminApi
 * endpoints spell the key schoolcode in lowercase, while the hmcs_angular_api and TestApi
 * endpoints use schoolCode. Renaming a parameter is harmless, but editing an annotation value
 * changes what the server sees.
 */
interface APIServices {

    /*
    ================================================================================================
     ****************************************Class List*****************************************
    ================================================================================================
     */

    @POST("schoolAdminApi/public/api/attendance/classgroupWiseTerm")
    @FormUrlEncoded
    fun getTermListing(@Field("token") token: String,
                       @Field("schoolcode") schoolcode: String,
                       @Field("academicYear") academicYear: String,
                       @Field("classgroupId") classgroupId: String): Call<TermResponse>

    /**
     * Every map entry is sent as a URL query parameter even though the verb is POST, and no form
     * body is built. The keys are whatever the caller puts in the map, so this method fixes none
     * of them and the caller carries the whole contract. Retrofit percent-encodes each key and
     * value before appending it, and an empty map produces a bare POST to the path.
     */
    @POST("schoolAdminApi/public/api/attendance/listing")
    fun getattendanceStudentList(@QueryMap params: Map<String, String>): Call<AttendanceStudent>

    /**
     * Uses the same query-map shape as the listing call above, so the entire attendance submission
     * rides in the URL rather than a body. The reply is decoded into AttendanceNewRes instead of
     * the listing's AttendanceStudent, so the two calls are handled with different response
     * models.
     */
    @POST("schoolAdminApi/public/api/attendance/add")
    fun saveAttendance(@QueryMap params: Map<String, String>): Call<AttendanceNewRes>

    /**
     * The first parameter is named product, but its annotation sends it under the query key token.
     * Whatever a caller passes here therefore reaches the server as token. Both values go in the
     * URL, not in a body.
     */
    @POST("hmcs_angular_api/public/api/homeworkAllInfo")
    fun getClassListing(
            @Query("token") product: String,
            @Query("schoolCode") schoolCode: String
    ): Call<ClassDetails>

    /**
     * This TestApi call sends a product key where the hmcs_angular_api listings send token. The
     * response body is decoded straight into a List of SubjectList rather than into a wrapper
     * object, so no status field sits around the items.
     */
    @POST("TestApi/public/api/subjectDetails")
    fun getSubjectListing(
            @Query("product") product: String,
            @Query("schoolCode") schoolCode: String
    ): Call<List<SubjectList>>

    /**
     * Form-encoded, so token, schoolCode and academicYear go in the request body, not the URL.
     * This is the only form-encoded call on the hmcs_angular_api root; every other method there
     * uses query parameters or multipart. The Kotlin parameter is named schoolcode, but the key
     * sent keeps the capital C.
     */
    @POST("hmcs_angular_api/public/api/classGroupList")
    @FormUrlEncoded
    fun getClassGroupListing(
            @Field("token") token: String,
            @Field("schoolCode") schoolcode: String,
            @Field("academicYear") academicYear: String
    ): Call<ClassGroupResponse>



    /**
     * As in getClassListing, the parameter named product is sent as token. groupValue and
     * academicYear are passed through as plain strings, and nothing here checks them before the
     * request is built.
     */
    @POST("hmcs_angular_api/public/api/classByClassgroup")
    fun getClassbyclassgroup(
            @Query("token") product: String,
            @Query("schoolCode") schoolCode: String,
            @Query("groupValue") groupValue: String,
            @Query("academicYear") academicYear: String
            ): Call<ClassByClassGroupList>


    /**
     * Same shape as getClassbyclassgroup, with classValue in place of groupValue. The first
     * parameter again goes out under the key token despite its name.
     */
    @POST("hmcs_angular_api/public/api/divisionByClasses")
    fun getdivisionbyclass(
            @Query("token") product: String,
            @Query("schoolCode") schoolCode: String,
            @Query("classValue") classValue: String,
            @Query("academicYear") academicYear: String
            ): Call<DivisionByClassList>


    /**
     * Mirrors getSubjectListing: product and schoolCode are query keys on the TestApi root, and
     * the reply is decoded directly into a list of FeatureModel with no wrapper.
     */
    @POST("TestApi/public/api/featuresBySchoolCode")
    fun getFeatureListing(
        @Query("product") product: String,
        @Query("schoolCode") schoolCode: String
    ): Call<List<FeatureModel>>


    /*
    ================================================================================================
     ****************************************Login*****************************************
     =================================================================================================
     */

    @POST("schoolAdminApi/public/api/login")
    @FormUrlEncoded
    fun getLogin(@Field("password") password: String,
                 @Field("mobile") mobile: String,
                 @Field("schoolcode") schoolcode: String,
                 @Field("device_id") device_id: String,
                 @Field("fcm_device_id") fcm_device_id: String
                 ): Call<New_Login_Model>

    //get_events
    @POST("schoolAdminApi/public/api/event/eventListApi")
    @FormUrlEncoded
    fun get_events(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("academicYear") academicYear: String
    ): Call<Event_response>


    /**
     * The form key is GarnedorId with a capital I, unlike the query key garnedorId used by
     * the SMS and timetable calls.
     */
    @POST("schoolAdminApi/public/api/employeeProfile")
    @FormUrlEncoded
    fun get_teachersProfile(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("GarnedorId") garnedorId: String,
            @Field("academicYear") academicYear: String
    ): Call<TeacherProfile>


    /*
    ================================================================================================
     ******************************** Send HomeWork & Message & Circular******************************************
     =================================================================================================
     */


    @POST("hmcs_angular_api/public/api/circularList")
                fun getCircularList(@Query("token") token: String,
                                    @Query("schoolCode") schoolCode: String,
                                    @Query("academicYear") academicYear: String): Call<HMCList>

    /**
     * Shares its path and its first three keys with getCircularList, so the only difference on the
     * wire is the added className key. The message and homework parent variants below filter with
     * classDivId instead, so each parent listing needs a different identifier.
     */
    @POST("hmcs_angular_api/public/api/circularList")
    fun getCircularListParent(@Query("token") token: String,
                              @Query("schoolCode") schoolCode: String,
                              @Query("academicYear") academicYear: String,
                              @Query("className") className: String): Call<HMCList>




    /**
     * Lists messages with the same three query keys as the circular and homework listings. It
     * decodes into the same HMCList model, so one list model serves all three kinds of entry.
     */
    @POST("hmcs_angular_api/public/api/messageList")
        fun getMessageList(@Query("token") token: String,
                                    @Query("schoolCode") schoolCode: String,
                                    @Query("academicYear") academicYear: String): Call<HMCList>

    /**
     * Parent variant of getMessageList. Unlike getCircularListParent it adds classDivId rather
     * than className, so moving between the two parent listings means passing a different
     * identifier.
     */
    @POST("hmcs_angular_api/public/api/messageList")
            fun getMessageListParent(@Query("token") token: String,
                              @Query("schoolCode") schoolCode: String,
                              @Query("academicYear") academicYear: String,
                              @Query("classDivId") classDivId: String): Call<HMCList>


    /**
     * Homework listing over token, schoolCode and academicYear, decoded into HMCList like the
     * circular and message listings.
     */
    @POST("hmcs_angular_api/public/api/homeWorkList")
    fun getHomeWorkList(@Query("token") token: String,
                              @Query("schoolCode") schoolCode: String,
                              @Query("academicYear") academicYear: String): Call<HMCList>

    /**
     * Adds classDivId in the same way as getMessageListParent. Without that key the request would
     * carry exactly the same keys as getHomeWorkList and hit the same path.
     */
    @POST("hmcs_angular_api/public/api/homeWorkList")
    fun getHomeWorkListParent(@Query("token") token: String,
                        @Query("schoolCode") schoolCode: String,
                        @Query("academicYear") academicYear: String,
                        @Query("classDivId") classDivId: String): Call<HMCList>


    //Send SMS Individual
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Individual_Student(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("group") group: String,
                       @Query("class") class_data: String,
                       @Query("division") division: String,
                       @Query("garnedorId") garnedorId: String,
                       @Query("ip_addr") ip_addr: String
                       ): Call<SMSIndividual>


    /**
     * All eight sendSMS_ methods POST to the single sendSMS_android path. They differ only in
     * which query keys they include and in whether the reply decodes as SMSIndividual or SendSMS.
     * This one names one recipient through garnedorId and sends no group, class or division keys.
     */
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Individual_TeachingStaff(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("garnedorId") garnedorId: String,
                       @Query("ip_addr") ip_addr: String
                       ): Call<SMSIndividual>


    /**
     * Its parameter list is identical to sendSMS_Individual_TeachingStaff, so both methods build
     * requests with the same keys. Only the values a caller supplies, such as receiver_group_type,
     * can make the two requests differ.
     */
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Individual_NonTeachingStaff(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("garnedorId") garnedorId: String,
                       @Query("ip_addr") ip_addr: String
                       ): Call<SMSIndividual>

    /**
     * Targets raw numbers instead of a person: mobileNos replaces garnedorId, and there are no
     * class keys. All numbers travel as one string value, so any list format inside it is up to
     * the caller.
     */
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Individual_MobileNumber(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("ip_addr") ip_addr: String,
                       @Query("mobileNos") mobileNos: String
    ): Call<SMSIndividual>

    //Send SMS Group
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Group_Student(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("group") group: String,
                       @Query("class") class_data: String,
                       @Query("division") division: String,
                       @Query("ip_addr") ip_addr: String
                       ): Call<SendSMS>

    /**
     * Group send with only the common keys plus ip_addr and no garnedorId, so no single recipient
     * is named in the request. The message text is also a query value, so Retrofit percent-encodes
     * it into the URL instead of placing it in a body. The reply decodes as SendSMS, not
     * SMSIndividual.
     */
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Group_TeachingStaff(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("ip_addr") ip_addr: String
                       ): Call<SendSMS>



    /**
     * Same keys as sendSMS_Group_TeachingStaff. As with the individual pair, the two requests can
     * differ only by the values passed in.
     */
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Group_NonTeachingStaff(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("ip_addr") ip_addr: String
                       ): Call<SendSMS>

    /**
     * Has exactly the same query keys as sendSMS_Individual_MobileNumber, including mobileNos.
     * Choosing this method over that one therefore changes only the response type the caller must
     * handle, SendSMS instead of SMSIndividual.
     */
    @POST("hmcs_angular_api/public/api/sendSMS_android")
    fun sendSMS_Group_MobileNumber(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("message_type") message_type: String,
                       @Query("receiver_group_type") receiver_group_type: String,
                       @Query("sms_sender") sms_sender: String,
                       @Query("message") message: String,
                       @Query("academicYear") academicYear: String,
                       @Query("ip_addr") ip_addr: String,
                       @Query("mobileNos") mobileNos: String
    ): Call<SendSMS>

    /**
     * Lists sent SMS with the three common keys. The reply is an SMSList rather than the HMCList
     * used for circulars, messages and homework.
     */
    @POST("hmcs_angular_api/public/api/smsMainListing")
        fun getSMSList(@Query("token") token: String,
                       @Query("schoolCode") schoolCode: String,
                       @Query("academicYear") academicYear: String): Call<SMSList>


    /**
     * Takes only token and schoolCode and sends no academicYear, like getTeachersList below.
     */
    @POST("hmcs_angular_api/public/api/nonteachingList")
        fun getNonTeachersList(@Query("token") token: String,
                               @Query("schoolCode") schoolCode: String): Call<NonTeachersMain>


    /**
     * Uses the same two keys as getNonTeachersList and decodes into TeachersMain instead of
     * NonTeachersMain.
     */
    @POST("hmcs_angular_api/public/api/teacherList")
    fun getTeachersList(@Query("token") token: String,
                           @Query("schoolCode") schoolCode: String): Call<TeachersMain>


    /**
     * Needs classDivId on top of the three common keys. get_studentByClassDiv fetches students
     * from the schoolAdminApi root instead, using form fields and the key classDivisionId.
     */
    @POST("hmcs_angular_api/public/api/studentListing")
        fun getStudentList(@Query("token") token: String,
                           @Query("schoolCode") schoolCode: String,
                           @Query("academicYear") academicYear: String,
                           @Query("classDivId") classDivId: String): Call<StudentMain>




    //saveCircular
    @POST("hmcs_angular_api/public/api/saveCircular_Android")
            fun sendCircular(@Query("token") token: String,
                             @Query("schoolCode") schoolCode: String,
                             @Query("type") type: String,
                             @Query("grouptype") grouptype: String,
                             @Query("title") title: String,
                             @Query("message") message: String,
                             @Query("academicYear") academicYear: String,
                             @Query("is_entry_by") is_entry_by: String,
                             @Query("is_employee") is_employee: String,
                             @Query("is_ip_addr") is_ip_addr: String,
                             @Query("group") group: String,
                             @Query("class") class_data: String): Call<SaveCircular>

    //saveCircular_withattchment
    @Multipart
    @POST("hmcs_angular_api/public/api/saveCircular_Android")
    fun sendCircular_withattchment(@Query("token") token: String,
                     @Query("schoolCode") schoolCode: String,
                     @Query("type") type: String,
                     @Query("grouptype") grouptype: String,
                     @Query("title") title: String,
                     @Query("message") message: String,
                     @Query("academicYear") academicYear: String,
                     @Query("is_entry_by") is_entry_by: String,
                     @Query("is_employee") is_employee: String,
                     @Query("is_ip_addr") is_ip_addr: String,
                     @Query("group") group: String,
                     @Query("class") class_data: String,
                     @Part files: List<@JvmSuppressWildcards MultipartBody.Part>
                     ): Call<SaveCircular>



    /**
     * Matches sendCircular, path included, except that it drops the class key. In sendCircular
     * that key is fed from a parameter named class_data, because class is a reserved word in
     * Kotlin.
     */
    @POST("hmcs_angular_api/public/api/saveCircular_Android")
                fun sendCircular_Specific(@Query("token") token: String,
                                          @Query("schoolCode") schoolCode: String,
                                          @Query("type") type: String,
                                          @Query("grouptype") grouptype: String,
                                          @Query("title") title: String,
                                          @Query("message") message: String,
                                          @Query("academicYear") academicYear: String,
                                          @Query("is_entry_by") is_entry_by: String,
                                          @Query("is_employee") is_employee: String,
                                          @Query("is_ip_addr") is_ip_addr: String,
                                          @Query("group") group: String): Call<SaveCircular>


    @Multipart
    @POST("hmcs_angular_api/public/api/saveCircular_Android")
    fun sendCircular_Specific_withattachment(@Query("token") token: String,
                        @Query("schoolCode") schoolCode: String,
                        @Query("type") type: String,
                        @Query("grouptype") grouptype: String,
                        @Query("title") title: String,
                        @Query("message") message: String,
                        @Query("academicYear") academicYear: String,
                        @Query("is_entry_by") is_entry_by: String,
                        @Query("is_employee") is_employee: String,
                        @Query("is_ip_addr") is_ip_addr: String,
                        @Query("group") group: String,
                        @Part files: List<@JvmSuppressWildcards MultipartBody.Part>): Call<SaveCircular>


    //saveHomeWork_Android
    @POST("hmcs_angular_api/public/api/saveHomeWork_Android")
            fun sendHomeWork(@Query("token") token: String,
                             @Query("schoolCode") schoolCode: String,
                             @Query("type") type: String,
                             @Query("grouptype") grouptype: String,
                             @Query("title") title: String,
                             @Query("message") message: String,
                             @Query("academicYear") academicYear: String,
                             @Query("is_entry_by") is_entry_by: String,
                             @Query("is_employee") is_employee: String,
                             @Query("is_ip_addr") is_ip_addr: String,
                             @Query("group") group: String,
                             @Query("subject") subject: String,
                             @Query("division") division: String): Call<SaveHomework>

    //saveHomeWork_Android
    @Multipart
    @POST("hmcs_angular_api/public/api/saveHomeWork_Android")
            fun sendHomeWork_withattchment(@Query("token") token: String,
                             @Query("schoolCode") schoolCode: String,
                             @Query("type") type: String,
                             @Query("grouptype") grouptype: String,
                             @Query("title") title: String,
                             @Query("message") message: String,
                             @Query("academicYear") academicYear: String,
                             @Query("is_entry_by") is_entry_by: String,
                             @Query("is_employee") is_employee: String,
                             @Query("is_ip_addr") is_ip_addr: String,
                             @Query("group") group: String,
                             @Query("subject") subject: String,
                             @Query("division") division: String,
                             @Part files: List<@JvmSuppressWildcards MultipartBody.Part>
                             ): Call<SaveHomework>



    /**
     * Compared with sendHomeWork, this drops both the subject and division keys, so neither value
     * reaches the server; group is the only targeting key left.
     */
    @POST("hmcs_angular_api/public/api/saveHomeWork_Android")
    fun sendHomework_Specific(@Query("token") token: String,
                              @Query("schoolCode") schoolCode: String,
                              @Query("type") type: String,
                              @Query("grouptype") grouptype: String,
                              @Query("title") title: String,
                              @Query("message") message: String,
                              @Query("academicYear") academicYear: String,
                              @Query("is_entry_by") is_entry_by: String,
                              @Query("is_employee") is_employee: String,
                              @Query("is_ip_addr") is_ip_addr: String,
                              @Query("group") group: String): Call<SaveHomework>

    /**
     * Attachment form of sendHomework_Specific with the same query keys. files becomes the
     * multipart body and, as with the circular upload, must contain at least one part.
     */
    @Multipart
    @POST("hmcs_angular_api/public/api/saveHomeWork_Android")
    fun sendHomework_Specific_withattchment(@Query("token") token: String,
                            @Query("schoolCode") schoolCode: String,
                            @Query("type") type: String,
                            @Query("grouptype") grouptype: String,
                            @Query("title") title: String,
                            @Query("message") message: String,
                            @Query("academicYear") academicYear: String,
                            @Query("is_entry_by") is_entry_by: String,
                            @Query("is_employee") is_employee: String,
                            @Query("is_ip_addr") is_ip_addr: String,
                            @Query("group") group: String,
                            @Part files: List<@JvmSuppressWildcards MultipartBody.Part>): Call<SaveHomework>

    /**
     * Keeps group and division as targeting keys but has no subject key, unlike the homework send.
     * The reply decodes into SaveMesssage, spelled exactly as the imported model.
     */
    @POST("hmcs_angular_api/public/api/saveMessage_Android")
                fun sendMessage(@Query("token") token: String,
                                          @Query("schoolCode") schoolCode: String,
                                          @Query("type") type: String,
                                          @Query("grouptype") grouptype: String,
                                          @Query("title") title: String,
                                          @Query("message") message: String,
                                          @Query("academicYear") academicYear: String,
                                          @Query("is_entry_by") is_entry_by: String,
                                          @Query("is_employee") is_employee: String,
                                          @Query("is_ip_addr") is_ip_addr: String,
                                          @Query("group") group: String,
                                          @Query("division") division: String): Call<SaveMesssage>

    //send message with attachment
    @Multipart
    @POST("hmcs_angular_api/public/api/saveMessage_Android")
            fun sendMessage_withattchment(@Query("token") token: String,
                                 @Query("schoolCode") schoolCode: String,
                                 @Query("type") type: String,
                                 @Query("grouptype") grouptype: String,
                                 @Query("title") title: String,
                                 @Query("message") message: String,
                                 @Query("academicYear") academicYear: String,
                                 @Query("is_entry_by") is_entry_by: String,
                                 @Query("is_employee") is_employee: String,
                                 @Query("is_ip_addr") is_ip_addr: String,
                                 @Query("group") group: String,
                                 @Query("division") division: String,
                                 @Part files: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Call<SaveMesssage>


    /**
     * Drops division, leaving group as the only targeting key. This follows the same pattern as
     * sendCircular_Specific and sendHomework_Specific.
     */
    @POST("hmcs_angular_api/public/api/saveMessage_Android")
                fun sendMessage_Specific(@Query("token") token: String,
                                          @Query("schoolCode") schoolCode: String,
                                          @Query("type") type: String,
                                          @Query("grouptype") grouptype: String,
                                          @Query("title") title: String,
                                          @Query("message") message: String,
                                          @Query("academicYear") academicYear: String,
                                          @Query("is_entry_by") is_entry_by: String,
                                          @Query("is_employee") is_employee: String,
                                          @Query("is_ip_addr") is_ip_addr: String,
                                          @Query("group") group: String): Call<SaveMesssage>



    /**
     * Multipart form of sendMessage_Specific. When there are no files, the non-attachment sibling
     * has to be used, because an empty parts list cannot produce a multipart body.
     */
    @Multipart
    @POST("hmcs_angular_api/public/api/saveMessage_Android")
    fun sendMessage_Specific_withattachment(@Query("token") token: String,
                                @Query("schoolCode") schoolCode: String,
                                @Query("type") type: String,
                                @Query("grouptype") grouptype: String,
                                @Query("title") title: String,
                                @Query("message") message: String,
                                @Query("academicYear") academicYear: String,
                                @Query("is_entry_by") is_entry_by: String,
                                @Query("is_employee") is_employee: String,
                                @Query("is_ip_addr") is_ip_addr: String,
                                @Query("group") group: String,
                                @Part files: List<@JvmSuppressWildcards MultipartBody.Part>): Call<SaveMesssage>




/*
===================================================================================================
            Evaluation
====================================================================================================
 */

    @POST("superadmin/evaluationPHPAPIForRB/reportCardDownloadApi.php")
    @FormUrlEncoded
    fun get_Evalution(@Field("third_party_student_id") third_party_student_id: String,
                      @Field("school_id") school_id: String ): Call<Evaluation_response_model>


    /*
============================================================================
            SCHOOL PROFILE
=============================================================================
*/

    @POST("schoolAdminApi/public/api/schoolProfile")
    @FormUrlEncoded
    fun get_schoolProfile(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("academicYear") academicYear: String
    ): Call<School_profile_Model>



    /*
============================================================================
            TIME TABLE FOR TEACHER
=============================================================================
*/

    @POST("schoolAdminApi/public/api/teacherClassDiv")
    fun getTeacherlist_Timetable(@Query("token") token: String,
                    @Query("schoolcode") schoolCode: String,
                    @Query("garnedorId") garnedorId: String,
                    @Query("academicYear") academicYear: String,
                    @Query("role") role: String): Call<Teacher_Classlist_Model>

    /**
     * Passes class and division as two separate keys, classId and divisionId, unlike the single
     * classDivId and classDivisionId keys used by other calls. Like getTeacherlist_Timetable, it
     * sends schoolcode in lowercase, as a query parameter rather than a form field.
     */
    @POST("schoolAdminApi/public/api/timetableClassdiv")
    fun getTeacher_timetable(@Query("token") token: String,
                             @Query("schoolcode") schoolCode: String,
                             @Query("garnedorId") garnedorId: String,
                             @Query("academicYear") academicYear: String,
                             @Query("classId") classId: String,
                             @Query("divisionId") divisionId: String): Call<Teacher_Timetable_Class_Details>


//student/studentByClassDiv

    @POST("schoolAdminApi/public/api/student/studentByClassDiv")
    @FormUrlEncoded
    fun get_studentByClassDiv(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("academicYear") academicYear: String,
            @Field("classDivisionId") classDivisionId: String
    ): Call<StudentByClassDiv_Model>


    /*
    ======================================================================
    Journal

     */

    @POST("schoolAdminApi/public/api/journal/journalDetailsByCatId")
    @FormUrlEncoded
    fun get_journalDetailsByCatId(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("academicYear") academicYear: String,
            @Field("GarnedorId") GarnedorId: String,
            @Field("catId") catId: String
    ): Call<StudentByClassDiv_Model>

    /**
     * Sends the same form fields as get_journalDetailsByCatId minus catId, so the request carries
     * no catId value at all.
     */
    @POST("schoolAdminApi/public/api/journal/journalCountByIntId")
    @FormUrlEncoded
    fun get_journalCountByIntId(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("academicYear") academicYear: String,
            @Field("GarnedorId") GarnedorId: String
    ): Call<StudentByClassDiv_Model>

    /*
======================================================================
STUDENT PROFILE

*/

    @POST("schoolAdminApi/public/api/student/studprofileDetails")
    @FormUrlEncoded
    fun get_teachers_StudentProfile(
            @Field("token") token: String,
            @Field("schoolcode") schoolcode: String,
            @Field("GarnedorId") garnedorId: String,
            @Field("academicYear") academicYear: String
    ): Call<TeacherStudentProfile>

}
