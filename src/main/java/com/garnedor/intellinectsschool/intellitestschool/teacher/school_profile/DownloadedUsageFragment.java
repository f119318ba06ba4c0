/*
 * Shows download usage counts in two stacked lists, one built from the "parent" array and one from
 * the "teacher" array of a single server response. onCreateView prepares both RecyclerViews and
 * then calls fetchData. fetchData calls Network.isNetworkAvailable, shows a progress dialog and
 * requests the data through Network.downloadedUsage. The callback fills the two backing lists and
 * attaches a fresh adapter to each view, so the lists appear only after the response arrives. A
 * "Failed" response closes the hosting activity while it is attached, and so does the no-network
 * branch.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.app.DataCallback;
import com.garnedor.app.school_profile.downloaded_usage.DownloadedUsageConstant;
import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Network;
import com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile.downloaded_usage.DownloadedUsageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedUsageFragment extends Fragment {

    /**
     * The plain names belong to the parent list and the Iv suffix to the teacher list. Each view
     * gets its own manager because a LayoutManager can serve only one RecyclerView.
     */
    RecyclerView recyclerView, recyclerViewIv;
    RecyclerView.LayoutManager layoutManager, layoutManagerIv;
    DownloadedUsageAdapter adapter;
    /**
     * The backing lists are fields, so the callback can clear and refill them on each fetch.
     */
    ArrayList<DownloadedUsageConstant> arrayList = new ArrayList<>();
    ArrayList<DownloadedUsageConstant> arrayListIv = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.t_fragment_downloaded_usage, container, false);

        adapter = new DownloadedUsageAdapter(getContext(), arrayList);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerViewIv = rootView.findViewById(R.id.recycler_view_iv);
        TextView tvFragmentTitle = rootView.findViewById(R.id.fragment_title);

        //recyclerView
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        // The divider takes its orientation from this separate manager, which is vertical by
        // default, like the attached one.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        //recyclerViewIV
        layoutManagerIv = new LinearLayoutManager(getContext());
        recyclerViewIv.setLayoutManager(layoutManagerIv);
        recyclerViewIv.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManagerIv = new LinearLayoutManager(getContext());
        linearLayoutManagerIv.setReverseLayout(true);
        linearLayoutManagerIv.setStackFromEnd(true);
        DividerItemDecoration dividerItemDecorationIv = new DividerItemDecoration(recyclerViewIv.getContext(),
                linearLayoutManager.getOrientation());
        recyclerViewIv.addItemDecoration(dividerItemDecorationIv);
        recyclerViewIv.setHasFixedSize(true);

        // Runs on every view creation, so coming back to the fragment fetches the data again and
        // rebuilds both lists.
        fetchData();

        return rootView;
    }

    void fetchData() {
        if (Network.isNetworkAvailable(getContext())) {
            final ProgressDialog progress = new ProgressDialog(getActivity(), 0);
            progress.setTitle(getString(R.string.app_name));
            progress.setMessage(getResources().getString(R.string.loading_progress_dialog));
            progress.show();

            Network.downloadedUsage(getContext(), new DataCallback() {
                @Override
                public void onSuccess(String value) {
                    // The dialog is dismissed before any branch runs, so it closes on failure and
                    // on success.
                    progress.dismiss();

                    // Both lists are cleared before parsing, so a repeated fetch does not append
                    // duplicate entries.
                    arrayList.clear();
                    arrayListIv.clear();

                    // The literal "Failed" is the callback's error signal. The activity is
                    // finished only while the fragment is attached, because getActivity() returns
                    // null otherwise.
                    if (value.equals("Failed")) {
                        if (getActivity() != null) {
                            Toast toast = Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            getActivity().finish();
                        }
                    } else {

                        try {
                            final JSONObject jsonObject = new JSONObject(value);
                            final JSONArray jsonParent = jsonObject.getJSONArray("parent");
                            for (int i = 0; i < jsonParent.length(); i++) {
                                JSONObject obj = jsonParent.getJSONObject(i);
                                // The loop index becomes the first constructor argument, giving
                                // each entry its position within its own array; for example, the
                                // second item gets 1.
                                DownloadedUsageConstant contract = new DownloadedUsageConstant(
                                        i,
                                        obj.getString("type"),
                                        obj.getString("open_area"),
                                        obj.getString("count")
                                );
                                arrayList.add(contract);
                            }
                            adapter = new DownloadedUsageAdapter(getContext(), arrayList);
                            // The parent list is attached before the teacher array is read. If
                            // "teacher" is absent, the JSONException still leaves the parent list
                            // shown and the teacher list empty.
                            recyclerView.setAdapter(adapter);

                            final JSONArray jsonTeacher = jsonObject.getJSONArray("teacher");
                            for (int i = 0; i < jsonTeacher.length(); i++) {
                                JSONObject obj = jsonTeacher.getJSONObject(i);
                                DownloadedUsageConstant contract = new DownloadedUsageConstant(
                                        i,
                                        obj.getString("type"),
                                        obj.getString("open_area"),
                                        obj.getString("count")
                                );
                                arrayListIv.add(contract);
                            }

                            // The adapter field is reassigned here, so after a fetch it refers to
                            // the teacher list's adapter, while the parent view keeps its own
                            // instance.
                            adapter = new DownloadedUsageAdapter(getContext(), arrayListIv);
                            recyclerViewIv.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The raw response is logged on every callback, including the Failed case.
                    Log.e("response from school", value + "***");

                }
            });
        } else {
            // Without a connection no request is made; the message is shown and the activity is
            // closed.
            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_network_message), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            getActivity().finish();
        }
    }
}
