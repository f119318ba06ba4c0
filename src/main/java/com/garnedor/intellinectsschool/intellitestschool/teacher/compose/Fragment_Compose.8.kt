package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_MessageDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_NonTeachingStaffDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_ReceiverGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SMS_TeachingStaffDialog
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import okhttp3.MultipartBody
import om.garnedor.intellinectsschool.ischool.retrofit.APIServices
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Compose screen logic: loads staff lists, builds the selection dialogs, and sends homework or
 * messages with or without attachments.
 */
class Fragment_Compose : Fragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    var progressBar: ProgressBar? = null
    private var smsmessagedialog: SMS_MessageDialog? = null
    private var smsreceiversdialog: SMS_ReceiverGroupDialog? = null
    var communication_type: String? = ""
    private var smsMsgtypeList: ArrayList<SMS_MessageType> = ArrayList<SMS_MessageType>()
    private var smsReceivergroupList: ArrayList<SMS_Receiversgroup> = ArrayList<SMS_Receiversgroup>()

    var teachersList = arrayListOf<TeachersList>()
    var nonteachersList = arrayListOf<NonTeachersList>()

    /**
     * Fetches teaching staff and builds the teaching-staff dialog from it. It does nothing when
     * offline. On a non-200 status or a null body, the previous list and dialog stay as they were.
     */
    fun getteachersList(token: String, schoolCode: String) {

        if (Network.isInternetAvailable(context)) {
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.getTeachersList(token, schoolCode)
            // Retrofit on Android delivers callbacks on the main thread, so the dialog can be
            // built directly in them.
            call!!.enqueue(object : Callback<TeachersMain> {

                override fun onResponse(call: Call<TeachersMain>, response: Response<TeachersMain>) {

                    if (response.code() == 200) {
                        val teachersMain = response.body()

                        if (teachersMain != null) {
                            // The cast requires the parsed list to be an ArrayList.
                            teachersList = teachersMain.teachersList as ArrayList<TeachersList>
                            teachersList.let {
                                // communication_type is read when the response arrives, not when
                                // the request is made, and must be non-null at that point.
                                smsteachingstaffdialog = SMS_TeachingStaffDialog(
                                    this@Fragment_Compose,
                                    it, communication_type!!
                                )
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<TeachersMain>, t: Throwable) {
                    // Failures are only logged, so no dialog is built.
                    t.printStackTrace()
                }
            })
        }
    }


    /**
     * Same flow as getteachersList, for non-teaching staff.
     */
    fun getnonteachersList(token: String, schoolCode: String) {


        if (Network.isInternetAvailable(context)) {
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.getNonTeachersList(token, schoolCode)
            call!!.enqueue(object : Callback<NonTeachersMain> {
                override fun onResponse(
                    call: Call<NonTeachersMain>,
                    response: Response<NonTeachersMain>
                ) {

                    if (response.code() == 200) {
                        val nonteachersMain = response.body()

                        if (nonteachersMain != null) {
                            nonteachersList = nonteachersMain.nonteachersList as ArrayList<NonTeachersList>
                            nonteachersList.let {
                                smsnonteachingstaffdialog = SMS_NonTeachingStaffDialog(
                                    this@Fragment_Compose,
                                    it, communication_type!!
                                )
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<NonTeachersMain>, t: Throwable) {
                    t.printStackTrace()
                }
            })
        }
    }


    /**
     * Clearing first keeps repeated calls from adding the two entries again.
     */
    fun getSMSMessageType_2() {
        smsMsgtypeList!!.clear()
        smsMsgtypeList!!.add(SMS_MessageType("group", "Group"))
        smsMsgtypeList!!.add(SMS_MessageType("individual", "Individual"))

        // The dialog receives this same list instance, so a later call's clear and re-add changes
        // what it holds.
        smsmessagedialog =
            SMS_MessageDialog(
                this@Fragment_Compose,
                smsMsgtypeList, communication_type!!
            )

    }

    /**
     * Rebuilds the four receiver groups from scratch on each call, so their count and order stay
     * fixed.
     */
    fun getSMSReceiversGroup() {
        smsReceivergroupList!!.clear()
        smsReceivergroupList!!.add(SMS_Receiversgroup("students", "Students"))
        smsReceivergroupList!!.add(SMS_Receiversgroup("teachingstaff", "Teaching Staff"))
        smsReceivergroupList!!.add(
            SMS_Receiversgroup(
                "nonteachingstaff",
                "NonTeaching Staff"
            )
        )
        smsReceivergroupList!!.add(SMS_Receiversgroup("mobilenumber", "To Mobile Number"))

        smsreceiversdialog =
            SMS_ReceiverGroupDialog(
                this@Fragment_Compose,
                smsReceivergroupList, communication_type!!
            )

    }


    /**
     * Sends homework with file parts. When offline, it returns without showing the progress bar or
     * any message.
     */
    fun send_homework_withAttachment(
        token: String,
        schoolCode: String,
        type: String,
        grouptype: String,
        title: String,
        message: String,
        is_academicYear: String,
        is_entry_by: String,
        is_employee: String,
        is_ip_addr: String,
        group: String,
        subject: String,
        division: String,
        files1: List<MultipartBody.Part>
    ) {


        if (Network.isInternetAvailable(context)) {
            // Shown before the call is enqueued and hidden in both callbacks, so it never stays
            // visible after a reply or failure.
            progressBar!!.visibility = View.VISIBLE
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.sendHomeWork_withattchment(
                token,
                schoolCode,
                type,
                grouptype,
                title,
                message,
                is_academicYear,
                is_entry_by,
                is_employee,
                is_ip_addr,
                group,
                subject,
                division,
                files1
            )
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(
                    call: Call<SaveHomework>,
                    response: Response<SaveHomework>
                ) {
                    // onResponse runs for every HTTP status, so the bar is hidden and the form
                    // cleared even when the server rejected the request.
                    progressBar!!.visibility = View.GONE
                    val ret_val = response.body()
                    // This is null when the body is missing, for example on a non-2xx status.
                    // get(0) requires the message list, when present, to hold at least one entry.
                    val message = ret_val?.data?.message?.get(0)?.msg
                    // The form is cleared before the result dialog is shown.
                    clearAll()
                    // context!! requires the fragment to still be attached when the response
                    // arrives. "" + message shows the text "null" when no message was parsed.
                    AlertDialog.Builder(context!!)
                        .setMessage("" + message)
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Same as send_homework_withAttachment, but with no file parts.
     */
    fun send_homework(
        token: String,
        schoolCode: String,
        type: String,
        grouptype: String,
        title: String,
        message: String,
        is_academicYear: String,
        is_entry_by: String,
        is_employee: String,
        is_ip_addr: String,
        group: String,
        subject: String,
        division: String
    ) {


        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.sendHomeWork(
                token,
                schoolCode,
                type,
                grouptype,
                title,
                message,
                is_academicYear,
                is_entry_by,
                is_employee,
                is_ip_addr,
                group,
                subject,
                division
            )
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(
                    call: Call<SaveHomework>,
                    response: Response<SaveHomework>
                ) {
                    progressBar!!.visibility = View.GONE
                    val ret_val = response.body()
                    val message = ret_val?.data?.message?.get(0)?.msg
                    clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage("" + message)
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Message counterpart of send_homework_withAttachment; it takes no subject.
     */
    fun send_message_withAttachment(
        token: String,
        schoolCode: String,
        type: String,
        grouptype: String,
        title: String,
        message: String,
        is_academicYear: String,
        is_entry_by: String,
        is_employee: String,
        is_ip_addr: String,
        group: String,
        division: String,
        files1: List<MultipartBody.Part>
    ) {


        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val apiService2 = APIClient.getApiService2()

            val call = apiService2?.sendMessage_withattchment(
                token,
                schoolCode,
                type,
                grouptype,
                title,
                message,
                is_academicYear,
                is_entry_by,
                is_employee,
                is_ip_addr,
                group,
                division,
                files1
            )
            // Same reply handling as the homework calls: hide the bar, clear the form, then show
            // the first server message.
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onResponse(
                    call: Call<SaveMesssage>,
                    response: Response<SaveMesssage>
                ) {
                    progressBar!!.visibility = View.GONE
                    val ret_val = response.body()
                    val message = ret_val?.data?.message?.get(0)?.msg
                    clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage("" + message)
                        .setCancelable(false)
                        .setPositiveButton(
                            "OK",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                        ).show()
                }

                override fun onFailure(call: Call<SaveMesssage>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }
}
