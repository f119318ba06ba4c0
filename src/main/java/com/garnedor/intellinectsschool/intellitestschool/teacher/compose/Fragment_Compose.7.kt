package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garnedor.intellinectsschool.intellitestschool.Network
import com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter.AttachmentListContract
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.ClassDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.ClassGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.DivisionDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SchoolGroupDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.StudentDialog
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.dialogs.SubjectDialog
import com.garnedor.intellinectsschool.ischool.retrofit.APIClient
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import om.garnedor.intellinectsschool.ischool.retrofit.APIServices
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Fragment_Compose : Fragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var tvAttachmentCount: TextView? = null
    var communication_type: String? = ""

    private var groupTypeList = ArrayList<GroupTypeList>()
    var classgroupList = ArrayList<ClassGroupList>()
    var schoolgroupList = ArrayList<SchoolGroupList>()
    var classList = ArrayList<ClassList>()
    var divList = ArrayList<DivisionList>()
    var subjectList = ArrayList<SubjectList>()
    var studentList = ArrayList<StudentList>()

    private var attachmentList = ArrayList<AttachmentListContract>()

    private fun prepareFilePart(partName: String, fileUri: File?): MultipartBody.Part {

        // A null file throws here through !!. The path is copied into a new File, and that file's
        // name becomes the filename of the part.
        val path = fileUri!!.path
        val file = File(path)
        // Every part is labelled multipart/form-data, whatever the file type.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }

    fun uploadMultipleFile_New(attachmentList: List<AttachmentListContract>) {

        // This array has the same size as attachmentList, so index i always refers to the same
        // attachment in both.
        val files = arrayOfNulls<File>(attachmentList.size)
        for (i in attachmentList.indices) {
            val imageFile = attachmentList[i]
            files[i] = File(imageFile.getFilePath())
        }

        try {
            val filePartArrayList: ArrayList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
            for (i in files.indices) {
                // Each part is named with its position, so the server gets the files as an indexed
                // array in the same order as attachmentList. An empty list sends no file parts.
                filePartArrayList.add(prepareFilePart("is_attachment[$i]", files[i]))
            }

            SendMessage_withAttachment(filePartArrayList)

        } catch (e: IOException) {
            System.err.println(e)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read in onViewStateRestored. Otherwise the selected
        // attachments are lost when the fragment is recreated.
        outState.putParcelableArrayList("attachment", attachmentList)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("attachment")) {
            // This replaces the whole list with the saved one. Without a saved bundle or key, the
            // current list stays as it is.
            attachmentList =
                savedInstanceState.getParcelableArrayList("attachment")
        }
        super.onViewStateRestored(savedInstanceState)
    }

    fun setAttachmentCount(count: Int){

        // Only a count of exactly 1 uses the singular "file". tvAttachmentCount must be set before
        // this is called, or !! throws.
        if (count == 1)
            tvAttachmentCount!!.text = count.toString()+" file selected"
        else if (count == 0)
            tvAttachmentCount!!.text = count.toString()+" files selected"
        else
            tvAttachmentCount!!.text = count.toString()+" files selected"
    }

    fun getGroupType_2()
    {
        groupTypeList.clear()
        // The ids 0 and 1 are tied to the class-group and specific-group choices. The list is
        // cleared first, so repeated calls never add duplicates.
        groupTypeList.add(GroupTypeList(0,"ClassGroup"))
        groupTypeList.add(GroupTypeList(1,"SpecificGroup"))

    }

    //*Get classgroup List By GroupType*
    fun getclassgroupbygrouptype(token: String,schoolCode: String)
    {
        // When offline, no request is made and nothing is reported. The lists and dialogs keep
        // their previous contents.
        if (Network.isInternetAvailable(context)) {
            // If apiService2 is null, the call is null and the !! on the next line throws.
            val call: Call<ClassDetails>? = APIClient.apiService2?.getClassListing(token,schoolCode)
            call!!.enqueue(object : Callback<ClassDetails> {
                override fun onFailure(call: Call<ClassDetails>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ClassDetails>, response: Response<ClassDetails>) {
                    // Only status 200 is handled. Other success codes and all errors are ignored
                    // without notice.
                    if (response.code() == 200) {

                        val responseBody = response.body()

                        if (responseBody != null) {

                            // Class groups and school groups both come from getClassListing, and
                            // each method reads its own list from the response. The cast needs the
                            // parsed list to be an ArrayList.
                            classgroupList = responseBody.data.classGroupList as ArrayList<ClassGroupList>


                            // A new dialog is built on every successful response.
                            // communication_type must not be null here.
                            classgroupdialog = ClassGroupDialog(this@Fragment_Compose, classgroupList,communication_type!!)

                        }
                    }
                }
            })
        }

    }

    //*Get SchoolGroup By GroupType*
    fun getschoolgroupbygrouptype(token: String,schoolCode: String)
    {
        if (Network.isInternetAvailable(context)) {
            val call: Call<ClassDetails>? = APIClient.apiService2?.getClassListing(token,schoolCode)
            call!!.enqueue(object : Callback<ClassDetails> {
                override fun onFailure(call: Call<ClassDetails>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ClassDetails>, response: Response<ClassDetails>) {
                    if (response.code() == 200) {

                        val responseBody = response.body()

                        if (responseBody != null) {

                            schoolgroupList = responseBody.data.schoolGroupList as ArrayList<SchoolGroupList>


                            schoolgroupdialog = SchoolGroupDialog(this@Fragment_Compose, schoolgroupList,communication_type!!)

                        }
                    }
                }
            })
        }

    }

    //*Get ClassList By ClassGroup*
    fun getclassbyclassgroup(token: String,schoolCode: String,isAcademicyear : String, classgroup: String)
    {
        if (Network.isInternetAvailable(context)) {
            val call: Call<ClassByClassGroupList>? = APIClient.apiService2?.getClassbyclassgroup(
                token,
                schoolCode,
                classgroup,
                isAcademicyear
            )
            call!!.enqueue(object : Callback<ClassByClassGroupList> {
                override fun onFailure(call: Call<ClassByClassGroupList>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ClassByClassGroupList>, response: Response<ClassByClassGroupList>) {
                    if (response.code() == 200) {

                        val cgList = response.body()

                        // The list is reset before the body check. A 200 with no body leaves it
                        // empty and builds no dialog.
                        classList = ArrayList()

                        if (cgList != null) {

                            // Classes from every returned group go into one flat list, and group
                            // membership is not kept. For example, groups with 3 and 2 classes
                            // give 5 entries.
                            for (cg in cgList.data)
                            {
                                val cgid = cg.classGroupId

                                for (c in cg.classes)
                                {
                                    val cls =  ClassList()
                                    cls.classId = c.classId
                                    cls.className = c.className
                                    classList.add(cls)
                                }
                            }

                            classdialog = ClassDialog(this@Fragment_Compose, classList,communication_type!!)

                        }
                    }
                }
            })
        }

    }

    //*Get DivisionList By ClassId*
    fun getdivisionbyclass(token: String,schoolCode: String ,isAcademicyear : String,class1: String)
    {
        if (Network.isInternetAvailable(context)) {
            val call: Call<DivisionByClassList>? = APIClient.apiService2?.getdivisionbyclass(
                token,
                schoolCode,
                class1,
                isAcademicyear
            )
            call!!.enqueue(object : Callback<DivisionByClassList> {
                override fun onFailure(call: Call<DivisionByClassList>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<DivisionByClassList>, response: Response<DivisionByClassList>) {
                    if (response.code() == 200) {

                        val dvList = response.body()

                        divList = ArrayList()

                        if (dvList != null) {

                            for (cd in dvList.data)
                            {
                                val cid = cd.classId

                                // Divisions of all returned classes go into one list, carrying
                                // both class and group fields on each entry.
                                for (c in cd.divison)
                                {
                                    val dl = DivisionList()
                                    dl.classId = c.classId
                                    dl.className = c.className
                                    dl.classGroupId = c.classGroupId
                                    dl.classGroupName = c.classGroupName
                                    dl.classDivisionId = c.classDivisionId
                                    dl.classAliase = c.classAliase
                                    divList.add(dl)
                                }
                            }

                            Log.e("TAG", "division list:" + divList.size)

                            divisiondialog = DivisionDialog(this@Fragment_Compose, divList,communication_type!!)
                        }
                    }
                }
            })
        }

    }


    //*Get SubjectList*
    fun getsubjectListing(product: String,schoolCode: String)
    {
        if (Network.isInternetAvailable(context)) {
            val call: Call<List<SubjectList>>? = APIClient.apiService?.getSubjectListing(product,schoolCode)
            // The safe call means a null apiService skips the request quietly, unlike the
            // apiService2 calls.
            call?.enqueue(object : Callback<List<SubjectList>> {
                override fun onFailure(call: Call<List<SubjectList>>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<List<SubjectList>>, response: Response<List<SubjectList>>) {
                    if (response.code() == 200) {

                        val subList = response.body()

                        if (subList != null) {

                            // The body is used directly as the subject list, and the cast needs it
                            // to be an ArrayList.
                            subjectList = subList as ArrayList<SubjectList>

                            subjectdialog = SubjectDialog(this@Fragment_Compose, subjectList,communication_type!!)
                        }
                    }
                }
            })
        }

    }


    //*Get StudentList By ClassDivId*
    fun getstudentListing(token: String,schoolCode: String,is_academicYear : String,classDivId : String)
    {
        if (Network.isInternetAvailable(context)) {
            val call: Call<StudentMain>? = APIClient.apiService2?.getStudentList(token,schoolCode,is_academicYear,classDivId)
            call!!.enqueue(object : Callback<StudentMain> {
                override fun onFailure(call: Call<StudentMain>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<StudentMain>, response: Response<StudentMain>) {
                    if (response.code() == 200) {

                        val studList = response.body()

                        studentList = ArrayList()

                        if (studList != null) {

                            // A 200 response without studentDetials or studentList throws through
                            // !!.
                            for (sm in studList.studentDetials!!) {
                                val sdid = sm.classDivId

                                // Students of all returned divisions are flattened into one list,
                                // and each entry keeps its class and division fields.
                                for (s in sm.studentList!!) {
                                    val sl = StudentList()
                                    sl.classId = s.classId
                                    sl.className = s.className
                                    sl.classGroupId = s.classGroupId
                                    sl.classGroupName = s.classGroupName
                                    sl.classDivisionId = s.classDivisionId
                                    sl.classAliase = s.classAliase
                                    sl.studentFName = s.studentFName
                                    sl.studentMName = s.studentMName
                                    sl.studentLName = s.studentLName
                                    sl.intellinectid = s.intellinectid
                                    studentList.add(sl)
                                }
                            }

                            Log.e("TAG", "studentList list:" + studentList.size)

                            studentdialog = StudentDialog(this@Fragment_Compose, studentList,communication_type!!)
                        }
                    }
                }
            })
        }

    }

}
