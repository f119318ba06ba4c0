/*
 * Estimates arrival time at a target stop on a route from past vehicle reports. setRoute fixes the
 * ordered stops and clears learned timings, and setStopId names the target stop. requestEtaFor or
 * requestEta ask for an estimate from a given stop. When no timings are known, a report is fetched
 * and computeTimes averages per-leg travel and per-stop dwell times, then computeEta sums them and
 * calls back. etaRequests keeps one request per route id, so a newer request for a route replaces
 * the older one.
 */
package com.solravex.vtlib;

import com.solravex.common.stats.Accumulator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EtaCalculator
{
    private String stopId;
    private String direction;
    private String routeId;
    /**
     * Index of the target stop in stopIds, or -1 when unset or not on the route; set only in
     * setRoute.
     */
    private int stopIndex = -1;
    private ArrayList<String> stopIds = new ArrayList<>();
    private HashMap<String, Integer> stopIndexes = new HashMap<>();
    /**
     * Both maps are keyed by the later stop of each leg: travelTimes holds the milliseconds to
     * reach that stop from the one before, dwellTimes the milliseconds spent at it.
     */
    private HashMap<String, Long> dwellTimes = new HashMap<>();
    private HashMap<String, Long> travelTimes = new HashMap<>();
    private long scheduledTime = 0;

    private HashMap<String, EtaInfo> etaRequests = new HashMap<>();

    private void computeTimes(HashMap<Integer, JSONObject> vehicleTimes)
    {
        Accumulator accScheduledTime = new Accumulator();
        Accumulator accTravelTime = new Accumulator();
        Accumulator accDwellTime = new Accumulator();
        String stopId = null;
        String prevStopId = null;
        JSONObject stopObject = null;
        JSONObject prevStopObject = null;

        // A route with fewer than two stops has no legs, so nothing is learned.
        if (stopIds.size() < 2)
            return;

        for (int i = 1; i < stopIds.size(); i++) {
            accTravelTime.reset();
            accDwellTime.reset();
            stopId = stopIds.get(i);
            prevStopId = stopIds.get(i - 1);

            // Each value is one trip keyed by stop id, holding "ent" and "ext" timestamps in
            // milliseconds; a trip lacking either stop of the pair throws and is skipped for this
            // leg only.
            for (Map.Entry<Integer, JSONObject> entry : vehicleTimes.entrySet()) {
                JSONObject observation = entry.getValue();
                try {
                    stopObject = observation.getJSONObject(stopId);
                    prevStopObject = observation.getJSONObject(prevStopId);

                    // Only the first leg feeds the scheduled time: the first stop's "ext" as
                    // minutes after midnight, e.g. 07:10 gives 430.
                    if (i == 1 && prevStopObject.has("ext")) {
                        long extTime = prevStopObject.getLong("ext");
                        Calendar calExt = Calendar.getInstance();
                        calExt.setTimeInMillis(extTime);
                        accScheduledTime.add(calExt.get(Calendar.HOUR_OF_DAY) * 60 + calExt.get(Calendar.MINUTE));
                    }
                    if (stopObject.has("ent") && prevStopObject.has("ext")) {
                        long travelTime = stopObject.getLong("ent") - prevStopObject.getLong("ext");
                        if (travelTime > 0)
                            accTravelTime.add(travelTime);
                        else
                            accTravelTime.add(180 * 1000L);
                    }
                    // No dwell is taken for the last stop; computeEta only reads dwell for stops
                    // before the target.
                    if (i < stopIds.size() - 1 && (stopObject.has("ext") && stopObject.has("ent"))) {
                        long dwellTime = stopObject.getLong("ext") - stopObject.getLong("ent");
                        if (dwellTime > 0)
                            accDwellTime.add(dwellTime);
                        else
                            accDwellTime.add(120 * 1000L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (accTravelTime.getCount() > 0)
                travelTimes.put(stopId, accTravelTime.getAverage());
            if (i < stopIds.size() - 1 && accDwellTime.getCount() > 0)
                dwellTimes.put(stopId, accDwellTime.getAverage());
        }
        if (accScheduledTime.getCount() > 0) {
            // If the accumulator yields 435, scheduledTime becomes today at 07:15, keeping seconds
            // and milliseconds from the current clock.
            long scheduledMinutes = accScheduledTime.getAverage();
            Calendar calEx = Calendar.getInstance();
            calEx.set(Calendar.HOUR_OF_DAY, (int) (scheduledMinutes / 60));
            calEx.set(Calendar.MINUTE, (int) (scheduledMinutes % 60));
            scheduledTime = calEx.getTimeInMillis();
        }
    }

    private void computeEta(EtaInfo info, EtaCallback callback)
    {
        String stopId = info.stopId;
        int type = info.type;
        long eta = info.eta;
        // No estimate and no callback when the target is unknown, the request stop is not on the
        // route, or it is not before the target.
        if (stopIndex == -1)
            return;
        Integer stopIdx = stopIndexes.get(stopId);
        if (stopIdx == null)
            return;
        if (stopIdx >= stopIndex)
            return;
        // Type 1 also counts the dwell at the request stop itself, defaulting to 120 s.
        if (type == 1) {
            if (dwellTimes.containsKey(stopId))
                eta += dwellTimes.get(stopId);
            else
                eta += 120 * 1000;
        }
        // Example with stops A, B, C, D, target D and a request from B: the loop adds C's dwell
        // and the B to C travel, then the line after adds C to D.
        for (int i = stopIdx + 1; i < stopIndex; i++) {
            String currStopId = stopIds.get(i);
            if (dwellTimes.containsKey(currStopId))
                eta += dwellTimes.get(currStopId);
            else
                eta += 120 * 1000;
            if (travelTimes.containsKey(currStopId))
                eta += travelTimes.get(currStopId);
        }
        if (travelTimes.containsKey(this.stopId))
            eta += travelTimes.get(this.stopId);
        callback.onEtaReady(routeId, stopId, eta);
    }

    // request for Eta at the last set stop id
    public void requestEta(final EtaCallback callback)
    {
        // A fetch happens whenever either map is empty; a two-stop route never stores dwell, so
        // every call fetches again.
        if (dwellTimes.size() == 0 || travelTimes.size() == 0) {
            VTLib.getSolraVex().fetchReport(routeId, direction, new VehicleEventListener() {
                // Errors are ignored, so a failed fetch never reaches the callback.
                @Override
                public void onError(String error)
                {
                }

                @Override
                public void onData(String key, String vehicleExId, HashMap<Integer, JSONObject> data)
                {
                    computeTimes(data);
                    // The estimate runs only once every leg has a travel time, a scheduled time
                    // was learned and requestEtaFor stored a request for this route.
                    if (travelTimes.size() == stopIds.size() - 1 && scheduledTime > 0 && etaRequests.containsKey(routeId)) {
                        EtaInfo info = etaRequests.get(routeId);
                        computeEta(info, callback);
                    }
                }
            });
        } else {
            if (etaRequests.containsKey(routeId)) {
                EtaInfo info = etaRequests.get(routeId);
                computeEta(info, callback);
            }
        }
    }

    // request for Eta from the stop given in the info to the target stop id
    public void requestEtaFor(final EtaInfo info, final EtaCallback callback)
    {
        etaRequests.put(routeId, info);
        if (dwellTimes.size() == 0 || travelTimes.size() == 0) {
            VTLib.getSolraVex().fetchReport(routeId, direction, new VehicleEventListener() {
                @Override
                public void onError(String error)
                {
                }

                @Override
                public void onData(String key, String vehicleExId, HashMap<Integer, JSONObject> data)
                {
                    computeTimes(data);
                    // Unlike requestEta, only full travel coverage is required here, not a
                    // scheduled time.
                    if (travelTimes.size() == stopIds.size() - 1)
                        computeEta(info, callback);
                }
            });
        } else {
            computeEta(info, callback);
        }
    }

    // set the target stop id
    public void setStopId(String stopId)
    {
        this.stopId = stopId;
    }

    // set route parameters
    // requires route id, direction and stop ids in the route
    public void setRoute(String routeId, String direction, ArrayList<String> stopIds)
    {
        this.routeId = routeId;
        this.direction = direction;
        this.stopIds = stopIds;
        this.stopIndexes.clear();
        this.dwellTimes.clear();
        this.travelTimes.clear();
        this.scheduledTime = 0;
        for (int i = 0; i < this.stopIds.size(); i++)
            stopIndexes.put(this.stopIds.get(i), i);
        // setStopId must be called before setRoute, because the target index is resolved only
        // here.
        this.stopIndex = stopIndexes.containsKey(stopId) ? stopIndexes.get(stopId) : -1;
    }
}
