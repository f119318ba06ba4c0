/*
 * Shows one row of homework, message and circular counts for each class and division, and opens a
 * details screen when a row is tapped. onCreateView reads a JSON copy of the stats from the
 * fragment arguments and parses it with Gson. It then fills the adapter from getHMCStatsCountList
 * and attaches the adapter and the click listener. update swaps in new stats and a new date and
 * refills the same adapter. The stored contract and date are the state that onItemClick reads, so
 * after update a click resolves against the new data. A row position maps to a contract entry
 * because the adapter is filled from that same list in the same order.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Util;
import com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.HMCDetailsActivity;

import java.util.ArrayList;

public class HMCStatsCountFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * The ListView showing one row per class and division.
     */
    ListView classHMCStats;
    HMCStatsCountListAdapter adapterclass;

    /**
     * Date passed through to the details screen with each click. It is set from the arguments
     * first and can be replaced later by update.
     */
    String date;
    HMCStatsListContract mHmcStatsCountListContract;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.t_fragment_hmc_stats, viewGroup, false);
        classHMCStats = view.findViewById(R.id.classwiseStats);
        ArrayList<HMCStatsListContract.HMCStatsCount> hmcStatsCountArrayList = new ArrayList<>();
        adapterclass = new HMCStatsCountListAdapter(getActivity(), hmcStatsCountArrayList);
        // getArguments is used without a null check, so the fragment must be created with
        // arguments holding "HMCStatsList" and "Date".
        Bundle args = getArguments();

        String HMCStatsListJSON = args.getString("HMCStatsList");
        date = args.getString("Date");
        mHmcStatsCountListContract = Util.getGsonParser().fromJson(HMCStatsListJSON, HMCStatsListContract.class);

        // Runs after the adapter is created, because setupHMCStatsList adds rows straight into
        // adapterclass.
        setupHMCStatsList(mHmcStatsCountListContract);

        classHMCStats.setAdapter(adapterclass);
        classHMCStats.setOnItemClickListener(this);
        return view;
    }

    private void setupHMCStatsList(HMCStatsListContract hmcStatsListContract)
    {
        // Each call to getHMCStatsCountList builds a fresh list. Its order (classes, then the
        // divisions within each class) fixes the row positions.
        for (HMCStatsListContract.HMCStatsCount s:hmcStatsListContract.getHMCStatsCountList()) {
            adapterclass.add(s);
        }
    }
    public void update(HMCStatsListContract hmcStatsListContract, String date)
    {
        this.date = date;
        mHmcStatsCountListContract = hmcStatsListContract;
        // Clears the old rows first, so repeated updates replace the rows rather than appending to
        // them.
        adapterclass.clear();
        for (HMCStatsListContract.HMCStatsCount s:hmcStatsListContract.getHMCStatsCountList()) {
            adapterclass.add(s);
        }
        ((BaseAdapter)classHMCStats.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes a newly built count list, which matches the adapter rows because both
        // come from the same contract in the same order.
        HMCStatsListContract.HMCStatsCount hmcStatsCount = mHmcStatsCountListContract.getHMCStatsCountList().get(i);
        String classId = hmcStatsCount.getClassId();
        String divisionId = hmcStatsCount.getDivisionId();

        // Collects the class's circulars and the division's homework and messages. If nothing
        // matches, all three lists come back empty.
        HMCStatsListContract.HMCStats hmcStats = mHmcStatsCountListContract.getHMCStats(classId, divisionId);

        Bundle args = new Bundle();
        // The details screen gets only this class-division's lists, serialised back to JSON under
        // the same "HMCStatsList" key.
        args.putString("HMCStatsList", Util.getGsonParser().toJson(hmcStats));
        args.putString("Title", hmcStatsCount.getClassDivisionName());
        args.putString("Date", date);

        // The details activity opens only when at least one of the three lists has an entry. A row
        // whose counts are all zero shows the toast instead.
        if(hmcStats.getCircularDetailsList().size()>0 || hmcStats.getHomeworkDetailsList().size()>0 || hmcStats.getMessageDetailsList().size()>0)
        {
            Intent intent = new Intent(getActivity(), HMCDetailsActivity.class);
            intent.putExtras(args);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
        }
    }
}
