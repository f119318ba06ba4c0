/*
 * Shows a student's list of evaluation reports. onCreate reads the student id from shared
 * preferences and the school id from Constants, prepares the header and the recycler view, then
 * calls getEvalution. That method checks connectivity, shows a blocking spinner and requests data
 * through Network.getEvaluation. Its callback parses the JSON into name and PDF URL pairs and
 * passes them to Evaluation_Adapter along with the fragment_parent container, which starts hidden.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.evaluation

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp
import com.garnedor.intellinectsschool.intellitestschool.models.Evaluation_Model
import com.garnedor.intellinectsschool.intellitestschool.utils.DataCallback

import org.json.JSONException
import org.json.JSONObject

class EvaluationActivity : AppCompatActivity() {
    var evaluation_recycler_view: RecyclerView? = null
    var student_id: String? = null
    var school_code: String? = null
    var layout_hw_unavailable: LinearLayout? = null
    var fragment_parent: LinearLayout? = null
    var title: String? = null
    var name : String? =null
    var pdf_url : String? =null
    /**
     * Created empty in onCreate just before getEvalution runs; each successful response appends to
     * it without clearing it first.
     */
    var evaluation_models: MutableList<Evaluation_Model?>? = null
    var progress: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation)
        // First access to the companion's sharedPreferences happens here, so GarnedorApp's context
        // must already exist. If the key is absent, student_id is null and is still passed to the
        // request.
        student_id = sharedPreferences!!.getString("intellinectId", null)
        school_code = Constants.SCHOOL_ID.toString()
        Log.e("CHAMPP", "$student_id $school_code")
        val headerText = findViewById<TextView>(com.garnedor.app.R.id.header_text)
        headerText.setText(R.string.evaluation)
        headerText.visibility = View.VISIBLE
        layout_hw_unavailable = findViewById(R.id.evalution_unavailable)
        fragment_parent = findViewById(com.garnedor.app.R.id.fragment_container_parent)
        // Hidden from the start; EndFragment hides it again.
        fragment_parent!!.setVisibility(View.GONE)
        evaluation_recycler_view = findViewById(R.id.evaluation_recycler_view)
        evaluation_recycler_view!!.setLayoutManager(LinearLayoutManager(this))
        evaluation_models = ArrayList()
        getEvalution()
    }

    fun getEvalution() {
        val context = this
        val isInternetAvailable = Network.isInternetAvailable(context)
        if (isInternetAvailable) {
            // Not cancelable, so the screen stays blocked until onSuccess dismisses it.
            progress = ProgressDialog(context)
            progress!!.setMessage("Please wait...")
            progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progress!!.setIndeterminate(true)
            progress!!.setProgress(0)
            progress!!.setCancelable(false)
            progress!!.show()
            Network.getEvaluation(context,student_id,school_code ,object: DataCallback {
                override fun onSuccess(response: String){
                    try {
                        // Dismissed before parsing, so a JSONException, which is only printed,
                        // still frees the screen; the views then keep their previous visibility.
                        progress!!.dismiss()
                        val jsonObject = JSONObject(response)
                        Log.e("CHAMPP", response)
                        // Example: {"status":true,"all_rc_urls":[{"name":"Term
                        // 1","rc_pdf_url":"a.pdf"}]} adds one model and sets the adapter. A false
                        // status or an empty array shows the unavailable layout instead. A missing
                        // key throws and lands in the catch.
                        if (jsonObject.getBoolean("status")) {
                            Log.d("CHAMP", jsonObject.getBoolean("status").toString() + "")
                            layout_hw_unavailable!!.visibility = View.GONE
                            evaluation_recycler_view!!.visibility = View.VISIBLE
                            val jsonArray = jsonObject.getJSONArray("all_rc_urls")
                            if (jsonArray != null && jsonArray.length() > 0) {
                                var i = 0
                                val length = jsonArray.length()
                                while (i < length) {
                                    val c = jsonArray.getJSONObject(i)
                                    // name and pdf_url are fields overwritten on every pass, so
                                    // after the loop they hold the last entry. getString throws if
                                    // either key is absent, which abandons the rest of the loop.
                                    name = c.getString("name")
                                    pdf_url = c.getString("rc_pdf_url")
                                    evaluation_models!!.add(Evaluation_Model(name, pdf_url))
                                    i++
                                }
                                // The adapter is built from the whole accumulated list, not just
                                // this response.
                                val home_adapter: Evaluation_Adapter =
                                    Evaluation_Adapter(
                                        this@EvaluationActivity,
                                        evaluation_models,
                                        fragment_parent
                                    )
                                evaluation_recycler_view!!.setAdapter(home_adapter)
                            } else {
                                layout_hw_unavailable!!.visibility = View.VISIBLE
                                evaluation_recycler_view!!.visibility = View.GONE
                            }
                        } else {
                            layout_hw_unavailable!!.visibility = View.VISIBLE
                            evaluation_recycler_view!!.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }})
        } else {
            // With no connectivity no request is made; both buttons only dismiss the dialog, and
            // neither calls getEvalution again.
            val dl = AlertDialog.Builder(context)
            dl.setTitle(R.string.app_name)
            dl.setMessage(R.string.no_internet)
            dl.setPositiveButton("OK") { di, i -> di.dismiss() }
            dl.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
            val drawable =
                ResourcesCompat.getDrawable(resources, R.drawable.ic_alert_box, null)
            dl.setIcon(drawable)
            dl.show()
        }
    }

    /*close this screen*/
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Its View parameter matches the signature Android expects for onClick handlers named in
     * layout XML.
     */
    fun BackToPrevious(view: View?) {
        this.onBackPressed()
    }

    fun EndFragment(view: View?) {
        fragment_parent!!.setVisibility(View.GONE)
    }

    companion object {
        // Shared Preferences
        private val sharedPreferences =
            GarnedorApp.getAppContext().getSharedPreferences("Garnedor Ventures", 0)
    }
}
