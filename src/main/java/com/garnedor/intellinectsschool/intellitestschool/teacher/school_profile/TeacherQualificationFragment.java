/*
 * Shows teacher qualification rows (id, name and count) in a RecyclerView. onCreateView sets up
 * the recycler and calls fetchData. fetchData asks Network.teacherQualification for the data and,
 * in the callback, refills a shared list and sets a new adapter over it. A "Failed" result or
 * missing network closes the host activity.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.app.DataCallback;
import com.garnedor.app.school_profile.teacher_qualification.TeacherUsageConstant;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.teacher_qualification.TeacherUsageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherQualificationFragment extends Fragment {


    RecyclerView recyclerView;
    TeacherUsageAdapter adapter;
    /**
     * This one list is cleared at the start of every callback and refilled. Each adapter built in
     * fetchData wraps it.
     */
    ArrayList<TeacherUsageConstant> arrayList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;

    public TeacherQualificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t_fragment_teacher_qualification, container, false);
        // This adapter is never attached. The recycler gets an adapter only once the callback
        // delivers data.
        adapter = new TeacherUsageAdapter(getContext(), arrayList);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This local manager is separate from the one set on the recycler. Only its orientation is
        // read, to orient the divider.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);

        fetchData();

        return view;
    }

    void fetchData() {
        if (Network.isNetworkAvailable(getContext())) {
            // The dialog is final so the callback can dismiss it. It is dismissed before the
            // detach check, so it closes even when the fragment is gone.
            final ProgressDialog progress = new ProgressDialog(getActivity(), 0);
            progress.setTitle(getString(R.string.app_name));
            progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
            progress.show();
            Network.teacherQualification(getContext(), new DataCallback() {
                @Override
                public void onSuccess(String result) {
                    progress.dismiss();
                    if (getActivity() == null) return;
                    arrayList.clear();
                    // The exact string "Failed" is how a server error is reported. It ends the
                    // host activity instead of showing an empty list.
                    if (result.equals("Failed")) {
                        Toast toast = Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        getActivity().finish();
                    } else {
                        try {
                            // Expects a top-level array of objects with "id", "name" and "count".
                            // On a parse error the list is emptied, an empty adapter is set and a
                            // message is shown.
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Every field is read as a string, so a numeric count such as 4
                                // becomes "4".
                                TeacherUsageConstant c = new TeacherUsageConstant(object.getString("id"), object.getString("name"), object.getString("count"));
                                arrayList.add(c);

                            }

                            // A fresh adapter is set on each success rather than notifying the old
                            // one of the changed list.
                            adapter = new TeacherUsageAdapter(getContext(), arrayList);
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            arrayList.clear();
                            adapter = new TeacherUsageAdapter(getContext(), arrayList);
                            recyclerView.setAdapter(adapter);
                            Toast toast = Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }


                    }
                }
            });
        } else {
            // Without network, no request is made. The user sees the message and the host activity
            // finishes.
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            getActivity().finish();
        }
    }
}
