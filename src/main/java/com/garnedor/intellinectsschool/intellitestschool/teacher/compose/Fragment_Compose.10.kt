package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import okhttp3.MultipartBody

import om.garnedor.intellinectsschool.ischool.retrofit.APIServices

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Sends messages, circulars and SMS messages through the API, shows a progress bar
// while waiting, and displays the server's reply in a dialog.
class Fragment_Compose : Fragment(),  View.OnClickListener,   CompoundButton.OnCheckedChangeListener {


    private var progressBar: ProgressBar? = null






    fun send_message_specific(token: String, schoolCode: String, type: String, grouptype: String, title:String, message:String,  is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String) {

        // When no connection is reported the method returns silently: no request is made, no
        // progress bar or dialog appears, and the form is not cleared.
        if (Network.isInternetAvailable(context)) {

            // progressBar must already be assigned before any send method runs, since the !!
            // throws otherwise.
            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendMessage_Specific(token, schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr, group)
            // enqueue runs the request off the main thread, and on Android Retrofit delivers both
            // callbacks on the main thread, so views can be updated inside them.
            call!!.enqueue(object : Callback<SaveMesssage> {
                // On failure no dialog is shown and the entered fields are kept, because clearAll
                // is only reached from onResponse.
                override fun onFailure(call: Call<SaveMesssage>, thr: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveMesssage>, response: Response<SaveMesssage>) {
                    getProgressBar()!!.visibility = View.GONE
                    // response.body() is null for a non-2xx status, so each later step uses ?. and
                    // msg ends up null instead of the chain throwing.
                    val body = response.body()
                    val data= body?.getData()
                    val msg1=data?.getMessage()
                    // Only the first entry of the message list is shown.
                    val m=msg1?.get(0)
                    val msg=m?.getMsg()
                    // The form is cleared on every response, including non-2xx statuses, before
                    // the dialog appears.
                    clearAll()
                    // Not cancelable, so the dialog closes only through OK, whose handler does
                    // nothing beyond the default dismiss.
                    AlertDialog.Builder(context!!).setMessage("" + msg).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }




    fun send_message_specific_withAttachment(token: String, schoolCode: String, type: String, grouptype: String,  title: String, message:String, is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String, files1: List<MultipartBody.Part>) {

        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE
            val iService: APIServices? = APIClient.getApiService2()

            // Same request as send_message_specific plus files1 sent as multipart parts; the
            // response is handled the same way.
            val call = iService?.sendMessage_Specific_withattachment(token, schoolCode, type, grouptype, title, message, is_academicYear, is_entry_by, is_employee, is_ip_addr, group, files1)
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onFailure(call: Call<SaveMesssage>, thr: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveMesssage>, response: Response<SaveMesssage>) {
                    getProgressBar()!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.getData()
                    val msg1=data?.getMessage()
                    val m=msg1?.get(0)
                    val msg=m?.getMsg()
                    clearAll()
                    AlertDialog.Builder(context!!).setMessage("" + msg).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()

                }
            })
        }
    }





    fun send_circular_specific(token: String, schoolCode: String, type: String, grouptype: String, title:String, message:String,  is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String) {

        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            // SaveCircular is read through the same data, message and msg chain as SaveMesssage.
            val call = iService?.sendCircular_Specific(token, schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr, group)
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onFailure(call: Call<SaveCircular>, thr: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    getProgressBar()!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.getData()
                    val msg1=data?.getMessage()
                    val m=msg1?.get(0)
                    val msg=m?.getMsg()
                    clearAll()
                    AlertDialog.Builder(context!!).setMessage("" + msg).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }

    fun send_circular_specific_withAttachment(token: String, schoolCode: String, type: String, grouptype: String,  title: String, message:String, is_academicYear: String, is_entry_by: String, is_employee: String, is_ip_addr: String, group: String, files1: List<MultipartBody.Part>) {

        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            // Same request as send_circular_specific plus files1 sent as multipart parts; the
            // response is handled the same way.
            val call = iService?.sendCircular_Specific_withattachment(token, schoolCode, type, grouptype, title, message, is_academicYear, is_entry_by, is_employee, is_ip_addr, group, files1)
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onFailure(call: Call<SaveCircular>, thr: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    getProgressBar()!!.visibility = View.GONE
                    val body = response.body()
                    val data= body?.getData()
                    val msg1=data?.getMessage()
                    val m=msg1?.get(0)
                    val msg=m?.getMsg()
                    clearAll()
                    AlertDialog.Builder(context!!).setMessage("" + msg).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()

                }
            })
        }
    }




    fun sendSMS_group_student(token: String, schoolCode: String, message_type: String, receiver_group_type: String,  sms_sender: String, message:String, academicYear: String, group: String, class_data: String, division: String, ip_addr: String) {
        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            val call = iService?.sendSMS_Group_Student(token, schoolCode,message_type,receiver_group_type,sms_sender,message,academicYear,group,class_data,division,ip_addr)
            call!!.enqueue(object : Callback<SendSMS> {
                override fun onFailure(call: Call<SendSMS>, thr: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SendSMS>, response: Response<SendSMS>) {
                    getProgressBar()!!.visibility = View.GONE
                    val body = response.body()
                    // SendSMS has no data wrapper, so the message list is read directly from the
                    // body.
                    val msg1=body?.getMessage()
                    val m=msg1?.get(0)
                    val msg=m?.getMsg()
                    clearAll()

                    AlertDialog.Builder(context!!).setMessage("" + msg).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }



    fun sendSMS_group_teachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String,  sms_sender: String, message:String, academicYear: String, ip_addr: String) {
        if (Network.isInternetAvailable(context)) {

            progressBar!!.visibility = View.VISIBLE

            val iService: APIServices? = APIClient.getApiService2()

            // The teaching-staff SMS carries no group, class or division, unlike
            // sendSMS_group_student.
            val call = iService?.sendSMS_Group_TeachingStaff(token, schoolCode,message_type,receiver_group_type,sms_sender,message,academicYear,ip_addr)
            call!!.enqueue(object : Callback<SendSMS> {
                override fun onFailure(call: Call<SendSMS>, thr: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    thr.printStackTrace()

                }

                override fun onResponse(call: Call<SendSMS>, response: Response<SendSMS>) {
                    getProgressBar()!!.visibility = View.GONE
                    val body = response.body()
                    val msg1=body?.getMessage()
                    val m=msg1?.get(0)
                    val msg=m?.getMsg()
                    clearAll()

                    AlertDialog.Builder(context!!).setMessage("" + msg).setCancelable(false).setPositiveButton("OK") { _, _ -> }.show()
                }
            })
        }
    }




}
