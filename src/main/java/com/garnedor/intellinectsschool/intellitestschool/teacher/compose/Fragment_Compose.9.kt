package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends messages, circulars and homework. Every send method checks connectivity, shows the
 * progress bar, enqueues one call, then hides the bar and reports the result the same way.
 */
class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private var progressBar: ProgressBar? = null
    fun send_message(token:String,schoolCode:String,type:String,grouptype:String,title:String
                             ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String,group:String,division:String) {
        // Without a connection nothing is sent and no dialog appears; the progress bar is left
        // unchanged and the form keeps its content.
        if (Network.isInternetAvailable(context)) {
            // progressBar must be assigned before any send method is called, or this throws.
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendMessage(token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,division)
            call!!.enqueue(object : Callback<SaveMesssage> {
                override fun onResponse(call: Call<SaveMesssage>, response: Response<SaveMesssage>) {
                    // The response and failure paths both hide the bar, so it never stays visible
                    // after a call completes.
                    getProgressBar()!!.visibility = View.GONE
                    val s = response.body()
                    // Only the first message entry's msg is shown. If body, data or message is
                    // null, respMsg is null and "" + respMsg shows the text "null". The message
                    // must hold at least one entry, since get(0) is not null-safe.
                    val respMsg = s?.data?.message?.get(0)?.msg
                    // This runs on every HTTP response, including non-2xx ones where body() is
                    // null, so the form is cleared before the dialog reports the result.
                    clearAll()
                    // The fragment must still be attached when the response arrives, or context!!
                    // throws. The dialog cannot be cancelled, so the user has to tap OK.
                    AlertDialog.Builder(context!!).setMessage("" + respMsg).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveMesssage>, t: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    // A failed call is only logged. clearAll is not reached, so the entered
                    // content stays for another attempt.
                    t.printStackTrace()
                }
            })
        }
    }

    /**
     * Same as send_circular, but files1 parts are uploaded with the circular.
     */
    fun send_circular_withAttachment(token:String,schoolCode:String,type:String,grouptype:String,title:String
                                             ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                                             ,group:String,class1:String,files1: List<MultipartBody.Part>)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendCircular_withattchment(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,class1,files1)
            // The callback logic matches send_message: the first message entry is shown and the
            // form is cleared.
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    getProgressBar()!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    clearAll()
                    AlertDialog.Builder(context!!).setMessage("" + respMsg).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveCircular>, t: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }
    fun send_circular(token:String,schoolCode:String,type:String,grouptype:String,title:String
                              ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                              ,group:String,class1:String)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendCircular(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,class1)
            call!!.enqueue(object : Callback<SaveCircular> {
                override fun onResponse(call: Call<SaveCircular>, response: Response<SaveCircular>) {
                    getProgressBar()!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage("" + respMsg)
                        .setCancelable(false)
                        .setPositiveButton("OK",DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .show()
                }

                override fun onFailure(call: Call<SaveCircular>, t: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }
    /**
     * Unlike the circular variants, homework takes no class argument; it is addressed by group
     * alone.
     */
    fun send_homework_specific(token:String,schoolCode:String,type:String,grouptype:String,title:String
                                       ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                                       ,group:String)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendHomework_Specific(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group)
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(call: Call<SaveHomework>, response: Response<SaveHomework>) {
                    getProgressBar()!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    clearAll()
                    AlertDialog.Builder(context!!).setMessage("" + respMsg).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }
    /**
     * Same as send_homework_specific, but files1 parts are uploaded with the homework.
     */
    fun send_homework_specific_withAttachment(token:String,schoolCode:String,type:String,grouptype:String,title:String
                                                      ,message:String,is_academicYear:String,is_entry_by:String,is_employee:String,is_ip_addr:String
                                                      ,group:String,files1: List<MultipartBody.Part>)
    {
        if (Network.isInternetAvailable(context)) {
            progressBar!!.visibility = View.VISIBLE
            val call = APIClient.getApiService2()?.sendHomework_Specific_withattchment(
                token,schoolCode,type,grouptype,title,message,is_academicYear,is_entry_by,is_employee,is_ip_addr,group,files1)
            call!!.enqueue(object : Callback<SaveHomework> {
                override fun onResponse(call: Call<SaveHomework>, response: Response<SaveHomework>) {
                    getProgressBar()!!.visibility = View.GONE
                    val s = response.body()
                    val respMsg = s?.data?.message?.get(0)?.msg
                    clearAll()
                    AlertDialog.Builder(context!!).setMessage("" + respMsg).setCancelable(false).setPositiveButton("OK",
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    ).show()
                }

                override fun onFailure(call: Call<SaveHomework>, t: Throwable) {
                    getProgressBar()!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

}
