/*
 * Shows monthly usage counts for circulars, messages, homework, student journal entries and SMS in
 * one list. onCreateView sets up the RecyclerView and calls fetchData. fetchData calls
 * Network.isNetworkAvailable, shows a progress dialog and requests the data through
 * Network.hmcUsage. The callback parses a top-level JSON array into HMCUsageContract items and
 * attaches a new adapter over the shared backing list. Server and parse errors only show a toast,
 * while the no-network branch closes the hosting activity.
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
import com.garnedor.app.school_profile.hmc_usage.HMCUsageContract;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.hmc_usage.HMCUsageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMCUsageFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    HMCUsageAdapter adapter;
    HMCUsageContract[] contract;
    /**
     * The list is a field, so each callback can clear and refill the same list that the adapter
     * wraps.
     */
    ArrayList<HMCUsageContract> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.t_fragment_hmc_usage, container, false);

        adapter = new HMCUsageAdapter(getContext(), arrayList);

        recyclerView = rootView.findViewById(R.id.recycler_hmc_usage);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        // The divider takes this manager's orientation, which is vertical by default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);

        fetchData();

        return rootView;
    }

    void fetchData() {
        if (Network.isNetworkAvailable(getContext())) {
            final ProgressDialog progress = new ProgressDialog(getActivity(), 0);
            progress.setTitle(getString(R.string.app_name));
            progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
            progress.show();

            Network.hmcUsage(getContext(), new DataCallback() {
                @Override
                public void onSuccess(String value) {
                    // The dialog is dismissed before the attachment check, so it never stays open,
                    // even after the fragment has left its activity.
                    progress.dismiss();
                    // Returning early when the fragment is detached avoids building toasts or
                    // adapters with a null activity or context.
                    if (getActivity() == null) return;
                    // Clearing first means a repeated fetch replaces the rows instead of appending
                    // to them.
                    arrayList.clear();
                    // Unlike a missing connection, a "Failed" response keeps the activity open and
                    // leaves the list empty.
                    if (value.equals("Failed")) {
                        Toast toast = Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    } else {
                        try {
                            JSONArray ja = new JSONArray(value);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject obj = ja.getJSONObject(i);
                                // getString throws JSONException if any of the seven keys is
                                // absent, which ends the loop at that element. Entries added
                                // before it stay in arrayList, but no adapter is set.
                                HMCUsageContract contract = new HMCUsageContract(
                                        obj.getString("month"),
                                        obj.getString("month_name"),
                                        obj.getString("count_circular"),
                                        obj.getString("count_message"),
                                        obj.getString("count_homework"),
                                        obj.getString("count_student_journ"),
                                        obj.getString("count_sms"));
                                arrayList.add(contract);
                            }

                            adapter = new HMCUsageAdapter(getContext(), arrayList);
                            // The new adapter is set only after the loop, so nothing is shown
                            // until every element has parsed.
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed data gets the same Server Error message as a Failed
                            // response.
                            Toast toast = Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            });
        } else {
            // With no connection the request is skipped, and the activity is finished after the
            // toast.
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            getActivity().finish();
        }
    }
}
