package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Methods of Fragment_Compose that send SMS messages to groups and individuals
// through the API and then show the result to the user.
// Used here but declared elsewhere in the class:
//   fun clearAll()
class Fragment_Compose( ) : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Every send method dereferences this with !!, so it must be assigned before any of them runs.
     */
    var progressBar: ProgressBar? = null

    /* ===================== API  CALL ===================== */

    /*----------------------------- NonteachingStaff ---------------------------*/
    fun sendSMS_group_NonteachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                       message: String, academicYear: String, ip_addr: String) {

        // Without a connection the method returns silently: no request, no spinner and no message
        // to the user.
        if(Network.isInternetAvailable(context)){

            // The spinner is shown before the call is queued and hidden again in both onResponse
            // and onFailure, so every finished request takes it down.
            progressBar!!.visibility = View.VISIBLE

            val call: Call<SendSMS>
            // If getApiService2() returns null, the ?. chain yields null and !! throws here, on
            // the caller's thread, before anything is queued.
            call = APIClient.getApiService2()
                ?.sendSMS_Group_NonTeachingStaff(token,schoolCode,message_type,receiver_group_type,sms_sender,message, academicYear, ip_addr)!!

            // enqueue returns at once; Retrofit on Android runs these callbacks on the main
            // thread, which is why they can touch views and dialogs directly.
            call.enqueue(object: Callback<SendSMS?> {
                override fun onResponse(
                    call: Call<SendSMS?>,
                    response: Response<SendSMS?>
                ) {
                    // onResponse also runs for non-2xx statuses. In that case body() is null, and
                    // "" + null below shows the literal text "null".
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    // Only the first entry of message is shown, and the get(0) call would throw if
                    // that list came back empty.
                    val msg_sms = msg_list?.get(0)
                    val msg_unb = msg_sms?.msg
                    // This is the only send path that shows both a toast and a dialog with the
                    // same server text.
                    Toast.makeText(context!!, "" + msg_unb, Toast.LENGTH_SHORT).show()
                    // The form is cleared on any HTTP response, not only on success, but it stays
                    // filled after an onFailure.
                    clearAll()
                    // context!! throws if the fragment has been detached by the time the response
                    // arrives.
                    AlertDialog.Builder(context!!)
                        .setMessage( "" + msg_unb )
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SendSMS?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    // A transport failure only reaches the log; the user sees the spinner
                    // disappear and nothing else.
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- MobileNumber ---------------------------*/
    fun sendSMS_group_MobileNumber(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                   message: String, academicYear: String, ip_addr: String, mobileNos: String) {

        if(Network.isInternetAvailable(context)){

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SendSMS>
            call = APIClient.getApiService2()
                ?.sendSMS_Group_MobileNumber(token,schoolCode,message_type,receiver_group_type,sms_sender,message, academicYear, ip_addr,mobileNos)!!

            call.enqueue(object: Callback<SendSMS?> {
                override fun onResponse(
                    call: Call<SendSMS?>,
                    response: Response<SendSMS?>
                ) {
                    progressBar!!.visibility = View.GONE
                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    // This method also shows only the first message entry, through the same get(0)
                    // call as the non-teaching group path.
                    val msg_sms = msg_list?.get(0)
                    val msg_unb = msg_sms?.msg
                    clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage( "" + msg_unb )
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SendSMS?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Individual student ---------------------------*/
    fun sendSMS_individual_student(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                   message: String, academicYear: String, group: String,  class_data: String, division: String, garnedorId: String, ip_addr: String) {

        if(Network.isInternetAvailable(context)){

            // This writes every request field except the token to the error log, including the
            // message text and the garnedorId.
            Log.e("TAG","RESP params: $schoolCode:$message_type:$receiver_group_type:$sms_sender:$message:$academicYear:$group:$class_data:$division:$garnedorId:$ip_addr" )

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SMSIndividual>
            call = APIClient.getApiService2()
                ?.sendSMS_Individual_Student(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear,group, class_data, division,garnedorId, ip_addr )!!
            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    Log.e("TAG","RESP: "+response.body())
                    val sms_int = response.body()

                    clearAll()
                    // Unlike the group paths, the individual paths show a fixed success text for
                    // any HTTP response, whatever the body holds.
                    AlertDialog.Builder(context!!)
                        .setMessage("SMS Send Successfully to All Students.")
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Teaching Staff ---------------------------*/
    fun sendSMS_individual_teachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                         message: String, academicYear: String, garnedorId: String, ip_addr: String) {

        if(Network.isInternetAvailable(context)){


            progressBar!!.visibility = View.VISIBLE


            val call: Call<SMSIndividual>
            call = APIClient.getApiService2()
                ?.sendSMS_Individual_TeachingStaff(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear,garnedorId, ip_addr )!!
            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    // In the individual responses, message is read as a single object with msg
                    // rather than as a list.
                    val msg_unb = msg_list?.msg

                    clearAll()
                    // context!! throws here too if the fragment is no longer attached when the
                    // response arrives.
                    AlertDialog.Builder(context!!)
                        .setMessage("SMS Send Successfully to TeachingStaff.")
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }

                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Non TeachingStaff---------------------------*/
    fun sendSMS_individual_NonteachingStaff(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                            message: String, academicYear: String, garnedorId: String, ip_addr: String) {

        if(Network.isInternetAvailable(context)){

            progressBar!!.visibility = View.VISIBLE

            val call: Call<SMSIndividual>
            // This call has the same null-service rule as the others: a null getApiService2()
            // makes !! throw before enqueue.
            call = APIClient.getApiService2()?.sendSMS_Individual_NonTeachingStaff(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear,garnedorId, ip_addr )!!
            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_unb = msg_list?.msg

                    clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage("SMS Send Successfully to Non TeachingStaff.")
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }

    /*----------------------------- Individual Mobile Number  ---------------------------*/
    fun sendSMS_individual_MobileNumber(token: String, schoolCode: String, message_type: String, receiver_group_type: String, sms_sender: String,
                                        message: String, academicYear: String, ip_addr: String, mobileNos: String) {

        if(Network.isInternetAvailable(context)){
            progressBar!!.visibility = View.VISIBLE

            val call: Call<SMSIndividual>
            // mobileNos is passed to the API as one string. Any splitting into separate numbers is
            // left to the server.
            call = APIClient.getApiService2()?.sendSMS_Individual_MobileNumber(token,schoolCode,message_type, receiver_group_type,sms_sender,message, academicYear, ip_addr,mobileNos)!!

            call.enqueue(object: Callback<SMSIndividual?> {
                override fun onResponse(
                    call: Call<SMSIndividual?>,
                    response: Response<SMSIndividual?>
                ) {
                    progressBar!!.visibility = View.GONE

                    val sms_int = response.body()
                    val msg_list = sms_int?.message
                    val msg_unb = msg_list?.msg
                    clearAll()
                    AlertDialog.Builder(context!!)
                        .setMessage("SMS Send Successfully to MobileNo.")
                        .setCancelable(false)
                        .setPositiveButton("OK", object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }

                override fun onFailure(call: Call<SMSIndividual?>, t: Throwable) {
                    progressBar!!.visibility = View.GONE
                    t.printStackTrace()
                }
            })
        }
    }
}
